/*
 * Reads the logged-in user's id and login name from session attributes keyed by Context constants;
 * each returns null when the attribute is not set.
 */
package com.evtetec.util;

import com.evtetec.context.Context;

import javax.servlet.http.HttpSession;

/**
 * 会话信息工具类
 */
public class SessionUtil {

	public static String getUserId(HttpSession session) {
		return (String) session.getAttribute(Context.SESSION_USER_ID);
	}

	public static String getLoginName(HttpSession session) {
		return (String) session.getAttribute(Context.SESSION_LOGIN_NAME);
	}
}
