/*
 * Manages per-object information navigation columns stored in TL_HORIZON_Format_xxdh. The readers
 * list the child columns of a parent column, either marking or limiting those saved for an object,
 * and find the menu whose link carries a column. save replaces the object's saved column rows in
 * one batch built from request values, then replies with a script that alerts on failure or
 * reloads the opener and closes.
 */
package com.evtetec.layout;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class XXDHUtil {
  /**
   * The object id sits in the join condition, not the WHERE clause, so every child column is
   * returned and checked is set only for those saved for this object.
   */
  private static String getColumnsSQL = "select a.*,case when t.id is null then '' else 'checked' end as checked from t_hzcms_column_info a left join TL_HORIZON_Format_xxdh t on a.id=t.column_id and t.object_id=? where a.parent_id=?";

  // 根据父节点应获取子栏目
  public static List getColumnsByParentId(String objectId, String parentColId) {
    List paraList = new ArrayList(2);
    paraList.add(objectId);
    paraList.add(parentColId);
    // Rows come back as maps keyed by column name, the checked flag included.
    return Access.getMultiMap(getColumnsSQL, paraList);
  }

  // 根据对象id查询子栏目，未设置时返回全部子栏目
  public static List getColumnsByAuth(String objectId, String parentColId) {
    String columnSQL = "select a.* from t_hzcms_column_info a,TL_HORIZON_Format_xxdh b where a.id=b.column_id and b.object_id=? and a.parent_id=? ";
    List paraList = new ArrayList(2);
    paraList.add(objectId);
    paraList.add(parentColId);

    List resultMap = Access.getMultiMap(columnSQL, paraList);
    // When nothing is saved for the object, the full child list is returned instead, with no row
    // marked checked.
    if (resultMap.isEmpty()) {
      resultMap = getColumnsByParentId(objectId, parentColId);
    }

    return resultMap;
  }

  // 根据栏目id获取菜单id
  public static String getMenuIdByColumnId(String columnId) {
    String menuSql = "select id from TS_HORIZON_Menu where link like ? and parent_id!='root_node_id'";//IGNOREJSCRIPTVALIDATE
    List paraList = new ArrayList(1);
    // The pattern is a plain substring match on columnId=<id> in the link; root-level menus are
    // excluded and the first row returned wins.
    paraList.add("%columnId=" + columnId + "%");
    List resList = Access.getSingleList(menuSql, paraList);
    if (!resList.isEmpty()) {
      return resList.get(0).toString();
    }

    return "";
  }

  public String save() {
    Context context = ContextFactory.getContext();

    String objectId = context.getParameter("objectId");
    String columns[] = context.getParameterValues("column");

    if (!updateXXDHInfo(objectId, columns)) {
      // 保存失败时提示，不刷新、不关闭
      context.setResponseContent("<script>alert('保存失败！');</script>");
      return "error";
    }

    context.setResponseContent("<script>window.parent.opener.location.reload();window.parent.close();</script>");

    return "success";
  }

  private boolean updateXXDHInfo(String objectId, String[] columns) {
    if (objectId == null || objectId.trim().length() == 0) {
      // A blank object id reports success without any write.
      return true;
    }

    String delSql = "delete from TL_HORIZON_Format_xxdh where object_id=?";
    String insertSql = "insert into TL_HORIZON_Format_xxdh(id,column_id,object_id) values(?,?,?)";
    List paraList = null;
    // Insertion order hands the delete to executeMultiUpdate before the inserts.
    LinkedHashMap lhm = new LinkedHashMap();

    // 先删除
    List delList = new ArrayList(1);
    delList.add(objectId);
    lhm.put(delSql, delList);

    // 再插入
    List insertList = new ArrayList();
    // A null or empty column array leaves only the delete, which clears the object's saved
    // columns.
    int n = columns == null ? 0 : columns.length;
    for (int i = 0; i < n; i++) {
      paraList = new ArrayList(3);
      paraList.add(Access.getUUID());
      paraList.add(columns[i]);
      paraList.add(objectId);

      insertList.add(paraList);
    }

    if (!insertList.isEmpty()) {
      lhm.put(insertSql, insertList);
    }
    return Access.executeMultiUpdate(lhm);
  }
}
