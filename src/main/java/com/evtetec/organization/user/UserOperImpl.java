/*
 * Looks up people by ID, login name or main department. Each lookup appends a where clause to
 * SQL_USER and maps the rows to User.
 */
package com.evtetec.organization.user;

import com.evtetec.db.Access;
import com.evtetec.module.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员查询，User.deptId 为人员的主部门
 */
public class UserOperImpl {

	/** 人员及其主部门，后接 where 条件 */
	public static final String SQL_USER = "select u.id,u.name,u.login_name,u.password,u.email,u.register_time,"
			+ "u.firstname,u.givenname,u.emp_num,u.sex,u.telephone,u.cellphone,u.postcode,u.address,u.engname,"
			+ "u.fax,u.work_desc,ud.dept_id from TO_HORIZON_USER u"
			+ " left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.main_dept='1'";

	/**
	 * 按id取人员，没有时为null
	 */
	public User getUserByID(String id) {
		List params = new ArrayList();
		params.add(id);
		// The left join keeps people who have no main department, so they are still found by ID.
		return (User) Access.getSingleObject(SQL_USER + " where u.id=?", params, User.class);
	}

	/**
	 * 按登录名取人员，没有时为null
	 */
	public User getUserByLoginName(String loginName) {
		List params = new ArrayList();
		params.add(loginName);
		return (User) Access.getSingleObject(SQL_USER + " where u.login_name=?", params, User.class);
	}

	/**
	 * 主部门为该部门的人员
	 * 
	 * @return List[User]
	 */
	public List getUsersByDeptID(String deptId) {
		List params = new ArrayList();
		params.add(deptId);
		// Filtering on ud.dept_id turns the left join into a main-department match, so people
		// without a main department never appear.
		return Access.getMultiObject(SQL_USER + " where ud.dept_id=? order by u.order_no", params, User.class);
	}
}
