/*
 * Parses and rebuilds the layout content string kept in TL_HORIZON_Selected, shaped like
 * dom0:m1,m2|dom1:m3|dom2:. Regions are separated by |, a region name is split from its codes by
 * :, and codes are comma separated with an m prefix. The static helpers split the string into
 * regions and a name-to-codes map, fold surplus regions into the first, pad new empty regions, add
 * a code to the first region and list every code. The two updateOrAdd methods and hasContentNO
 * count rows through Access.
 */
package com.evtetec.layout;

import com.evtetec.db.Access;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Title: LayoutTools
 * </p>
 * <p>
 * Description:布局工具类
 * </p>
 */
public class LayoutTools {
	
	/**
	 * Length at or below which the first region counts as holding no codes; dom0: is exactly 5
	 * characters.
	 */
	private static int firstDomNullLength = 5;
	
	/**
	 * 
	 * <p>
	 * 更新或者添加
	 * </p>
	 * 
	 * @param userId:
	 *            用户id
	 * @return 
	 * 		true：更新数据
	 *         false：添加数据
	 */
	public boolean updateOrAdd(String userId) {
		String sql = "select id from TL_HORIZON_Selected where user_id=?";

		List l = new ArrayList(1);
		l.add(userId);
		// true means the user already has a saved layout row to update, false that a row must be
		// inserted.
		int con = Access.getRsCount(sql, l);

		return con > 0;
	}
	
	public boolean updateOrAdd(String userId,String tenantCode) {
		// Same test, limited to layout rows linked to the given tenant.
		String sql = "select ts.id from TL_HORIZON_Selected ts,TSR_HORIZON_TENANT_MODULE te where te.ussd_id=ts.id and te.tenant_code=? and ts.user_id=?";
		
		List l = new ArrayList(2);
		l.add(tenantCode);
		l.add(userId);
		int con = Access.getRsCount(sql, l);

		return con > 0;
	}

	/**
	 * 
	 * <p>
	 * 将布局内容拆开
	 * </p>
	 * 
	 * @param content:
	 *            布局内容
	 * @return：各区域的内容
	 */
	public static String[] getLayoutContentArray(String content) {
		// | is a regex metacharacter, hence the escape; split drops trailing empty strings, so a
		// trailing | adds no region.
		String[] lc = content.split("\\|");
		return lc;
	}

	/**
	 * 
	 * <p>
	 * 取内容的map
	 * </p>
	 * 
	 * @param lc
	 * @return：域名到内容的map
	 */
	public static Map getLayoutContentMap(String[] lc) {
		Map m = new HashMap();
		for (int i = 0; i < lc.length; i++) {
			String x = lc[i];
			// A region with no codes, such as dom2:, splits into a single part and is left out of
			// the map.
			String[] x1 = x.split(":");
			if (x1.length > 1) {
				m.put(x1[0], x1[1]);
			}
		}
		return m;
	}

	/**
	 * 
	 * <p>
	 * 取某个域里的内容
	 * </p>
	 * 
	 * @param m
	 *            内容map
	 * @param key
	 *            域名
	 * @return：域里的内容
	 */
	public static String[] getContents(Map m, String key) {
		String contents = (String) m.get(key);
		// The key must be present, since its value is split without a check.
		String[] contentArray = contents.split(",");
		return contentArray;
	}

	/**
	 * 
	 * <p>
	 * 将多余出来的内容移动到第一个区域
	 * </p>
	 * 
	 * @param contents
	 *            要移动的内容
	 * @param oldSize
	 *            老的长度
	 * @param newLayoutSize
	 *            新的长度
	 * @return：新内容
	 */
	public static String moveContentToFirst(String[] contents, int oldSize,
			int newLayoutSize) {

		StringBuffer sb1 = new StringBuffer();

		// The first region is kept whole and receives the codes of regions newLayoutSize to
		// oldSize-1; regions 1 to newLayoutSize-1 follow unchanged, and contents must hold at
		// least oldSize entries.
		sb1.append(contents[0]);

		for (int i = newLayoutSize; i < oldSize; i++) {

			String x = contents[i];

			String[] s1 = x.split(":");

			// Empty regions such as dom2: contribute nothing.
			if (s1.length >= 2)
				sb1.append("," + s1[1]);
		}

		StringBuffer sb = new StringBuffer();

		sb.append(sb1.toString());

		for (int j = 1; j < newLayoutSize; j++) {
			sb.append("|" + contents[j]);
		}

		return sb.toString();
	}

	/**
	 * 
	 * <p>
	 * 增加区域
	 * </p>
	 * 
	 * @param contents
	 *            原内容
	 * @param oldSize
	 *            原区域数量
	 * @param newLayoutSize
	 *            新区域数量
	 * @param dom：域的名字
	 * @return：新内容
	 */
	public static String addDIV(String contents, int oldSize, int newLayoutSize,
			String dom) {

		StringBuffer sb = new StringBuffer();

		sb.append(contents);

		// Names continue the index: old size 1 and new size 3 append |dom1:|dom2:.
		for (int i = 0; i < newLayoutSize - oldSize; i++) {
			int x = (oldSize + i);
			sb.append("|" + dom + x + ":");
		}

		return sb.toString();
	}

	/**
	 * 
	 * <p>
	 * 取用户的内容id集合
	 * </p>
	 * 
	 * @param contents
	 * @return：以逗号分隔、带引号的内容编号
	 */
	public static String getUserContentsString(String contents) {
		String[] lc = getLayoutContentArray(contents);
		Map m = getLayoutContentMap(lc);
		Set s = m.entrySet();
		Iterator it = s.iterator();
		StringBuffer sb = new StringBuffer();

		while (it.hasNext()) {
			Map.Entry ce = (Map.Entry) it.next();

			String code = (String) ce.getValue();

			String[] codearr = code.split(",");

			if (codearr == null || codearr.length == 0)
				continue;

			for (int x = 0; x < codearr.length; x++) {
				String c = codearr[x];
				// The iterator has already moved past the current entry, so !it.hasNext() marks
				// the last map entry, in HashMap iteration order rather than region order, and
				// only its last code gets no trailing comma.
				if (!it.hasNext() && x == (codearr.length - 1)) {
					sb.append("'" + c + "'");
				} else {
					sb.append("'" + c + "',");
				}
			}

		}

		// Removes every m in the result, which strips the code prefix: m1,m2 becomes '1','2'.
		return sb.toString().replaceAll("m", "");
	}

	/**
	 * 
	 * <p>
	 * 添加栏目到第一栏
	 * </p>
	 * 
	 * @param content
	 *            :原布局内容
	 * @param code：新栏目
	 * @return：新内容
	 */
	public static String addContent2Dom0(String content, String code) {
		String[] lc = getLayoutContentArray(content);

		StringBuffer sb = new StringBuffer();

		// The code is appended without checking for an empty region, so dom0: becomes dom0:,7; the
		// trailing | of the result is dropped when the string is split again.
		lc[0] = lc[0] + "," + code;

		for (int i = 0; i < lc.length; i++) {
			sb.append(lc[i] + "|");
		}

		return sb.toString();
	}
	
	/**
	 * 
	 * <p>
	 * 添加栏目到第一栏
	 * </p>
	 * 
	 * @param content
	 *            :原布局内容
	 * @param code：新栏目
	 * @return：新内容
	 */
	public static String addDontent2FirstDom(String content, String code) {

		String[] ca = getLayoutContentArray(content);

		String fContent = ca[0];

		StringBuffer sb = new StringBuffer();
		sb.append(fContent);

		// dom0: plus code 7 gives dom0:m7, while dom0:m1 gives dom0:m1,m7.
		if (fContent.length() > firstDomNullLength) {
			sb.append(",m" + code);
		} else {
			sb.append("m" + code);
		}

		ca[0] = sb.toString();

		return getContentStringByArray(ca);
	}

	private static String getContentStringByArray(String[] ca) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ca.length; i++) {
			sb.append(ca[i] + "|");
		}
		return sb.toString();
	}

	public static List getContentListOrder(List oldList, String[] orderArray) {
		if (oldList != null) {
			List lst = new ArrayList();
			int lstsize = 0;
			// 通过顺序排序
			for (int i = 0; i < orderArray.length; i++) {
				String code = orderArray[i];
				for (int k = 0; k < oldList.size(); k++) {
					LayoutContent lc = (LayoutContent) oldList.get(k);
					String code1 = lc.getContentCode() + "";
					// The outer loop over orderArray fixes the output order: codes with no
					// matching content are skipped, and a code repeated in orderArray yields its
					// content twice.
					if (code.equals(code1)) {
						lst.add(lstsize, lc);
						lstsize++;

					}
				}
			}
			return lst;

		}

		return null;
	}
	
	public static boolean hasContentNO(String no,String id){
		String sql = "select * from TL_HORIZON_Content where CODE=? ";
		StringBuffer sb = new StringBuffer();
		sb.append(sql);
		
		List l = new ArrayList();
		l.add(no);
		
		if(StringUtil.hasValue(id)){
			// When id has a value, the row with that id is excluded, so a content being edited
			// does not clash with its own code.
			sb.append(" and id<>?");
			l.add(id);
		}
			
		int x = Access.getRsCount(sb.toString(), l);
		
		return x>0;
		
	}
}
