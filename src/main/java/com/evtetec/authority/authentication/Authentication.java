/*
 * Works out which menus one user may see. getAuthMenuIds returns null for holders of the
 * administrator role to mean no limit, an empty list when there is no user, and otherwise the menu
 * IDs granted to the user or to its departments, roles, groups or positions. getModuleViewList
 * narrows that set to menus lying anywhere beneath a given menu, walking parent links read from
 * the menu table.
 */
package com.evtetec.authority.authentication;

import com.evtetec.authority.AuthenticationUtil;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个用户的菜单权限
 */
public class Authentication {

	/** 系统管理员角色编码，可查看全部菜单 */
	private static final String ADMIN_ROLE_CODE = "SYSTEM_ADMINISTRATOR";

	private String userId;

	public Authentication(String userId) {
		this.userId = userId;
	}

	/**
	 * 用户有权查看的菜单ID：系统管理员为 null（不受限）；其他用户为 TPR_HORIZON_Resource_Org 中
	 * 授予本人或其部门、角色、群组、岗位的菜单（res_type=1，res_id 为菜单ID）；未登录为空列表
	 */
	public List getAuthMenuIds() {
		// A null user ID means not signed in. An empty list means no menus while null means every
		// menu, so callers must test for null before treating the result as a list.
		if (userId == null) {
			return new ArrayList();
		}
		if (AuthenticationUtil.validateUserRole(userId, ADMIN_ROLE_CODE)) {
			return null;
		}
		// The joined string always starts with the user ID, so the split yields at least one
		// element and the IN list always has a placeholder; for example, three IDs give in
		// (?,?,?).
		String[] ids = AuthenticationUtil.getUserAllIds(userId).split(",");
		StringBuffer sql = new StringBuffer("select distinct res_id from TPR_HORIZON_Resource_Org where res_type=1 and org_id in (");
		List params = new ArrayList(ids.length);
		for (int i = 0; i < ids.length; i++) {
			sql.append(i == 0 ? "?" : ",?");
			params.add(ids[i]);
		}
		sql.append(")");
		List rows = Access.getMultiList(sql.toString(), params);
		List list = new ArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			list.add(((List) rows.get(i)).get(0));
		}
		return list;
	}

	/**
	 * 某菜单下（各级）用户有权查看的菜单ID；系统管理员为 null（不受限）
	 */
	public List getModuleViewList(String menuId) {
		// Null from getAuthMenuIds passes straight through, so null keeps meaning unrestricted
		// here too.
		List authIds = getAuthMenuIds();
		if (authIds == null) {
			return null;
		}
		Map parents = new HashMap();
		// The whole menu table is loaded into a child-to-parent map once per call, so each
		// ancestor walk below is a map lookup rather than a query.
		List rows = Access.getMultiList("select id,parent_id from TS_HORIZON_MENU", null);
		for (int i = 0; i < rows.size(); i++) {
			List row = (List) rows.get(i);
			parents.put(row.get(0), row.get(1));
		}
		List list = new ArrayList();
		for (int i = 0; i < authIds.size(); i++) {
			Object id = authIds.get(i);
			// The walk starts at the menu's parent and climbs until menuId or a null parent is
			// reached, so menuId itself is never counted as under itself; for example, the chain 5
			// to 3 to 1 with menuId 1 adds 5.
			for (Object p = parents.get(id); p != null; p = parents.get(p)) {
				if (p.equals(menuId)) {
					list.add(id);
					break;
				}
			}
		}
		return list;
	}
}
