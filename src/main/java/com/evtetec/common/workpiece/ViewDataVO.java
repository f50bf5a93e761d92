/*
 * Bean holding one row of a statistics view as ten string columns, col1 to col10, in column order.
 * Access.getMultiObject matches lower-cased column labels against lower-cased setter names, so a
 * query that aliases its columns col1 to col10 fills this bean directly. A column without a
 * matching setter, such as an eleventh, is skipped.
 */
package com.evtetec.common.workpiece;

/**
 * 统计视图的一行数据，各列依次为 col1..col10
 */
public class ViewDataVO {

	// 第1列
	private String col1;

	// 第2列
	private String col2;

	// 第3列
	private String col3;

	// 第4列
	private String col4;

	// 第5列
	private String col5;

	// 第6列
	private String col6;

	// 第7列
	private String col7;

	// 第8列
	private String col8;

	// 第9列
	private String col9;

	// 第10列
	private String col10;

	/**
	 * Getters return null for any column the row did not fill.
	 */
	public String getCol1() {
		return col1;
	}

	public void setCol1(String col1) {
		this.col1 = col1;
	}

	public String getCol2() {
		return col2;
	}

	public void setCol2(String col2) {
		this.col2 = col2;
	}

	public String getCol3() {
		return col3;
	}

	public void setCol3(String col3) {
		this.col3 = col3;
	}

	public String getCol4() {
		return col4;
	}

	public void setCol4(String col4) {
		this.col4 = col4;
	}

	public String getCol5() {
		return col5;
	}

	public void setCol5(String col5) {
		this.col5 = col5;
	}

	public String getCol6() {
		return col6;
	}

	public void setCol6(String col6) {
		this.col6 = col6;
	}

	public String getCol7() {
		return col7;
	}

	public void setCol7(String col7) {
		this.col7 = col7;
	}

	public String getCol8() {
		return col8;
	}

	public void setCol8(String col8) {
		this.col8 = col8;
	}

	public String getCol9() {
		return col9;
	}

	public void setCol9(String col9) {
		this.col9 = col9;
	}

	public String getCol10() {
		return col10;
	}

	public void setCol10(String col10) {
		this.col10 = col10;
	}
}
