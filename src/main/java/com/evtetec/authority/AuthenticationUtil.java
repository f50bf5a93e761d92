/*
 * Answers permission questions against the organisation tables through Access. It builds the
 * session user's Authentication, tests whether a user holds a role with a given code, and joins a
 * user's ID with the IDs of every department, role, group and position linked to it.
 * Authentication splits that joined string to match grants made to any of those owners.
 */
package com.evtetec.authority;

import com.evtetec.authority.authentication.Authentication;
import com.evtetec.db.Access;
import com.evtetec.util.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户权限工具类
 */
public class AuthenticationUtil {

	/**
	 * 当前会话用户的权限对象
	 */
	public static Authentication getAuthentication(HttpServletRequest request) {
		return new Authentication(SessionUtil.getUserId(request.getSession()));
	}

	/**
	 * 用户是否具有某编码的角色
	 */
	public static boolean validateUserRole(String userId, String roleCode) {
		// getRsCount wraps this join in a count query, so one or more matching rows means the role
		// is held.
		String sql = "select a.id from TOR_HORIZON_USER_ROLE a,TO_HORIZON_ROLE b where a.role_id=b.id and a.user_id=? and b.role_code=?";
		List params = new ArrayList(2);
		params.add(userId);
		params.add(roleCode);
		return Access.getRsCount(sql, params) > 0;
	}

	/**
	 * 用户ID及其所属部门、角色、群组、岗位的ID，以逗号连接（不带引号）
	 */
	public static String getUserAllIds(String userId) {
		String sql = "select dept_id from TOR_HORIZON_USER_DEPT where user_id=?"
				+ " union all select role_id from TOR_HORIZON_USER_ROLE where user_id=?"
				+ " union all select group_id from TOR_HORIZON_USER_GROUP where user_id=?"
				+ " union all select position_id from TOR_HORIZON_USER_POSITION where user_id=?";
		List params = new ArrayList(4);
		for (int i = 0; i < 4; i++) {
			params.add(userId);
		}
		// The user's own ID goes in first, so the result is never empty. For example, user u1 with
		// department d1 and role r1 gives u1 followed by d1 and r1; with no memberships it is just
		// u1.
		StringBuffer sb = new StringBuffer(userId);
		List rows = Access.getMultiList(sql, params);
		for (int i = 0; i < rows.size(); i++) {
			sb.append(",").append(((List) rows.get(i)).get(0));
		}
		return sb.toString();
	}
}
