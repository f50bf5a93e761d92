/*
 * Tests switching a user's current department among the main department, part-time departments and
 * managed departments. rows() seeds four departments: i4a_mgr under i4a_main, plus i4a_part and
 * i4a_other. User i4a_u1 has i4a_main as main, holds i4a_part part-time (main_dept '0') and
 * manages i4a_mgr. User i4a_u2 belongs only to i4a_main. i4a_other is tied to neither user.
 */
package com.evtetec.framework.changedept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 在管理的部门与兼任部门之间切换当前部门
 */
public class ChangingDeptTest {

	@BeforeClass
	public static void rows() throws Exception {
		WebTestSupport.start();
		String[] sql = { "insert into TO_HORIZON_DEPT(id,dept_code,dept_name,parent_id,order_no) values"
				+ " ('i4a_main','i4a_main','综合部','root_node_id',1),('i4a_part','i4a_part','财务部','root_node_id',2),"
				+ "('i4a_mgr','i4a_mgr','信息中心','i4a_main',3),('i4a_other','i4a_other','人事部','root_node_id',4)",
				"insert into TO_HORIZON_USER(id,name,login_name) values ('i4a_u1','张三','i4a_zs'),('i4a_u2','李四','i4a_ls')",
				"insert into TOR_HORIZON_USER_DEPT values ('i4a_ud1','i4a_u1','i4a_main','1'),"
						+ "('i4a_ud2','i4a_u1','i4a_part','0'),('i4a_ud3','i4a_u2','i4a_main','1')",
				"insert into TOR_HORIZON_ORG_MANAGER values ('i4a_om1','i4a_u1','i4a_mgr','D','A')" };
		for (String s : sql) {
			assertTrue(s, Access.executeUpdate(s, null));
		}
	}

	@Test
	public void listsDepartmentsAndSwitchesToAManagedOne() throws Exception {
		WebTestSupport.Browser browser = new WebTestSupport.Browser();
		// The list shows the current main department together with the managed and part-time ones,
		// but not i4a_other.
		String page = browser.get("/changedept/getManagedDept.action?loginName=i4a_zs");
		assertTrue(page, page.contains("当前部门：综合部") && page.contains("信息中心") && page.contains("财务部"));
		assertFalse(page, page.contains("人事部"));
		// A successful switch answers "true", and the session's current department becomes
		// i4a_mgr, shown with its id.
		assertEquals("true", browser.get("/changedept/changingDept.action?deptId=i4a_mgr"));
		page = browser.get("/changedept/getManagedDept.action");
		assertTrue(page, page.contains("当前部门：信息中心（i4a_mgr）"));

		// True for i4a_u1, who has other departments to switch to; false for i4a_u2, who holds
		// only i4a_main.
		assertTrue(ChangeDeptUtil.isChangeDept("i4a_u1", "i4a_main"));
		assertFalse(ChangeDeptUtil.isChangeDept("i4a_u2", "i4a_main"));
	}

	@Test
	public void departmentNeitherManagedNorHeldIsRefused() throws Exception {
		WebTestSupport.Browser browser = new WebTestSupport.Browser();
		// A department the user neither manages nor holds answers "false", and the current
		// department stays i4a_main.
		assertEquals("false", browser.get("/changedept/changingDept.action?loginName=i4a_zs&deptId=i4a_other"));
		String page = browser.get("/changedept/getManagedDept.action");
		assertTrue(page, page.contains("当前部门：综合部（i4a_main）"));
	}
}
