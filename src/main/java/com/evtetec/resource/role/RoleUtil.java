/*
 * Finds the users who hold a role, given its code. A subquery joins user-role links to roles by
 * role_code, the outer select is UserOperImpl.SQL_USER aliased u, and the users come back in
 * order_no order.
 */
package com.evtetec.resource.role;

import com.evtetec.db.Access;
import com.evtetec.module.User;
import com.evtetec.organization.user.UserOperImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色工具
 */
public class RoleUtil {

	/**
	 * 拥有该角色的人员
	 * 
	 * @param roleCode 角色代码
	 * @return List[User]
	 */
	public static List getUsersByRoleCode(String roleCode) {
		String sql = UserOperImpl.SQL_USER + " where u.id in (select ur.user_id from TOR_HORIZON_USER_ROLE ur,TO_HORIZON_ROLE r"
				+ " where ur.role_id=r.id and r.role_code=?) order by u.order_no";
		List params = new ArrayList();
		params.add(roleCode);
		return Access.getMultiObject(sql, params, User.class);
	}
}
