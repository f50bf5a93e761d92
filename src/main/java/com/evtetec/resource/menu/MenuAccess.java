/*
 * Builds a menu tree limited to what the current user may see. getTree loads the root menu row and
 * every other active menu in order_no order, drops those whose id is not among the user's
 * authorized ids or whose category differs from the one asked for, and hands the rest to Tree,
 * which links them by parent id.
 */
package com.evtetec.resource.menu;

import com.evtetec.authority.AuthenticationUtil;
import com.evtetec.db.Access;
import com.evtetec.module.Menu;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Tree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 菜单访问：按当前用户的权限生成菜单树
 */
public class MenuAccess {

	/** 菜单树根节点ID */
	private static final String ROOT_ID = "root_node_id";

	private HttpServletRequest request;

	public MenuAccess(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * 当前用户有权查看的全部有效菜单组成的树
	 */
	public Tree getMenuTreeAuthView() {
		return getTree(null, request);
	}

	/**
	 * 当前用户有权查看的某一类别（1 业务类，2 管理类；未设类别的菜单算业务类）的有效菜单组成的树
	 */
	public Tree getMenuTree(String category, HttpServletRequest request) {
		// A blank category becomes "1", so this method always filters by category; only
		// getMenuTreeAuthView passes null to skip that check.
		return getTree(StringUtil.hasValue(category) ? category : "1", request);
	}

	private Tree getTree(String category, HttpServletRequest request) {
		List params = new ArrayList(1);
		params.add(ROOT_ID);
		Menu root = (Menu) Access.getSingleObject("select * from TS_HORIZON_MENU where id=?", params, Menu.class);
		List menus = Access.getMultiObject("select * from TS_HORIZON_MENU where active='1' and id<>? order by order_no asc", params, Menu.class);
		// 系统管理员为 null，不受限
		List authIds = AuthenticationUtil.getAuthentication(request).getAuthMenuIds();
		List list = new ArrayList();
		for (int i = 0; i < menus.size(); i++) {
			Menu menu = (Menu) menus.get(i);
			String menuCategory = StringUtil.hasValue(menu.getMenuCategory()) ? menu.getMenuCategory() : "1";
			// A null authIds list keeps every menu; a kept menu whose parent was dropped is not
			// attached to any node in the Tree.
			if ((authIds == null || authIds.contains(menu.getId())) && (category == null || category.equals(menuCategory))) {
				list.add(menu);
			}
		}
		return new Tree(root, list);
	}
}
