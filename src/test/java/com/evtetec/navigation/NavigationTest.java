/*
 * Checks the maintenance of navigation menus. Adds and updates go through submit: it loads the
 * find page, reads the action path with its value and the formCode token from the form, and posts
 * them together with the test's fields. Delete is posted directly. Each result is checked by
 * reading the TL_HORIZON_NAVIGATION row for a menu code, or through NavigationService.
 */
package com.evtetec.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;
import com.evtetec.navigation.module.Menu;
import com.evtetec.navigation.resource.NavigationService;
import com.evtetec.navigation.resource.NavigationUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * 导航菜单的维护（经表单页取得提交验证码）
 */
public class NavigationTest {

	private WebTestSupport.Browser browser = new WebTestSupport.Browser();

	/**
	 * 打开表单页，带上它发出的验证码提交
	 */
	private String submit(String find, String... fields) throws Exception {
		String page = browser.get("/navigation/find.action?loginName=admin&" + find);
		// Group 1 is the action path, which the form uses as a field name, group 2 is that field's
		// value, and group 3 is the formCode value. The path field must come before formCode in
		// the page.
		Matcher m = Pattern.compile("name=\"(/navigation/\\w+\\.action)\" value=\"([^\"]+)\"[\\s\\S]*name=\"formCode\" value=\"(\\w+)\"").matcher(page);
		assertTrue(page, m.find());
		// Copies the fields into a longer array and fills the four free slots with two name/value
		// pairs: action path with its value, then formCode with its token.
		String[] all = Arrays.copyOf(fields, fields.length + 4);
		System.arraycopy(new String[] { m.group(1), m.group(2), "formCode", m.group(3) }, 0, all, fields.length, 4);
		return browser.post(m.group(1), all);
	}

	private static Map row(String menuCode) {
		return Access.getSingleMap("select * from TL_HORIZON_NAVIGATION where menu_code=?", Arrays.asList(menuCode));
	}

	@Test
	public void addFindUpdateAndDeleteWithChildren() throws Exception {
		// With linkType URL, path_link is taken from linkInput, and linkSelect is ignored. In the
		// update below, linkType VIEW makes linkSelect the path_link.
		String page = submit("", "name", "通讯录", "parentName", "i4a分类", "menuCode", "i4a_txl", "linkType", "URL",
				"linkInput", "/txl.jsp", "linkSelect", "v1", "orderNo", "2", "active", "1", "img_link", "t.png");
		assertTrue(page, page.contains("添加成功。"));
		Map menu = row("i4a_txl");
		String id = (String) menu.get("id");
		String typeId = new NavigationService().getParentId("i4a分类");
		// parent_id is the id that NavigationService gives for the category name.
		assertEquals(Arrays.asList(typeId, "/txl.jsp", "t.png"),
				Arrays.asList(menu.get("parent_id"), menu.get("path_link"), menu.get("img_link")));

		page = submit("type=find&id=" + id, "id", id, "name", "通讯录2", "parentName", "i4a分类", "parentId", typeId,
				"menuCode", "i4a_txl", "linkType", "VIEW", "linkSelect", "view_txl", "orderNo", "3", "active", "1");
		assertTrue(page, page.contains("修改成功。"));
		assertEquals("view_txl", row("i4a_txl").get("path_link"));

		// 分类与其菜单由列表得出
		NavigationService ns = new NavigationService();
		// getSubMenuMap groups the menus under the id of their category.
		Map<String, List<Menu>> sub = NavigationUtil.getSubMenuMap(ns.getMenuTypeList(), ns.getMenuList());
		assertEquals("通讯录2", sub.get(typeId).get(0).getName());

		// Deleting the category also removes the menu under it.
		page = browser.post("/navigation/delete.action", "id", typeId);
		assertTrue(page, page.contains("删除成功。"));
		assertNull(row("i4a_txl"));
	}

	@Test
	public void duplicateCodeAndOwnParentAreRefused() throws Exception {
		submit("", "name", "甲", "parentName", "i4a分类2", "menuCode", "i4a_a", "linkType", "URL", "linkInput", "/a", "active", "1");
		// The second add reuses code i4a_a and is refused, so only one row has that code.
		String page = submit("", "name", "乙", "parentName", "i4a分类2", "menuCode", "i4a_a");
		assertTrue(page, page.contains("此菜单编码已存在，请重新输入。"));
		String id = (String) row("i4a_a").get("id");
		assertEquals(1, Access.getRsCount("select id from TL_HORIZON_NAVIGATION where menu_code='i4a_a'", null));
		// An update whose parentId is the menu's own id is refused and changes nothing: the name
		// stays 甲.
		page = submit("type=find&id=" + id, "id", id, "name", "丙", "parentName", "i4a分类2", "parentId", id, "menuCode", "i4a_b");
		assertTrue(page, page.contains("上级菜单不能为自己。"));
		assertEquals("甲", new NavigationService().getMenuInfoByMenuCode("i4a_a").getName());
	}
}
