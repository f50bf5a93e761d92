/*
 * Tests the check that refuses form posts on guarded paths unless they carry a one-time token
 * issued with the form. openForm opens the menu page as admin, which puts a token in the session;
 * its field is named after the add path and a formCode value must match. The first test posts a
 * valid form twice and expects only the first to be stored. The second covers a missing container,
 * a missing field, a wrong code, and a path the check does not guard.
 */
package com.evtetec.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * 受校验路径上重复或伪造的表单提交被拒绝
 */
public class FormDoubleSubmitCheckTest {

	private static final String REFUSED = "未通过提交验证，提交失败，请打开表单重新提交。";

	private WebTestSupport.Browser browser = new WebTestSupport.Browser();

	/**
	 * 打开新建菜单的表单页，返回其验证域：加密的域名、验证码
	 */
	private String[] openForm() throws Exception {
		String page = browser.get("/navigation/find.action?loginName=admin");
		// Group 1 is the value of the field literally named "/navigation/add.action", group 2 the
		// formCode value; [\s\S]* lets the match span lines.
		Matcher m = Pattern.compile("name=\"/navigation/add.action\" value=\"([^\"]+)\"[\\s\\S]*name=\"formCode\" value=\"(\\w+)\"").matcher(page);
		assertTrue(page, m.find());
		return new String[] { m.group(1), m.group(2) };
	}

	private static int count(String code) {
		return Access.getRsCount("select id from TL_HORIZON_NAVIGATION where menu_code='" + code + "'", null);
	}

	@Test
	public void firstSubmissionPassesAndTheSameAgainIsRefused() throws Exception {
		String[] token = openForm();
		// Pairs of name and value; the token field's name is the guarded path itself.
		String[] form = { "/navigation/add.action", token[0], "formCode", token[1], "name", "重复提交", "parentName", "i4a表单",
				"menuCode", "i4a_dbl" };
		assertTrue(browser.post("/navigation/add.action", form).contains("添加成功。"));
		// Reusing the same token must be refused, and the count stays at 1.
		String page = browser.post("/navigation/add.action", form);
		assertTrue(page, page.contains(REFUSED));
		assertEquals(1, count("i4a_dbl"));
	}

	@Test
	public void missingOrForgedTokenIsRefusedAndOtherPathsPass() throws Exception {
		// 无会话中的验证容器
		String page = browser.post("/navigation/add.action?loginName=admin", "menuCode", "i4a_forged");
		assertTrue(page, page.contains(REFUSED));
		// 有验证容器，但提交未带验证域
		openForm();
		// After openForm the session has a container, but the post omits the field, which gives a
		// different message.
		page = browser.post("/navigation/add.action", "menuCode", "i4a_forged");
		assertTrue(page, page.contains("未获取到请求地址所对应的验证信息"));
		// 验证码不符
		String[] token = openForm();
		page = browser.post("/navigation/add.action", "/navigation/add.action", token[0], "formCode", "forged", "menuCode", "i4a_forged");
		assertTrue(page, page.contains(REFUSED));
		assertEquals(0, count("i4a_forged"));
		// 不受校验的路径原样通过，上传表单的参数仍可读取
		page = browser.postFile("/kqgl/saveGzr.action", "f", "a.txt", new byte[] { 1 }, "unitid", "u", "yearmonth", "2026-12",
				"dayNum", "123");
		assertTrue(page, page.contains("参数传递不正确!"));
	}
}
