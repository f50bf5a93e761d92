/*
 * Manages per-object quick navigation menus stored in TLR_HORIZON_MENU_NAV. The static readers
 * fetch the menu tree the current request may see through MenuAccess, read the menu ids saved for
 * an object, and map those ids back to nodes of that tree; isSetMenu checks an id against such an
 * id list. save reads objectId and the menu values from the request context, replaces the saved
 * rows in one batch, and writes back a script that either alerts on failure or reloads the opener
 * and closes the window.
 */
package com.evtetec.layout;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Menu;
import com.evtetec.resource.ResourceFactory;
import com.evtetec.resource.menu.MenuAccess;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class KSDHUtil {
  private static String querySQL = "select menu_id from TLR_HORIZON_MENU_NAV where object_id=?";

  // 查询当前用户有权限的菜单
  public static List getMenuList(HttpServletRequest request) {
    MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request, MenuAccess.class);

    // The children of the root of the authorised tree are the top-level menus the user may open;
    // deeper levels stay reachable through those nodes.
    Tree tree = menuAccess.getMenuTreeAuthView();
    Node tmpNode = tree.getRootNode();
    List lstMenu = tmpNode.getChildren();

    return lstMenu;
  }

  public static List getSetMenus(String objectId) {
    List paraList = new ArrayList(1);
    paraList.add(objectId);

    // Each result row is a list of column values, so the loop keeps only the first column, the
    // menu id, in query order.
    List resList = Access.getMultiList(querySQL, paraList);
    List retList = new ArrayList();
    if (!resList.isEmpty()) {
      int n = resList.size();
      for (int i = 0; i < n; i++) {
        List tmpList = (List) resList.get(i);
        retList.add(tmpList.get(0));
      }
    }
    return retList;
  }

  // 根据对象id，查询已设置的快速导航菜单
  public static List getAuthMenu(HttpServletRequest request, String objectId) {
    MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request, MenuAccess.class);

    Tree tree = menuAccess.getMenuTreeAuthView();
    List authMenu = getSetMenus(objectId);

    List retList = new ArrayList();
    int n = authMenu.size();
    for (int i = 0; i < n; i++) {
      // Each saved id is looked up in the user's authorised tree, so the result keeps the saved
      // order with one entry per saved id.
      Menu menu = (Menu) tree.getNode((String) authMenu.get(i));
      retList.add(menu);
    }

    return retList;
  }

  // 根据菜单id判断当前菜单是否已经设置过快速导航
  public static boolean isSetMenu(String menuId, List menuList) {
    // menuList must hold plain id strings such as getSetMenus returns, because equals compares the
    // id with each element; a null or empty id, or an empty list, gives false at once.
    if (menuId == null || menuId.length() == 0 || menuList.isEmpty()) {
      return false;
    }

    int n = menuList.size();
    for (int i = 0; i < n; i++) {
      if (menuId.equals(menuList.get(i))) {
        return true;
      }
    }

    return false;
  }

  public String save() {
    Context context = ContextFactory.getContext();

    String objectId = context.getParameter("objectId");
    String menus[] = context.getParameterValues("menu");

    // On failure the response is only an alert, so the dialog stays open with the user's choices.
    if (!updateKSDHInfo(objectId, menus)) {
      // 保存失败时提示，不刷新、不关闭
      context.setResponseContent("<script>alert('保存失败！');</script>");
      return "error";
    }

    context
        .setResponseContent("<script>window.parent.opener.location.reload();window.parent.close();</script>");
    return "success";
  }

  private boolean updateKSDHInfo(String objectId, String[] menus) {
    // A blank object id counts as success without touching the table, so save still reloads the
    // opener and closes.
    if (objectId == null || objectId.trim().length() == 0) {
      return true;
    }

    String delSql = "delete from TLR_HORIZON_MENU_NAV where object_id=?";
    String insertSql = "insert into TLR_HORIZON_MENU_NAV(id,menu_id,object_id) values(?,?,?)";
    List paraList = null;
    // LinkedHashMap keeps insertion order, so executeMultiUpdate receives the delete before the
    // inserts; in the other order the new rows would be wiped.
    LinkedHashMap lhm = new LinkedHashMap();

    // 先删除
    List delList = new ArrayList(1);
    delList.add(objectId);
    lhm.put(delSql, delList);

    // 再插入
    if (menus == null || menus.length == 0) {
      // With no menus ticked only the delete runs, which clears every quick navigation entry of
      // the object.
      return Access.executeMultiUpdate(lhm);
    }

    List insertList = new ArrayList();
    int n = menus.length;
    for (int i = 0; i < n; i++) {
      paraList = new ArrayList(3);
      // Each row gets a fresh UUID key; the insert SQL maps to a list of parameter lists, so two
      // menus give two triples under one SQL string.
      paraList.add(Access.getUUID());
      paraList.add(menus[i]);
      paraList.add(objectId);

      insertList.add(paraList);
    }

    if (!insertList.isEmpty()) {
      lhm.put(insertSql, insertList);
    }

    return Access.executeMultiUpdate(lhm);

  }
}
