/*
 * Collects the current user's session values into a map of replacement names and substitutes them
 * into text written with |name| markers, so "|deptid|" becomes the session's department id.
 * getDefaultReplaceMap adds alluserid only when a user id is present, and replaceValue applies
 * every entry whose value is not null.
 */
package com.evtetec.workflow.form;

import com.evtetec.authority.AuthenticationUtil;
import com.evtetec.context.Context;
import com.evtetec.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 表单公用的静态方法
 */
public class FormStaticFun {

	/**
	 * 取当前用户的默认替换值：userid、loginname、username、deptid、deptname、tenantcode，
	 * 以及 alluserid（用户及其部门、角色、群组、岗位的ID，形如 'id1','id2'）
	 * 
	 * @param request
	 * @return 键为替换名的集合
	 */
	public static LinkedHashMap getDefaultReplaceMap(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// LinkedHashMap keeps insertion order, so replaceValue applies the keys in the order they
		// are put here.
		LinkedHashMap map = new LinkedHashMap();
		String userid = (String) session.getAttribute(Context.SESSION_USER_ID);
		map.put("userid", userid);
		map.put("loginname", session.getAttribute(Context.SESSION_LOGIN_NAME));
		map.put("username", session.getAttribute(Context.SESSION_USER_NAME));
		map.put("deptid", session.getAttribute(Context.SESSION_DEPT_ID));
		map.put("deptname", session.getAttribute(Context.SESSION_DEPT_NAME));
		map.put("tenantcode", session.getAttribute(Context.SESSION_TENANT_CODE));
		if (StringUtil.hasValue(userid)) {
			String alluserid = AuthenticationUtil.getUserAllIds(userid);
			// Turns a comma list into a quoted SQL list, e.g. u1,d1,r1 becomes 'u1','d1','r1'.
			map.put("alluserid", "'" + alluserid.replaceAll(",", "','") + "'");
		}
		return map;
	}

	/**
	 * 把文本中的 |键| 替换为集合中该键的值，没有值的保持原样
	 * 
	 * @param text 文本
	 * @param map 替换值集合
	 * @return 替换后的文本
	 */
	public static String replaceValue(String text, Map map) {
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = map.get(key);
			// A null value, such as an unset session attribute, leaves its |key| marker in the
			// text.
			if (value != null) {
				text = text.replace("|" + key + "|", value.toString());
			}
		}
		return text;
	}

	/**
	 * 取集合中键的值，没有时返回空串
	 */
	public static String getValueFromMap(Map map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * 打印信息
	 */
	public static void println(Object msg) {
		System.out.println(msg);
	}
}
