/*
 * Single sign-on contract: a login-success hook and a login-name lookup.
 */
package com.evtetec.sso;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface SsoInterface {

	void loginSuccess(ServletRequest request, ServletResponse response);

	String getLoginName(ServletRequest request);
}
