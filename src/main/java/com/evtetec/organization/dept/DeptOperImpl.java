/*
 * Department lookups that append a where clause to one shared select of eight department columns
 * and map the row to Dept.
 */
package com.evtetec.organization.dept;

import com.evtetec.db.Access;
import com.evtetec.module.Dept;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门查询
 */
public class DeptOperImpl {

	private static final String SQL_DEPT = "select d.id,d.dept_name,d.dept_code,d.parent_id,d.order_no,d.dept_remark,"
			+ "d.comments,d.leader from TO_HORIZON_DEPT d";

	/**
	 * 按部门编码取部门，没有时为null
	 */
	public Dept getDeptByDeptCode(String deptCode) {
		List params = new ArrayList();
		params.add(deptCode);
		return (Dept) Access.getSingleObject(SQL_DEPT + " where d.dept_code=?", params, Dept.class);
	}

	/**
	 * 人员的主部门，没有时为null
	 */
	public Dept getDeptByUserID(String userId) {
		List params = new ArrayList();
		params.add(userId);
		// SQL_DEPT ends at the table alias, so the link table is added after a comma, joined on
		// dept_id and limited to main_dept='1'.
		return (Dept) Access.getSingleObject(SQL_DEPT + ",TOR_HORIZON_USER_DEPT ud"
				+ " where ud.dept_id=d.id and ud.user_id=? and ud.main_dept='1'", params, Dept.class);
	}
}
