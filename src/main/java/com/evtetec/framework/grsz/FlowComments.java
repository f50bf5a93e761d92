/*
 * Stores opinion texts and renders them as HTML option elements for a picker. getCommentsByUserID
 * returns the user's own entries plus entries that have no user. Each becomes an option with the
 * row id as value, the user id as flag and the comment as text, all escaped. The other two methods
 * insert a row under a new UUID or delete one by id, using the current tenant's code as the Access
 * identifier.
 */
package com.evtetec.framework.grsz;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.List;

public class FlowComments {

	public static String FUN_TYPE = "opinion";

	public String getCommentsByUserID(String userid) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();

		// Rows with an empty or null USERID are shared by all users and are returned along with
		// the caller's own rows.
		String sql = "SELECT ID,COMMENTS,USERID FROM TF_HORIZON_Opinion WHERE USERID='' OR USERID IS NULL OR USERID=?";
		StringBuffer sb = new StringBuffer();
		List<String> list=new ArrayList<String>();
		list.add(userid);
		List lst = Access.getMultiList(sql, list, dbIdentifier);
		if(lst==null) return "";
		int n = lst.size();
		for (int i = 0; i < n; i++) {
			// Each row is a list in select order: index 0 is ID, 1 is COMMENTS and 2 is USERID.
			List tmpLst = (List) lst.get(i);
			sb.append(
					"<option value=\"" + escapeHtml(tmpLst.get(0)) + "\" flag=\"" + escapeHtml(tmpLst.get(2)) + "\">" + escapeHtml(tmpLst.get(1))
							+ "</option>").append("");
		}
		return sb.toString();
	}

	private static String escapeHtml(Object value) {
		// String.valueOf turns a null column into the text "null", so a shared row with a null
		// USERID gets flag="null".
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Escapes the five characters that are special in HTML text and quoted attributes, so
			// Tom's <b> becomes Tom&#39;s &lt;b&gt;.
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/*****************************************************************************************************
	 * 保存意见
	 * 
	 */
	public boolean addCommentsForUserID(String userid, String comments) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		String sql = "INSERT INTO TF_HORIZON_Opinion (ID,USERID,Comments) Values(?,?,?)";
		ArrayList lst = new ArrayList();
		String id = Access.getUUID();
		lst.add(id);
		lst.add(userid);
		lst.add(comments);
		return Access.executeUpdate(sql, lst, dbIdentifier);
	}
	
	/*****************************************************************************************************
	 * 删除意见
	 * 
	 */
	public boolean delComments(String dataid) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		String sql = "DELETE FROM TF_HORIZON_Opinion WHERE ID=? ";
		List<String>lst = new ArrayList<String>();
		lst.add(dataid);
		return Access.executeUpdate(sql, lst, dbIdentifier);
	}
}
