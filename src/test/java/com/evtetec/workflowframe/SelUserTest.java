/*
 * Checks the person-selection data that seluser.jsp returns and the StaticFunWorkFlowFrame id
 * helpers, against departments, users, roles, a group and a position seeded once for the class.
 * Each page test sends a method and its parameters over a browser session, then looks for entries
 * written as "value=<prefix>_<id>  txt=<name>" and for the closing "$('idNum').innerHTML='n';"
 * count.
 */
package com.evtetec.workflowframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 人员选择对话框的数据（workflowframe/seluser.jsp 输出 SelUserUtil 等的结果）
 */
public class SelUserTest {

	/**
	 * The URL ends in "method=", so get() appends the method name straight after it.
	 */
	private static final String URL = "/workflowframe/seluser.jsp?method=";

	@BeforeClass
	public static void rows() throws Exception {
		WebTestSupport.start();
		// su_d2 sits under su_d1. su_u2 has main department su_d2 and a second link to su_d1 with
		// main_dept '0'. Only su_u1 holds role su_r1, and only su_u2 is in group su_g1 and
		// position su_p1.
		String[] sql = {
				"insert into TO_HORIZON_DEPT (id,dept_code,dept_name,parent_id,order_no) values ('su_d1','su_d1','甲选部','root_node_id',90),('su_d2','su_d2','甲选组','su_d1',1)",
				"insert into TO_HORIZON_USER (id,name,login_name,order_no) values ('su_u1','甲选一','su_one',90),('su_u2','甲选二','su_two',91)",
				"insert into TOR_HORIZON_USER_DEPT (id,user_id,dept_id,main_dept) values ('su_ud1','su_u1','su_d1','1'),('su_ud2','su_u2','su_d2','1'),('su_ud3','su_u2','su_d1','0')",
				"insert into TO_HORIZON_ROLE (id,role_name,order_no) values ('su_r1','甲选角色',90)",
				"insert into TOR_HORIZON_USER_ROLE (id,user_id,role_id) values ('su_ur1','su_u1','su_r1')",
				"insert into TPR_HORIZON_Resource_Org (id,res_id,res_type,org_id) values ('su_ro1','su_r1',3,'su_d1')",
				"insert into TO_HORIZON_GROUP (id,group_name,order_no) values ('su_g1','甲选群组',90)",
				"insert into TOR_HORIZON_USER_GROUP (id,user_id,group_id) values ('su_ug1','su_u2','su_g1')",
				"insert into TO_HORIZON_POSITION (id,position_name,dept_id,order_no) values ('su_p1','甲选职务','su_d2',90)",
				"insert into TOR_HORIZON_USER_POSITION (id,user_id,position_id) values ('su_up1','su_u2','su_p1')" };
		for (String s : sql) {
			Access.executeUpdate(s, null);
		}
	}

	/**
	 * Arguments after the method are name/value pairs, and an odd count throws at params[i + 1].
	 * Only values are URL-encoded as UTF-8, so names must already be URL-safe.
	 */
	private static String get(WebTestSupport.Browser browser, String method, String... params) throws Exception {
		StringBuffer sb = new StringBuffer(URL + method);
		for (int i = 0; i < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return browser.get(sb.toString());
	}

	@Test
	public void searchListsMatchingDeptsRolesAndUsers() throws Exception {
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		String page = get(admin, "searchUser", "loginName", "admin", "search", "甲选", "scopes", "root_node_id;1;0", "onlyuser", "0");
		assertTrue(page, page.contains("value=D_su_d1  txt=甲选部") && page.contains("value=D_su_d2"));
		assertTrue(page, page.contains("value=R_su_r1  txt=甲选角色"));
		// Both seeded users' names contain 甲选, and the page closes with a count of 2.
		assertTrue(page, page.contains("value=U_su_u1  txt=甲选一 lg=su_one") && page.endsWith("$('idNum').innerHTML='2';"));
	}

	@Test
	public void usersOfANodeByType() throws Exception {
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		// This request goes out on the same browser session before the getUserByID lookups.
		admin.get(URL + "getOrgIdSettle&loginName=admin");
		// D：含兼职人员；G、R、P（职务 id 可带 P_）
		String page = get(admin, "getUserByID", "type", "D", "id", "su_d1", "onlyuser", "1");
		// su_u2 is listed here only through its non-main link to su_d1.
		assertTrue(page, page.contains("value=U_su_u1") && page.contains("value=U_su_u2") && page.contains("innerHTML='2'"));
		page = get(admin, "getUserByID", "type", "FG", "id", "su_g1", "onlyuser", "1");
		assertTrue(page, page.contains("value=U_su_u2  txt=甲选二 lg=su_two") && page.contains("innerHTML='1'"));
		page = get(admin, "getUserByID", "type", "R", "id", "su_r1", "onlyuser", "1");
		assertTrue(page, page.contains("value=U_su_u1") && page.contains("innerHTML='1'"));
		// The position id goes in with its P_ prefix.
		page = get(admin, "getUserByID", "type", "P", "id", "P_su_p1", "onlyuser", "1");
		assertTrue(page, page.contains("value=U_su_u2") && page.contains("innerHTML='1'"));
		// F：流程授权的组织与人员，无组织的人员补上其主部门
		page = get(admin, "getUserByID", "type", "F", "id", "FlowUser", "onlyuser", "0", "user",
				"/R_su_r1;su_u2/G_su_g1;U_su_u1");
		// The user list holds a role, a user with a group, and a bare user. The bare su_u1 gets
		// its main department su_d1 added, and the count of 2 is the two user entries.
		assertTrue(page, page.contains("value=R_su_r1  txt=甲选角色"));
		assertTrue(page, page.contains("value=U_su_u2/G_su_g1  txt=甲选二(甲选群组)"));
		assertTrue(page, page.contains("value=U_su_u1/D_su_d1  txt=甲选一(甲选部)") && page.contains("innerHTML='2'"));
		// 没有 user 参数时没有流程授权的人员
		page = get(admin, "getUserByID", "type", "F", "id", "FlowUser", "onlyuser", "0");
		assertTrue(page, page.endsWith("$('idNum').innerHTML='0';"));
	}

	@Test
	public void orgIdsSettledAndNamed() throws Exception {
		// A leading "/", "|" and brackets are dropped, bare ids get "U_", the trailing ";" goes,
		// and "su_u2/P_su_p1" becomes "U_su_u2/P_su_p1".
		assertEquals("U_su_u1;U_su_u2;D_su_d1;G_su_g1;U_su_u2/P_su_p1",
				StaticFunWorkFlowFrame.getOrgIdSettle("/su_u1|[su_u2];/D_su_d1;G_su_g1;su_u2/P_su_p1;"));
		assertEquals("", StaticFunWorkFlowFrame.getOrgIdSettle(""));
		// Names come back in input order, and the unknown id "nobody" is returned as it stands.
		assertEquals("甲选部;甲选组;甲选群组;甲选职务;甲选角色;甲选一;nobody",
				StaticFunWorkFlowFrame.getAllOrgNamesByOrgIds("/D_su_d1|S_su_d2;G_su_g1;/P_su_p1;R_su_r1;[U_su_u1];nobody", "system"));
		// 人员/组织，及代理人（人员~代理人）
		assertEquals("甲选一(甲选角色);甲选一(代理：甲选二);甲选一(代理：甲选二)(甲选部)",
				StaticFunWorkFlowFrame.getAllOrgNamesByOrgIds("su_u1/R_su_r1;U_su_u1~su_u2;su_u1~su_u2/D_su_d1", "system"));
	}

	@Test
	public void roleTreeOfTopDeptAndAllRolesAtRoot() throws Exception {
		WebTestSupport.Browser user = new WebTestSupport.Browser();
		String page = get(user, "getMenuTree", "loginName", "su_two", "dept", "0", "role", "2", "group", "0");
		// User su_two is given su_r1 but not SYSTEM_ADMINISTRATOR, while admin below is given
		// both.
		assertTrue(page, page.contains("ChgSelNodeID('su_r1','R',this)>甲选角色") && !page.contains("SYSTEM_ADMINISTRATOR"));
		WebTestSupport.Browser admin = new WebTestSupport.Browser();
		page = get(admin, "getMenuTree", "loginName", "admin", "dept", "0", "role", "2", "group", "0");
		assertTrue(page, page.contains("'su_r1','R'") && page.contains("'SYSTEM_ADMINISTRATOR','R'"));
	}
}
