/*
 * Checks the menu trees that ajaxtree.jsp writes for each method parameter, as seen by the admin,
 * a granted user and a browser that never logs in. rows() seeds M1 (category 1) with the active
 * child M11 and the inactive child at12, the category-2 menu at2, and the View menu at3 for view
 * atv1. It also seeds user atu in department atd, grants, and a view whose group lists flows of
 * type atform. loginName is sent only on a Browser's first request, and later calls on the same
 * Browser leave it out.
 */
package com.evtetec.resource.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * 首页与管理页面的菜单树（ajaxtree.jsp 按 method 输出 AjaxTree 的结果）
 */
public class AjaxTreeTest {

	private static final String M1 = "at100000000000000000000000000001", M11 = "at110000000000000000000000000011";

	@BeforeClass
	public static void rows() throws Exception {
		WebTestSupport.start();
		String[] sqls = { "insert into TS_HORIZON_MENU (id,menu_name,parent_id,link,urltype,target,menu_category,order_no,active) values "
				+ "('" + M1 + "','测试办公','root_node_id','/at/index.jsp','URL','main','1',91,'1'),"
				+ "('" + M11 + "','测试公文','" + M1 + "','/at/doc.jsp','URL','main','1',1,'1'),"
				+ "('at12','测试会议','" + M1 + "','/at/meet.jsp','URL','main','1',2,'0'),"
				+ "('at2','测试管理','root_node_id','/at/sys.jsp','URL','main','2',92,'1'),"
				+ "('at3','测试视图','root_node_id','atv1','View','main','1',93,'1')",
				"insert into TO_HORIZON_USER (id,name,login_name) values ('atu','菜单用户','atuser')",
				"insert into TOR_HORIZON_USER_DEPT (id,user_id,dept_id,main_dept) values ('atud','atu','atd','1')",
				// 授予本人、其部门；res_type 3 不是菜单权限
				"insert into TPR_HORIZON_Resource_Org (id,res_id,res_type,org_id) values ('atr1','" + M1 + "',1,'atu'),('atr2','" + M11 + "',1,'atd'),('atr3','at2',3,'atu')",
				"insert into tf_horizon_view (id,grouptype,view_from,view_where) values ('atv1',0,'tw_horizon_flow_def','type=''atform''')",
				"insert into TF_HORIZON_View_Group (id,viewid,query_name,query_group) values ('atg1','atv1','按流程','flowname')",
				"insert into tw_horizon_flow_def (id,flowid,flowname,type) values ('atfd1','atf1','测试请假','atform'),('atfd2','atf2','测试报销','atform')" };
		// The grants give M1 to user atu directly, give M11 through department atd, and give at2
		// only with res_type 3.
		for (String sql : sqls) {
			assertTrue(sql, Access.executeUpdate(sql, null));
		}
	}

	private static String tree(WebTestSupport.Browser b, String query) throws Exception {
		// Everything after method= is passed as typed, so tests append further parameters to the
		// query.
		return b.get("/resource/menu/ajaxtree.jsp?method=" + query);
	}

	@Test
	public void homeMenuAndNavigationText() throws Exception {
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		String js = tree(admin, "getHomeMenuAll&loginName=admin");
		// The home menu is a script that fills element nav. M11's link gets its menuId appended,
		// and the inactive at12 is left out.
		assertTrue(js, js.startsWith("document.all(\"nav\").innerHTML='") && js.contains("<span class=\"down\">测试办公</span></a><ul class =\"sub\" id=\"id" + M1 + "\">")
				&& js.contains("aURL=\"/at/doc.jsp?menuId=" + M11 + "\"") && !js.contains("测试会议"));
		// Path text joins the parent and child names with "-->".
		assertEquals("测试办公-->测试公文", tree(admin, "getNavText&menuid=" + M11));
	}

	@Test
	public void viewGroupTreeAndFlowsOfAForm() throws Exception {
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		// 视图目录只有一个根分组时，该分组代替视图
		String xml = tree(admin, "getViewTreeXML&loginName=admin&menuid=root_node_id");
		assertTrue(xml, xml.contains("name=\"测试视图\"  target=\"main\" link=\"atv1\"") && xml.contains("cat=\"flowname\" id=\"atg1\"  type=\"Group.View\">"));
		// cat combines the group field and the quoted value, which limits the rows to 测试请假. id=7
		// names the target div divX7, and max=3 comes back at the end as divID=3.
		String js = tree(admin, "getGroup&groupid=atg1&cat=" + URLEncoder.encode("flowname~'测试请假'", "UTF-8") + "&id=7&max=3&target=main");
		assertTrue(js, js.startsWith("$(\"divX7\").innerHTML=") && js.contains("&nbsp;测试请假</td>") && !js.contains("测试报销") && js.endsWith("divID=3;"));
		// Each flow of form type atform is written as one flow element followed by a newline.
		String flows = tree(admin, "getWorkflow&formid=atform");
		assertTrue(flows, flows.contains("<flow><id>atf1</id><name>测试请假</name></flow>\n") && flows.contains("<flow><id>atf2</id><name>测试报销</name></flow>\n"));
	}

	@Test
	public void subGroupAndViewMenuLinksNameTheView() throws Exception {
		// View atv2 has the root group atg2 with the two sub-groups atg21 and atg22.
		String[] sqls = { "insert into tf_horizon_view (id,grouptype,view_from,view_where) values ('atv2',0,'tw_horizon_flow_def','type=''atform''')",
				"insert into TF_HORIZON_View_Group (id,viewid,query_name,query_group) values ('atg2','atv2','按流程','flowname')",
				"insert into TF_HORIZON_View_Group (id,viewid,parent_groupid,query_name,query_group) values "
						+ "('atg21','atv2','atg2','按版本','version'),('atg22','atv2','atg2','按编号','flowid')" };
		for (String sql : sqls) {
			assertTrue(sql, Access.executeUpdate(sql, null));
		}
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		String js = tree(admin, "getGroup&loginName=admin&groupid=atg2&cat=&id=1&max=1&target=main");
		// Each sub-group is listed as a group node that links to its view atv2.
		assertTrue(js, js.contains("id='atg21' type='group' target='main' link='atv2'") && js.contains("id='atg22' type='group' target='main' link='atv2'"));
		String xml = tree(admin, "getAllUserMenuXML");
		// The View menu at3 gets a default URL built from its view id, with its own menu id as
		// parentId.
		assertTrue(xml, xml.contains("defaultUrl=\"/horizon/formview/view/atv1?parentId=at3\""));
	}

	@Test
	public void folderMenuWithoutLinkIsListedAsXml() throws Exception {
		// at4 has no link, so it acts as a folder menu.
		Access.executeUpdate("insert into TS_HORIZON_MENU (id,menu_name,parent_id,urltype,menu_category,order_no,active) values "
				+ "('at4','测试目录','root_node_id','URL','1',94,'1')", null);
		Access.executeUpdate("insert into TPR_HORIZON_Resource_Org (id,res_id,res_type,org_id) values ('atr4','at4',1,'atu')", null);
		WebTestSupport.Browser user = new WebTestSupport.Browser();
		// This request only logs the user in; menuid x names no menu.
		user.get("/resource/menu/ajaxtree.jsp?loginName=atuser&method=getNavText&menuid=x");
		for (String m : new String[] { "getAllUserMenuXML", "getHomeMenu4UserXML", "LoadFirstLevelMenuXml&menuCategory=1" }) {
			String xml = tree(user, m);
			assertTrue(m + xml, user.status == 200 && xml.contains("测试目录"));
			// Wrapping the output in a single root element makes the parse throw unless the output
			// is well-formed XML.
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<r>" + xml + "</r>")));
		}
	}

	@Test
	public void adminSeesAllActiveMenusUserOnlyGrantedAnonymousNone() throws Exception {
		WebTestSupport.Browser admin = new WebTestSupport.Browser(), user = new WebTestSupport.Browser(), nobody = new WebTestSupport.Browser();
		admin.get("/resource/menu/ajaxtree.jsp?loginName=admin&method=getNavText&menuid=x");
		user.get("/resource/menu/ajaxtree.jsp?loginName=atuser&method=getNavText&menuid=x");
		// 菜单树（MenuAccess）、某菜单下的授权（getModuleViewList）、全部授权（ResValidateUtil）
		String[] methods = { "getAllUserMenuXML", "getViewTreeXML&menuid=root_node_id", "LoadThirdLevelMenuXml&menuid=root_node_id" };
		for (String m : methods) {
			String a = tree(admin, m), u = tree(user, m), n = tree(nobody, m);
			assertTrue(m + a, a.contains("测试办公") && a.contains("测试公文") && a.contains("测试视图") && !a.contains("测试会议"));
			// The user sees M1 through the direct grant and M11 through the department grant, but
			// not at3, which has no grant.
			assertTrue(m + u, u.contains("测试办公") && u.contains("测试公文") && !u.contains("测试视图"));
			// The anonymous answer still contains MenuNav but no test menu.
			assertTrue(m + n, n.contains("MenuNav") && !n.contains("测试"));
		}
		String m = "LoadFirstLevelMenuXml&menuCategory=2";
		// at2 is granted only with res_type 3, so only the admin sees it in the category-2 list.
		assertTrue(tree(admin, m).contains("测试管理") && !tree(user, m).contains("测试管理"));
	}
}
