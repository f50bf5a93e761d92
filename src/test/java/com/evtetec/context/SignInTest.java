/*
 * Checks sign-in through the loginName request parameter. A known login name signs the browser
 * session in, later requests in that session stay signed in, and an unknown name leaves the page
 * with no signed-in user.
 */
package com.evtetec.context;

import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;

import org.junit.Test;

/**
 * 经 SSO 钩子登录
 */
public class SignInTest {

	@Test
	public void knownLoginNameSignsInAndUnknownStaysAnonymous() throws Exception {
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		// The layout page prints the current user's name, which is 系统管理员 for admin.
		String page = admin.get("/layout/getUserLayoutContent.action?loginName=admin&userId=admin&flag=view");
		assertTrue(page, page.contains("当前用户：系统管理员"));
		// 会话保持登录
		page = admin.get("/layout/getUserLayoutContent.action?userId=admin&flag=view");
		assertTrue(page, page.contains("当前用户：系统管理员"));

		WebTestSupport.Browser nobody = new WebTestSupport.Browser();
		// A fresh Browser has its own session, so nothing carries over from admin's sign-in.
		page = nobody.get("/layout/getUserLayoutContent.action?loginName=nobody&userId=admin&flag=view");
		assertTrue(page, page.contains("当前用户：（未登录）"));
	}
}
