/*
 * Reads and writes menu rows in the TL_HORIZON_NAVIGATION table through Access, scoping most calls
 * by the tenant code of the current context. Rows form a two-level tree: categories have link_type
 * 'root' and parent_id 'root_node_id', and ordinary menus point at a category's id. When a menu is
 * saved, its parent is resolved by category name. If no category has that name,
 * getInsertNavTypeSql queues a category insert in the same LinkedHashMap ahead of the menu
 * statement, so both are passed to Access.executeUpdate together. Other methods list top-level
 * rows, group menus under categories, and check codes and categories.
 */
package com.evtetec.navigation.resource;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.navigation.module.Menu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单业务方法
 */
public class NavigationService {
	
	/**
	 * Holds the same value as the fun_type filter written literally in the tenant variant of
	 * getMenuTypeList.
	 */
	public static String funType = "nav";

    /**
     * 描述:根据传入的id查找菜单信息
     */
    public Menu getMenuInfo(String id) {
        String tenantCode = ContextFactory.getContext().getTenantCode();
    	Menu menu = null;
        List lstParameters = new ArrayList();
        lstParameters.add(id);

        // The correlated subquery fills parent_name with the name of the row whose id equals
        // parent_id, or null when no such row exists.
        String sql = "SELECT t1.*, "
        		+ "(select name from TL_HORIZON_NAVIGATION t2 where t2.id=t1.parent_id ) as  parent_name"
                + " FROM TL_HORIZON_NAVIGATION t1" + " WHERE  t1.id = ?";

        menu = (Menu) Access.getSingleObject(sql, lstParameters, Menu.class, tenantCode);

        return menu;
    }

    /**
     * 描述:更新菜单信息
     */
    public boolean setMenuInfo(Menu menu) {
        boolean isSuccess = true;
        LinkedHashMap map = new LinkedHashMap();
        String parentId =  menu.getParentId();
        
        // The parent comes from the category name, not from the menu's parent id field, which is
        // replaced in both branches. A new name queues a category insert in map and uses its
        // generated id; an existing name has its category id looked up.
        if (!navTypeIsExist(menu.getParentName())) {
            parentId = getInsertNavTypeSql(menu.getParentName(), map);
        }else{
        	parentId =  getParentId(menu.getParentName());
        }

        // Parameter order must match the placeholders of the UPDATE below: the ten SET values
        // first, then the id for the WHERE clause.
        List lstParameters = new ArrayList();
        lstParameters.add(menu.getName());
        lstParameters.add(parentId);
        lstParameters.add(menu.getMenuCode());
        lstParameters.add(menu.getPathLink());
        lstParameters.add(menu.getImgLink());
        lstParameters.add(menu.getLinkType());
        lstParameters.add(menu.getLinkTarget());
        lstParameters.add(Integer.valueOf(menu.getOrderNo()));
        lstParameters.add(menu.getActive());
        lstParameters.add(menu.getRemark());
        lstParameters.add(menu.getId());

        String sql = "UPDATE TL_HORIZON_NAVIGATION "
                + "   SET name = ?, parent_id = ?, menu_code = ?, path_link = ?, "
                + "       img_link = ?, link_type = ?, link_target = ?, order_no = ?, active = ?, "
                + "       remark = ? WHERE id = ?";

        // Keyed by SQL text; a category insert queued earlier stays first in the map's insertion
        // order, and the update follows it.
        map.put(sql, lstParameters);

        String tenantCode = ContextFactory.getContext().getTenantCode();

        isSuccess = Access.executeUpdate(map, tenantCode);

        return isSuccess;
    }

    public boolean addMenuInfo(Menu menu) {
        boolean isSuccess = true;
        LinkedHashMap map = new LinkedHashMap();
        String parentId = menu.getParentId();
        
        // Same name-based parent resolution as setMenuInfo, including the queued category insert
        // for a new name.
        if (!navTypeIsExist(menu.getParentName())) {
            parentId = getInsertNavTypeSql(menu.getParentName(), map);
        }else{
        	parentId =  getParentId(menu.getParentName());
        	
        }
        // A fresh id from Access.getUUID becomes the new menu's primary key; the parameters then
        // follow the INSERT column list in order.
        String menuId = Access.getUUID();
        List lstParameters = new ArrayList();
        lstParameters.add(menuId);
        lstParameters.add(menu.getName());
        lstParameters.add(parentId);
        lstParameters.add(menu.getMenuCode());
        lstParameters.add(menu.getPathLink());
        lstParameters.add(menu.getImgLink());
        lstParameters.add(menu.getLinkType());
        lstParameters.add(menu.getLinkTarget());
        lstParameters.add(Integer.valueOf(menu.getOrderNo()));
        lstParameters.add(menu.getActive());
        lstParameters.add(menu.getRemark());

        String sql = "INSERT INTO TL_HORIZON_NAVIGATION (id, name, parent_id, menu_code, path_link, "
                + "img_link, link_type,link_target, order_no, active, remark)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        
        map.put(sql, lstParameters);

        String tenantCode = ContextFactory.getContext().getTenantCode();
        isSuccess = Access.executeUpdate(map, tenantCode);

        return isSuccess;
    }

    public boolean deleteMenuInfo(Menu menu) {

        String tenantCode = ContextFactory.getContext().getTenantCode();

        boolean isSuccess = true;

        List lstParameters = new ArrayList();
        // The id is bound twice, once per placeholder, so the row and its direct children are
        // removed in one statement; rows two or more levels below are not matched.
        lstParameters.add(menu.getId());
        lstParameters.add(menu.getId());

        String sql = "DELETE FROM TL_HORIZON_NAVIGATION WHERE id = ? OR parent_id = ?";

        LinkedHashMap map = new LinkedHashMap();
        map.put(sql, lstParameters);

        isSuccess = Access.executeUpdate(map, tenantCode);

        return isSuccess;

    }

    /**
     * 描述:获取菜单项
     */
    public List getLeftTree() {
        List leftTree = new ArrayList();
        // Returns top-level rows under 'root_node_id' sorted by order_no; neither parameters nor a
        // tenant code are passed to Access.
        String strSQL = "SELECT * FROM TL_HORIZON_NAVIGATION where parent_id='root_node_id' ORDER BY order_no,parent_id";
        leftTree = Access.getMultiObject(strSQL, null, Menu.class);
        return leftTree;
    }
    
    public List getLeftTree(String tenantCode) {
        List leftTree = new ArrayList();
        List lstConditions = new ArrayList();
        lstConditions.add(tenantCode);
        // Same top-level rows, limited to those linked to the given tenant through
        // tsr_horizon_tenant_module.ussd_id.
        String strSQL = "SELECT n.* FROM TL_HORIZON_NAVIGATION n,tsr_horizon_tenant_module t where n.parent_id='root_node_id' and " +
        		"t.ussd_id=n.id and t.tenant_code=? ORDER BY n.order_no,n.parent_id";
        leftTree = Access.getMultiObject(strSQL, lstConditions, Menu.class);
        return leftTree;
    }

    /**
     * 描述:根据父id获取菜单
     */
    public List getMenusInfoByParentId(String parentId) {
        List lstConditions = new ArrayList();
        lstConditions.add(parentId);

        // Only active rows ('1') under the given parent, sorted by order_no.
        String strSQL = "SELECT * FROM TL_HORIZON_NAVIGATION where parent_id=? AND ACTIVE = '1' ORDER BY ORDER_NO";
        return Access.getMultiObject(strSQL, lstConditions, Menu.class);
    }

    /**
     * 描述:根据code获取菜单
     */
    public Menu getMenuInfoByMenuCode(String menuCode) {

        List lstConditions = new ArrayList();
        lstConditions.add(menuCode);

        // Matches active rows only, and the lookup runs without a tenant code.
        String strSQL = "SELECT * FROM TL_HORIZON_NAVIGATION WHERE MENU_CODE = ? AND ACTIVE = '1' ORDER BY ORDER_NO";

        return (Menu) Access.getSingleObject(strSQL, lstConditions, Menu.class);

    }

    /**
     * 描述:检查功能code是否存在
     */
    public boolean duplicateMenuCode(String menuCode, String id) {
        String tenantCode = ContextFactory.getContext().getTenantCode();
        List lstConditions = new ArrayList();
        lstConditions.add(menuCode);
        lstConditions.add(id);

        // The code counts as taken when any row other than the given id uses it. For example,
        // editing menu A with its code unchanged finds nothing, but a second row B holding that
        // code returns true.
        String sql = "SELECT * FROM TL_HORIZON_NAVIGATION WHERE MENU_CODE= ? AND ID <> ?";
        List list = Access.getMultiList(sql, lstConditions, tenantCode);
        if (!list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 描述:获取所有菜单
     */
    public List getMenuList() {
        String sql = "SELECT t1.*, t2.name parent_name FROM TL_HORIZON_NAVIGATION t1, TL_HORIZON_NAVIGATION t2 "
                + "WHERE t1.parent_id = t2.id and t1.active='1' and t2.parent_id='root_node_id' order by t1.order_no";
        List menu = Access.getMultiObject(sql, null, Menu.class);
        return menu;
    }


    /**
     * 描述:获取菜单分类
     */
    public List getMenuTypeList() {
        // Lists categories with their count of active child menus, returned in the remark field;
        // the HAVING clause drops categories that have no active children.
        String sql = "SELECT t2.id, t2.name,t2.order_no,count(t1.id) as remark "
                + "FROM TL_HORIZON_NAVIGATION t1, TL_HORIZON_NAVIGATION t2 "
                + "WHERE t1.parent_id = t2.id and t1.active='1' and t2.parent_id='root_node_id' group by t2.id, t2.name,t2.order_no having count(t1.id)>0 order by order_no";
        List menu = Access.getMultiObject(sql, null, Menu.class);
        return menu;
    }
    
    public List getMenuTypeList(String tenantCode) {
        List lstConditions = new ArrayList();
        lstConditions.add(tenantCode);
        // In the tenant variant, only categories assigned to the tenant with fun_type 'nav' are
        // kept, and they are sorted by t2.id rather than order_no.
        String sql = "SELECT t2.id, t2.name,t2.order_no,count(t1.id) as remark "
                + "FROM TL_HORIZON_NAVIGATION t1, TL_HORIZON_NAVIGATION t2,TSR_HORIZON_TENANT_MODULE te "
                + "WHERE t1.parent_id = t2.id and t1.active='1' and t2.parent_id='root_node_id' and t2.id=te.ussd_id and te.fun_type='nav'"
                + " and te.tenant_code=? group by t2.id, t2.name,t2.order_no having count(t1.id)>0 order by t2.id";
        List menu = Access.getMultiObject(sql, lstConditions, Menu.class);
        return menu;
    }
    
    public boolean navTypeIsExist(String navTypeName){
    	List lstConditions = new ArrayList();
    	lstConditions.add(navTypeName);
    	// A category is a row with link_type 'root'. Names are matched exactly, and more than one
    	// match still counts as existing.
    	String sql = "select id from TL_HORIZON_NAVIGATION where name=? and link_type='root'";
    	int i = Access.getRsCount(sql, lstConditions);
    	if(i>0){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public String getParentId(String parentName){
    	List lstConditions = new ArrayList();
    	lstConditions.add(parentName);
    	// Expects a category with this name to exist, as navTypeIsExist confirms first; the id
    	// column is read from the returned map.
    	String sql = "select id from TL_HORIZON_NAVIGATION where name=? and link_type='root'";
    	Map map = Access.getSingleMap(sql, lstConditions);
    	return map.get("id").toString();
    }
    
    public int navTypeCount(){
    	// Counts every category row; getInsertNavTypeSql uses this to place a new category after
    	// the existing ones.
    	String sql = "select id from TL_HORIZON_NAVIGATION where link_type='root'";
    	int i = Access.getRsCount(sql, null);
    	return i;
    }
    
    /**
     * Builds the category insert but does not run it: the SQL and its parameters go into hashMap,
     * and the generated id is returned for use as the new menu's parent. The category's menu_code
     * equals its id, and order_no is the category count plus one, so three existing categories
     * give "4".
     */
    public String getInsertNavTypeSql(String name,LinkedHashMap hashMap){
    	String sql = "insert into TL_HORIZON_NAVIGATION(id,name,parent_id,menu_code,link_type,order_no,active) "
    			+ "values (?,?,?,?,?,?,?)";
    	List para = new ArrayList();
    	String id = Access.getUUID();
    	String parentId ="root_node_id";
    	String menuCode = id;
    	String linkType ="root";
    	String orderNo= String.valueOf(navTypeCount()+1);
    	String active = "1";
    	para.add(id);
    	para.add(name);
    	para.add(parentId);
    	para.add(menuCode);
    	para.add(linkType);
    	para.add(orderNo);
    	para.add(active);
    	hashMap.put(sql,para);
    	return id;
    }
    
    public boolean isEmptyNavType(String navId){
    	List lstConditions = new ArrayList();
    	lstConditions.add(navId);
    	// Returns true when no row, active or not, has navId as its parent.
    	String sql = "select id from TL_HORIZON_NAVIGATION where parent_id=?";
    	int rs = Access.getRsCount(sql, lstConditions);
    	if(rs>0){
    		return false;
    	}else{
    		return true;
    	}
    }
    
    public Menu getNavInfoByTenantId(String tenantId){
    	List lstConditions = new ArrayList();
    	lstConditions.add(tenantId);
    	// Looks up the module row by its own id, then loads the navigation row named by its
    	// ussd_id through getMenuInfo.
    	String sql = "select ussd_id from tsr_horizon_tenant_module where id=?";
    	Map map = Access.getSingleMap(sql, lstConditions);
    	String navId = (String) map.get("ussd_id");
    	return getMenuInfo(navId);
    }

}
