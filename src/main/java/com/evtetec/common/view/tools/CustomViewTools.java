/*
 * Builds HTML for the empty table rows that pad a grid after its data rows, so the table keeps a
 * fixed row count.
 */
package com.evtetec.common.view.tools;

/*********
 * html页面生产展示类
 *
 */
public class CustomViewTools {
	
	/**
	 * 生成空分页的行
	 * @param totleLine  栅格总行数
	 * @param dataSize   有效数据数量
	 * @param tdSize     td的数量
	 * @param toggleClass tr的样式和交替样式
	 * @param tdClass    td的样式
	 */
	public static String outNullLine(int totleLine,int dataSize,int tdSize,String[] toggleClass,String tdClass)
	{ 
		// Nothing to pad when the data rows already fill or exceed the grid.
		if(totleLine-dataSize<=0){
			return "";
		}else{
			StringBuffer buffer = new StringBuffer("");                          
	        for(int i=dataSize;i<totleLine;i++)
	        { 
	        	String trClass="";
	        	// Parity of the absolute row index picks the class: totleLine 5, dataSize 3 gives
	        	// rows 3 and 4 with toggleClass[1] then toggleClass[0].
	        	int j=i%2;
	            if(toggleClass!=null&&toggleClass.length==2){
	            	trClass=toggleClass[j];
	            }else if(toggleClass!=null&&toggleClass.length==1){
	            	trClass=toggleClass[0];
				}else{
					trClass="";
				}
	            
				buffer.append("<tr class='"+trClass+"'>");
	            // Each padded row gets tdSize empty cells; tdSize 0 yields bare rows.
	            for(int k=0;k<tdSize;k++)
	            buffer.append("<td class='"+tdClass+"'></td>");
				buffer.append("</tr>");

           }
	       return buffer.toString();
		}
	}
	
}
