/*
 * Resolves links between views, menus and CMS columns with single parameterized queries through
 * Access.getMultiList, which returns rows as lists of column values. Every method answers with a
 * string and falls back to an empty string when the query yields zero rows or more than one, so
 * callers test for empty rather than null.
 */
package com.evtetec.layout;

import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeContentActionUtil {
  /**
   * 根据视图id获取菜单id
   * 
   * @param viewid
   * @return
   */
  public static String getViewMenuID(String viewid) {
    // The inner query finds the application that owns the view, and the outer one picks the menu
    // design row of that same application; its first column is the menu id.
    String sql = "select a.typeid from TSR_HORIZON_Module_Design a where a.app_type='TS_HORIZON_Menu' and a.appid=(select b.appid from TSR_HORIZON_Module_Design b where b.app_type='TF_HORIZON_VIEW' and b.Typeid=?)";
    List paraList = new ArrayList(1);
    paraList.add(viewid);
    List list = Access.getMultiList(sql, paraList);

    // Only an exact single match is accepted; several menu rows for one application give the same
    // empty result as none.
    if (list.size() == 1) {
      List menuids = (List) list.get(0);
      return menuids.get(0).toString();
    }

    return "";
  }

  /**
   * 根据menuid获取链接中包含它的视图菜单的第一列
   * 
   * @param menuid
   * @return
   */
  public static String getParentId(String menuid) {
    try {
      String dbType = DBConfigInfoHelper
          .getDatabaseType(DBConfigInfoHelper
              .getDefaultDatabaseIdentifier());
      String sql = "";
      // SQL Server uses CHARINDEX where other databases use instr; both keep menus of type View
      // whose link contains the given id as a plain substring.
      if ("SQLSERVER".equalsIgnoreCase(dbType)) {
        sql = "select * from TS_HORIZON_Menu t where CHARINDEX(?,t.link)>0 and t.urltype='View'";//IGNOREJSCRIPTVALIDATE
      } else {
        sql = "select * from TS_HORIZON_Menu t where instr(t.link,?)>0 and t.urltype='View'";
      }
      List paraList = new ArrayList(1);
      paraList.add(menuid);
      List list = Access.getMultiList(sql, paraList);
      if (list.size() == 1) {
        List parentIds = (List) list.get(0);
        // The first column of select * is returned, so the result follows the table's column
        // order.
        return parentIds.get(0).toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 根据栏目id获取"栏目id~父栏目id~站点id"
   * 
   * @param columnid
   * @return
   */
  public static String getColumnid(String columnid) {
    String sql = "select t.id, t.parent_id,c.site_id  from t_hzcms_column_info t ,t_hzcms_site_columns c where t.id=c.column_id and t.id=?";//IGNOREJSCRIPTVALIDATE
    List paraList = new ArrayList(1);
    paraList.add(columnid);
    List list = Access.getMultiList(sql, paraList);
    if (list.size() == 1) {
      List columnids = (List) list.get(0);
      for (int i = 0; i < columnids.size(); i++) {
        // A missing id, parent id or site id yields an empty string rather than a partial value; a
        // row (12, 3, 1) gives 12~3~1.
        if (columnids.get(i) == null
            || "".equals(columnids.get(i).toString())) {
          return "";
        }
      }
      return columnids.get(0).toString() + "~"
          + columnids.get(1).toString() + "~"
          + columnids.get(2).toString();
    }

    return "";
  }
}
