/*
 * Stores and reads each user's home page layout: the format chosen from TL_HORIZON_Format and a
 * content string in TL_HORIZON_Selected recording which content codes sit in which region.
 * LayoutTools parses and rebuilds that string; changeLayout uses it to fold or pad regions when
 * the region count changes, and getContentMenu uses it to list the contents a user has not placed
 * yet. Queries go through Access, and rows map onto LayoutContent by column alias.
 */
package com.evtetec.layout;

import com.evtetec.db.Access;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: LayoutOperImpl
 * </p>
 * <p>
 * Description: 布局操作类
 * </p>
 * 
 */

public class LayoutOperImpl implements LayoutOperInterface {

  /*
   * 默认布局栏数
   */
  private int DEFAULT_SERIES_NUM = 3;

  // 功能区分
  public static String FunType = "indexSelect";

  /**
   * 
   * <p>
   * Description: 添加一条布局数据
   * </p>
   * 
   * @param userId:用户id
   * @param layoutId:布局id
   * @param content:布局内容
   * @return：布局内容；失败时为null
   */
  @Override
  public LayoutContent addLayoutContent(String userId, String layoutId,
      String content) {
    // The generated UUID is kept so the returned object carries the same id as the new row.
    String sql = "insert into TL_HORIZON_Selected (id,layout_id,user_id,content) values (?,?,?,?)";
    List<String> conLst = new ArrayList<String>();
    String id = Access.getUUID();
    conLst.add(id);
    conLst.add(layoutId);
    conLst.add(userId);
    conLst.add(content);
    boolean isOk = Access.executeUpdate(sql, conLst);

    if (isOk) {
      LayoutContent lc = new LayoutContent();
      lc.setId(id);
      lc.setLayoutId(layoutId);
      lc.setUserId(userId);
      lc.setContent(content);
      // The returned object gets fixed values for the default three-region template instead of
      // values read from the format table, whatever layoutId was passed.
      lc.setLayoutCode("default");
      lc.setLayoutFile("template/layout_default.jsp");
      lc.setLayoutName("三栏布局模板A(默认)");
      lc.setLayoutSize(DEFAULT_SERIES_NUM);
      return lc;
    } else {
      return null;
    }
  }

  /**
   * 
   * <p>
   * Description: 更新一条布局数据
   * </p>
   * 
   * @param userId:用户id
   * @param layoutId:布局id
   * @param content:布局内容
   * @return：成功；失败
   */
  @Override
  public boolean updateLayoutContent(String userId, String layoutId,
      String content) {
    StringBuffer sb = new StringBuffer();
    List conLst = new ArrayList();
    sb.append("update TL_HORIZON_Selected set content=? ");
    conLst.add(content);
    // A null layoutId leaves the stored format unchanged and replaces only the content.
    if (layoutId != null) {
      sb.append(",layout_id=?");
      conLst.add(layoutId);
    }
    // The filter is on user only, so every row of that user is updated.
    sb.append(" where user_id=?");

    conLst.add(userId);
    String sql = sb.toString();
    return Access.executeUpdate(sql, conLst);
  }

  /**
   * 
   * <p>
   * Description: 取个人根据用户id得到布局的设置信息
   * </p>
   * 
   * @param userId:用户id
   * @return：布局设置信息
   */
  @Override
  public LayoutContent getUserLayoutContent(String userId) {
    // Joining the chosen format adds its name, region count, file and code; getSingleObject maps
    // the result onto one LayoutContent.
    String sql = "select lc.*,l.name layout_name,l.layout_size,l.layout_file,l.layout_code from TL_HORIZON_Selected lc,TL_HORIZON_Format l where user_id=? and l.id=lc.layout_id";
    List l = new ArrayList();
    l.add(userId);
    return (LayoutContent) Access.getSingleObject(sql, l, LayoutContent.class);
  }

  /**
   * 
   * <p>
   * Description: 取布局的设置信息
   * </p>
   * 
   * @return：布局列表
   */
  @Override
  public List getLayoutList() {
    // Sorted by region count, then id, so formats with fewer regions come first.
    String sql = "select id,name layout_name,layout_file,layout_code ,layout_size from TL_HORIZON_Format order by layout_size,id";
    return Access.getMultiObject(sql, null, LayoutContent.class);
  }

  /**
   * 
   * <p>
   * Description: 改变布局格式
   * </p>
   * 
   * @param lc:当前用户内容设置
   * @param newLayoutId新的布局id
   * @return：成功；失败
   */
  @Override
  public boolean changeLayout(LayoutContent lc, String newLayoutId,
      int newLayoutSize) {
    String sql = "update TL_HORIZON_Selected set layout_id=?,content=? where user_id=? and id=?";
    List cLst = new ArrayList();

    // 处理新布局的内容
    String content = lc.getContent();

    // 原布局长度
    int oldSize = lc.getLayoutSize();

    // 原布局比新布局大时，将多余的输向第一块
    if (oldSize > newLayoutSize) {
      // Shrinking dom0:a,b|dom1:c|dom2:d from three regions to two gives dom0:a,b,d|dom1:c, the
      // third region's codes appended to the first.
      String[] contents = LayoutTools.getLayoutContentArray(content);
      content = LayoutTools.moveContentToFirst(contents, oldSize,
          newLayoutSize);
    }

    // 原布局比新布局小时，增加区域
    if (oldSize < newLayoutSize) {
      // Growing from two regions to three appends |dom2:, an empty region named with the next
      // index.
      content = LayoutTools.addDIV(content, oldSize, newLayoutSize, "dom");
    }

    cLst.add(newLayoutId);
    cLst.add(content);
    cLst.add(lc.getUserId());
    cLst.add(lc.getId());

    // Both user id and row id must match, so a LayoutContent belonging to another user updates
    // nothing.
    return Access.executeUpdate(sql, cLst);
  }

  /**
   * 
   * <p>
   * Description: 获得内容的菜单
   * </p>
   * 
   * @param userId:用户ID
   * @param defaultCon:默认内容
   * @return：内容列表
   */
  @Override
  public List getContentMenu(String userId, String defaultCon) {
    String sql = "select t.name content_name ,t.parent,t.id content_id ,t.code content_code, t.CONTENT_LINK ,t.type,t.extend from TL_HORIZON_Content t ";
    LayoutContent lc = this.getUserLayoutContent(userId);
    // A user with no saved layout falls back to the default content.
    String con = lc != null ? lc.getContent() : defaultCon;

    StringBuffer sb = new StringBuffer();
    sb.append(sql);
    if (con != null && !con.equals("")) {
      // The default content applies no filter, and neither does null or empty content, so every
      // content is listed.
      if (con.equals(defaultCon)) {

      } else {
        String codes = LayoutTools.getUserContentsString(con);
        // getUserContentsString returns quoted codes without the m prefix; the quotes are stripped
        // because getSqlChars and getSqlList build the IN list from the code count and the codes
        // themselves.
        codes = codes.replaceAll("'", "");
        if (StringUtil.hasValue(codes)) {
          String[] codearry = codes.split(",");
          if (codearry != null && codearry.length > 0) {
            String sqlchar = OrgCommonTool.getSqlChars(codearry.length);
            // Contents the user has already placed are excluded, so the menu offers only the rest.
            sb.append("where code not in(" + sqlchar + ") ");
            List l = OrgCommonTool.getSqlList(codearry);
            return Access.getMultiObject(sb.toString(), l,
                LayoutContent.class);
          }
        }

      }
    }

    return Access.getMultiObject(sb.toString(), new ArrayList(0),
        LayoutContent.class);

  }

  /**
   * 
   * <p>
   * Description: 获得内容的类型
   * </p>
   * 
   * @param 无
   * @return：内容类型列表
   */
  @Override
  public List getContentType() {
    String sql = "select distinct t.type from TL_HORIZON_Content t ";

    return Access.getMultiObject(sql, null, LayoutContent.class);
  }

  /**
   * 
   * <p>
   * Description: 获得单个内容
   * </p>
   * 
   * @param code:内容编号
   * @return：内容
   */
  @Override
  public LayoutContent getContent(int code) {

    String sql = "select t.code content_code,t.id content_id,t.name content_name,t.extend,t.type,t.CONTENT_LINK,t.parent from TL_HORIZON_Content t where t.code=?";

    List l = new ArrayList();
    // The int code is passed as text.
    l.add(code + "");

    LayoutContent lc = (LayoutContent) Access.getSingleObject(sql, l,
        LayoutContent.class);
    return lc;
  }

  /**
   * 
   * <p>
   * Description: 获得内容列表
   * </p>
   * 
   * @param contents:要的内容编号
   * @return：内容列表
   */
  @Override
  public List getContentList(String contents) {

    if (StringUtil.hasValue(contents)) {
      // Both 1,2,3 and '1','2','3' work, since quotes are removed before splitting.
      contents = contents.replaceAll("'", "");
      String[] codearry = contents.split(",");
      if (codearry != null && codearry.length > 0) {
        String sqlchar = OrgCommonTool.getSqlChars(codearry.length);
        List l = OrgCommonTool.getSqlList(codearry);

        String sql = "select t.code content_code,t.id content_id,t.name content_name,t.extend,t.type,t.CONTENT_LINK,t.parent,t.TITLEFLG,t.HEIGHT from TL_HORIZON_Content t where t.code in ("
            + sqlchar + ")";

        // Rows come back in the database's order rather than the order of the codes;
        // getContentListOrder can reorder them.
        return Access.getMultiObject(sql, l, LayoutContent.class);
      }

    }
    // Blank input returns null, not an empty list.
    return null;

  }

}
