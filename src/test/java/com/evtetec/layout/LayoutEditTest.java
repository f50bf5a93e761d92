/*
 * Checks portal layout editing: saving a user's layout, offering and adding modules, switching
 * between layout formats, and the string helpers in LayoutTools. A layout is stored as one content
 * string in TL_HORIZON_Selected: columns are joined by "|", and each column is "domN:" followed by
 * comma-separated module ids, each "m" plus the module code. modules() inserts modules 931 to 933
 * once for the class. Tests either post through the actions with the instance's browser or call
 * LayoutAction, LayoutOperImpl and LayoutTools directly, and then compare the stored content
 * string.
 */
package com.evtetec.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;
import com.evtetec.layout.action.LayoutAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 保存布局、添加模块、更换布局格式
 */
public class LayoutEditTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own Browser.
	 */
	private WebTestSupport.Browser browser = new WebTestSupport.Browser();

	@BeforeClass
	public static void modules() throws Exception {
		WebTestSupport.start();
		// Codes 931 to 933 give ids lc931 to lc933, names 模块931 to 模块933 and links /m931.jsp to
		// /m933.jsp. All of them have type tp93, which
		// contentMenuExcludesModulesOnThePageUnlessDefault looks for later.
		for (int code = 931; code <= 933; code++) {
			Access.executeUpdate("insert into TL_HORIZON_Content (id,name,code,content_link,type,titleflg) values (?,?,?,?,'tp93','1')",
					Arrays.asList("lc" + code, "模块" + code, "" + code, "/m" + code + ".jsp"));
		}
	}

	private static String content(String userId) {
		// Takes the first row found for the user; each test uses its own user id.
		return (String) Access.getSingleList("select content from TL_HORIZON_Selected where user_id=?", Arrays.asList(userId)).get(0);
	}

	private String save(String userId, String content) throws Exception {
		// Each save is sent with loginName=admin and layout id default.
		return browser.post("/layout/addLayoutContent.action?loginName=admin", "userId", userId, "layoutId", "default", "content", content);
	}

	@Test
	public void savedLayoutShowsItsModulesInTheirColumns() throws Exception {
		String page = save("lay3", "dom0:m931|dom1:m932|dom2:");
		// The success page points back to the same user's layout in edit mode.
		assertTrue(page, page.contains("保存成功！") && page.contains("getUserLayoutContent.action") && page.contains("?userId=lay3&flag=edit"));
		page = browser.get("/layout/getUserLayoutContent.action?userId=lay3&flag=view");
		// The regex requires this order: dom0 holding m931 with its name and link, then dom1 with
		// m932, then dom2.
		assertTrue(page, page.matches("(?s).*id=\"dom0\".*id='m931'.*模块931.*src='/m931.jsp'.*id=\"dom1\".*id='m932'.*id=\"dom2\".*"));

		// 按租户的形式：租户下没有布局时新增，有时更新
		LayoutAction action = new LayoutAction();
		// In the tenant form, lay3t has no layout yet, so the first addMethod call inserts a row.
		assertTrue(action.addMethod("default", "dom0:m931|dom1:|dom2:", "lay3t", "t3"));
		String id = (String) Access.getSingleList("select id from TL_HORIZON_Selected where user_id='lay3t'", null).get(0);
		// Once the row is linked to tenant t3, the second addMethod call changes that same row,
		// with the same id and a new layout and content, instead of adding a second row.
		Access.executeUpdate("insert into TSR_HORIZON_TENANT_MODULE (id,ussd_id,tenant_code) values ('tm3',?,'t3')", Arrays.asList(id));
		assertTrue(action.addMethod("default2", "dom0:m932|dom1:", "lay3t", "t3"));
		assertEquals(Arrays.asList(Arrays.asList(id, "default2", "dom0:m932|dom1:")),
				Access.getMultiList("select id,layout_id,content from TL_HORIZON_Selected where user_id='lay3t'", null));
	}

	@Test
	public void contentListOffersOnlyModulesNotOnThePageAndAddsToFirstColumn() throws Exception {
		save("lay4", "dom0:|dom1:m931|dom2:");
		String page = browser.get("/layout/getContentList.action?userId=lay4");
		// 931 is already in dom1, so only 932 and 933 are offered.
		assertTrue(page, page.contains("contentCode=932") && page.contains("contentCode=933") && !page.contains("contentCode=931"));
		page = browser.get("/layout/addContent.action?userId=lay4&contentCode=933");
		assertTrue(page, page.contains("保存成功！"));
		// The new module goes first in dom0. The input ended with "dom2:", and the stored string
		// now ends with "dom2:|".
		assertEquals("dom0:m933|dom1:m931|dom2:|", content("lay4"));
	}

	@Test
	public void changingFormatMovesOrAddsColumns() throws Exception {
		save("lay5", "dom0:m931|dom1:m932|dom2:m933");
		String page = browser.get("/layout/getLayoutList.action?userId=lay5");
		// Each link carries the layout id and its column count, joined by a URL-encoded "|":
		// default2 has 2 columns, default has 3.
		assertTrue(page, page.contains("layoutId=default2%7c2") && page.contains("layoutId=default%7c3"));
		browser.get("/layout/changeLayout.action?userId=lay5&layoutId=default2%7C2");
		// Going from 3 columns to 2 appends dom2's m933 to dom0 and drops dom2.
		assertEquals("dom0:m931,m933|dom1:m932", content("lay5"));
		page = browser.get("/layout/getUserLayoutContent.action?userId=lay5&flag=view");
		assertTrue(page, page.matches("(?s).*id=\"dom0\".*id='m931'.*id='m933'.*id=\"dom1\".*id='m932'.*") && !page.contains("id=\"dom2\""));
		browser.get("/layout/changeLayout.action?userId=lay5&layoutId=default%7C3");
		// Going back to 3 columns adds an empty dom2; m933 stays in dom0.
		assertEquals("dom0:m931,m933|dom1:m932|dom2:", content("lay5"));
	}

	@Test
	public void contentMenuExcludesModulesOnThePageUnlessDefault() throws Exception {
		LayoutOperImpl loi = new LayoutOperImpl();
		loi.addLayoutContent("lay4d", "default", "dom0:|dom1:|dom2:|");
		// Both calls pass the same empty content string, yet the second menu lacks all three
		// modules, so the exclusion follows the stored content, not the argument.
		assertTrue(codes(loi.getContentMenu("lay4d", "dom0:|dom1:|dom2:|")).containsAll(Arrays.asList("931", "932", "933")));
		loi.updateLayoutContent("lay4d", null, "dom0:m931,m933|dom1:|dom2:m932");
		List codes = codes(loi.getContentMenu("lay4d", "dom0:|dom1:|dom2:|"));
		assertTrue(codes.toString(), !codes.contains("931") && !codes.contains("932") && !codes.contains("933"));

		assertEquals("模块933", loi.getContent(933).getContentName());
		// getContentList takes a quoted, comma-separated list of codes, the same form that
		// getUserContentsString produces.
		assertTrue(codes(loi.getContentList("'933','931'")).containsAll(Arrays.asList("931", "933")));
		List types = new ArrayList();
		for (Object o : loi.getContentType()) {
			types.add(((LayoutContent) o).getType());
		}
		assertTrue(types.toString(), types.contains("tp93"));
	}

	private static List codes(List contents) {
		List codes = new ArrayList();
		for (Object o : contents) {
			codes.add(((LayoutContent) o).getContentCode());
		}
		return codes;
	}

	@Test
	public void contentStrings() {
		// The code is appended to dom0 as "m3", after a comma when dom0 already holds modules.
		// Missing trailing separators are added, so "dom2:" becomes "dom2:|".
		assertEquals("dom0:m3|dom1:|dom2:|", LayoutTools.addDontent2FirstDom("dom0:|dom1:|dom2:|", "3"));
		assertEquals("dom0:m1,m3|dom1:m2|dom2:|", LayoutTools.addDontent2FirstDom("dom0:m1|dom1:m2|dom2:", "3"));
		// With the new column count 2, every column from index 2 on is merged into dom0 (m3,m4
		// after m1) and removed.
		assertEquals("dom0:m1,m3,m4|dom1:m2",
				LayoutTools.moveContentToFirst(new String[] { "dom0:m1", "dom1:m2", "dom2:m3,m4" }, 3, 2));
		// Pads from 2 to 4 columns by appending empty dom2 and dom3 with the given prefix.
		assertEquals("dom0:m1|dom1:|dom2:|dom3:", LayoutTools.addDIV("dom0:m1|dom1:", 2, 4, "dom"));
		String codes = LayoutTools.getUserContentsString("dom0:m1,m3|dom1:|dom2:m2");
		// The order of the codes is not fixed, so only the form and the presence of each quoted
		// code are checked.
		assertTrue(codes, codes.matches("'\\d'(,'\\d'){2}") && codes.contains("'1'") && codes.contains("'2'") && codes.contains("'3'"));
	}
}
