/*
 * Checks the quick-navigation (ksdh) and information-navigation (xxdh) choice pages and the
 * lookups of XXDHUtil and HomeContentActionUtil. rows() seeds menus k101 and k102 at the top
 * level, with k103 and k104 under k101. It also seeds CMS columns x1 to x3 under x0, with x1 on
 * site1, and module-design rows that tie view xv1 and menu k103 to the same app xa. Choices are
 * saved per objectId. Every save answers with SCRIPT, and the index page then shows saved choices
 * as checked boxes.
 */
package com.evtetec.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 快速导航菜单与信息导航栏目的选择、保存、列出；首页查找
 */
public class NavigationChoiceTest {

	/**
	 * The exact body that both save actions are expected to return.
	 */
	private static final String SCRIPT = "<script>window.parent.opener.location.reload();window.parent.close();</script>";

	private WebTestSupport.Browser browser = new WebTestSupport.Browser();

	@BeforeClass
	public static void rows() throws Exception {
		WebTestSupport.start();
		Access.executeUpdate("insert into TS_HORIZON_MENU (id,menu_name,parent_id,link,urltype,order_no,active) values "
				+ "('k101','快速一','root_node_id','/k101.jsp','URL',1,'1'),('k102','快速二','root_node_id','/k102.jsp','URL',2,'1'),"
				+ "('k103','下级','k101','/cms.jsp?columnId=x1','URL',1,'1'),('k104','视图','k101','/v.jsp?menuId=k103','View',2,'1')", null);
		Access.executeUpdate("insert into t_hzcms_column_info (id,parent_id,name) values ('x0',null,'栏目'),('x1','x0','栏目一'),('x2','x0','栏目二'),('x3','x0','栏目三')", null);
		Access.executeUpdate("insert into t_hzcms_site_columns (id,column_id,site_id) values ('xs1','x1','site1')", null);
		Access.executeUpdate("insert into TSR_HORIZON_Module_Design (id,appid,app_type,typeid) values "
				+ "('xm1','xa','TF_HORIZON_VIEW','xv1'),('xm2','xa','TS_HORIZON_Menu','k103')", null);
	}

	@Test
	public void quickNavigationMenusAreChosenSavedAndListed() throws Exception {
		String page = browser.get("/ksdh/index.jsp?loginName=admin&objectId=ko1");
		// Only menus directly under root_node_id are offered, so k103 under k101 is absent.
		assertTrue(page, page.contains("value=\"k101\"/>快速一") && page.contains("value=\"k102\"/>") && !page.contains("k103"));
		assertEquals(SCRIPT, browser.get("/ksdh/save.action?objectId=ko1&menu=k101&menu=k102"));
		page = browser.get("/ksdh/index.jsp?objectId=ko1");
		// Saved menus come back checked and are also listed as links to their pages.
		assertTrue(page, page.contains("value=\"k101\" checked/>") && page.contains("value=\"k102\" checked/>")
				&& page.contains("<a href=\"/k102.jsp\">快速二</a>"));
		browser.get("/ksdh/save.action?objectId=ko1&menu=k102");
		// Saving again replaces the earlier choice: only k102 remains.
		assertEquals(Arrays.asList("k102"), KSDHUtil.getSetMenus("ko1"));
	}

	@Test
	public void quickNavigationSaveWithoutMenusClearsAndWithoutObjectKeeps() throws Exception {
		browser.get("/ksdh/save.action?loginName=admin&objectId=ko2&menu=k101");
		// An empty objectId still gets SCRIPT back, but no row is stored under the empty id.
		assertEquals(SCRIPT, browser.get("/ksdh/save.action?objectId=&menu=k102"));
		assertEquals(0, Access.getRsCount("select id from TLR_HORIZON_MENU_NAV where object_id=''", null));
		// A save with no menu parameter clears the menus that ko2 chose earlier.
		browser.get("/ksdh/save.action?objectId=ko2");
		assertEquals(Collections.EMPTY_LIST, KSDHUtil.getSetMenus("ko2"));
	}

	@Test
	public void informationNavigationColumnsAreSavedAndLookupsAnswer() throws Exception {
		String page = browser.get("/xxdh/index.jsp?loginName=admin&objectId=xo1&parentId=x0");
		assertTrue(page, page.contains("<li id=\"x1\">") && page.contains("<li id=\"x2\">") && page.contains("<li id=\"x3\">"));
		assertEquals(SCRIPT, browser.get("/xxdh/save.action?objectId=xo1&column=x1&column=x3"));
		page = browser.get("/xxdh/index.jsp?objectId=xo1&parentId=x0");
		// After saving x1 and x3, x1 is checked, x2 is unchecked and loses its list item, and x3
		// keeps its list item.
		assertTrue(page, page.contains("value=\"x1\" checked/>") && page.contains("value=\"x2\" />")
				&& page.contains("<li id=\"x3\">") && !page.contains("<li id=\"x2\">"));

		// x1 leads to k103, whose link is /cms.jsp?columnId=x1.
		assertEquals("k103", XXDHUtil.getMenuIdByColumnId("x1"));
		// View xv1 and menu k103 belong to the same app xa in TSR_HORIZON_Module_Design, so the
		// view resolves to k103.
		assertEquals("k103", HomeContentActionUtil.getViewMenuID("xv1"));
		// The answer for k103 is k104, the View menu whose link carries menuId=k103.
		assertEquals("k104", HomeContentActionUtil.getParentId("k103"));
		// Column, parent column and site are joined with "~".
		assertEquals("x1~x0~site1", HomeContentActionUtil.getColumnid("x1"));
	}

	@Test
	public void informationNavigationPageTicksOnlyTheChoicesOfItsObject() throws Exception {
		browser.get("/xxdh/save.action?loginName=admin&objectId=xo2&column=x1&column=x3");
		browser.get("/xxdh/save.action?objectId=xo3&column=x1&column=x2");
		String page = browser.get("/xxdh/index.jsp?objectId=xo2&parentId=x0");
		// indexOf equal to lastIndexOf means the x1 box appears only once, although xo3 chose x1
		// as well.
		assertTrue(page, page.contains("value=\"x1\" checked/>") && page.contains("value=\"x2\" />")
				&& page.contains("value=\"x3\" checked/>") && page.indexOf("value=\"x1\"") == page.lastIndexOf("value=\"x1\""));
		page = browser.get("/xxdh/index.jsp?objectId=xo3&parentId=x0");
		assertTrue(page, page.contains("value=\"x2\" checked/>") && page.contains("value=\"x3\" />"));
		// xo4 has saved nothing, so all three columns under x0 come back with an empty checked
		// value.
		List columns = XXDHUtil.getColumnsByAuth("xo4", "x0");
		assertEquals(3, columns.size());
		for (Object column : columns) {
			assertEquals("", ((Map) column).get("checked"));
		}
	}

	@Test
	public void lookupsAnswerEmptyForIncompleteRows() throws Exception {
		// 站点为空的栏目、只挂在根下的菜单、没有设计关系的视图
		Access.executeUpdate("insert into t_hzcms_site_columns (id,column_id,site_id) values ('xs3','x3',null)", null);
		Access.executeUpdate("insert into TS_HORIZON_MENU (id,menu_name,parent_id,link,active) values ('k105','顶层','root_node_id','/cms.jsp?columnId=x2','1')", null);
		// x3 is on a site row with a null site_id, so no column path is returned.
		assertEquals("", HomeContentActionUtil.getColumnid("x3"));
		// k105 links to x2 but sits directly under root_node_id, which yields no menu id.
		assertEquals("", XXDHUtil.getMenuIdByColumnId("x2"));
		// No module-design row names the view nov.
		assertEquals("", HomeContentActionUtil.getViewMenuID("nov"));
	}
}
