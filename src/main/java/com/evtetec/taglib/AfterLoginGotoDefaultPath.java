/*
 * Works out the path a user lands on after login. The user id from the session selects that user's
 * user_style; when no row comes back or the style is blank, the DEFAULT_USER_STYLE system
 * parameter is used instead, and the chosen style is prefixed with "/".
 */
package com.evtetec.taglib;

import com.evtetec.db.Access;
import com.evtetec.util.SessionUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.SystemParameterUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录后的默认样式路径
 */
public class AfterLoginGotoDefaultPath {

	/**
	 * "/" 加当前用户的样式（TO_HORIZON_USER.USER_STYLE），未设置时用系统参数 DEFAULT_USER_STYLE
	 */
	public String getDefaultPath(HttpServletRequest request) {
		List params = new ArrayList(1);
		params.add(SessionUtil.getUserId(request.getSession()));
		List row = Access.getSingleList("select user_style from TO_HORIZON_USER where id=?", params);
		String style = row.isEmpty() ? null : (String) row.get(0);
		if (!StringUtil.hasValue(style)) {
			style = SystemParameterUtil.getSystemInfo("DEFAULT_USER_STYLE");
		}
		return "/" + style;
	}
}
