/*
 * Implements SsoInterface: the login name comes from the request's loginName parameter or, failing
 * that, from SessionUtil's session value. The login-success hook does nothing.
 */
package com.evtetec.sso;

import com.evtetec.util.SessionUtil;
import com.evtetec.util.StringUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SsoImpl implements SsoInterface {

	@Override
	public void loginSuccess(ServletRequest request, ServletResponse response) {
	}

	@Override
	public String getLoginName(ServletRequest request) {
		// The cast requires an HTTP request; any other ServletRequest throws ClassCastException.
		HttpServletRequest req = (HttpServletRequest) request;
		String loginName = req.getParameter("loginName");
		if (StringUtil.hasValue(loginName))
			return loginName;
		loginName = SessionUtil.getLoginName(req.getSession());

		return loginName;
	}

}
