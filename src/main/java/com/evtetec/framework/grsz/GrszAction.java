/*
 * Handles a user's personal settings: the home page type and role, the page style, the signature
 * image, and the portal layout that follows from them. Each action method gets the tenant code and
 * request parameters from the Context returned by ContextFactory.getContext(). It then runs SQL
 * through Access against that tenant's database and reports back through request attributes,
 * messages and a result string such as "success" or "error". The static getters read single
 * columns of the same per-user config row for other callers. Layout actions delegate to the
 * LayoutOperInterface instance and LayoutTools; getUserLayoutContent first maps the stored home
 * page type to a layout owner key, then loads or creates that layout.
 */
package com.evtetec.framework.grsz;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.file.AttachmentUtil;
import com.evtetec.layout.LayoutContent;
import com.evtetec.layout.LayoutOperImpl;
import com.evtetec.layout.LayoutOperInterface;
import com.evtetec.layout.LayoutTools;
import com.evtetec.util.StringUtil;
import com.evtetec.util.SystemParameterUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 个人设置Action类
 */
public class GrszAction {

	/**
	 * Shared by addGrszGxhym, updateGrszGxhym and updatePageStyle; the parameters go style first,
	 * then user ID, so each caller builds its list in that order.
	 */
	private String UPDATE_USERSTYLE = "UPDATE TO_HORIZON_USER SET USER_STYLE=? WHERE ID=?";
	
	/**个人设置-工作环境SQL查询语句*/
    private final String SELECT_GRSZ_GXHYM = "SELECT mrsy, roleid FROM TS_HORIZON_Personal_config WHERE USERID=?";
    
    /**个人设置-工作环境新增SQL语句*/
    private final String ADD_GRSZ_GXHYM = "INSERT INTO TS_HORIZON_Personal_config (ID,USERID,MRSY,ROLEID)VALUES (?,?,?,?)";
    
    /**个人设置-工作环境更新SQL语句*/
    private final String UPDATE_GRSZ_GXHYM = "UPDATE TS_HORIZON_Personal_config SET MRSY=?,ROLEID=? WHERE USERID=?";
    
    /**个人设置-签名图片SQL查询语句*/
    private final String SELECT_GRSZ_QMTP = "SELECT qmtp FROM TS_HORIZON_Personal_config WHERE USERID=?";
    
    /**个人设置-签名图片新增SQL语句*/
    private final String ADD_GRSZ_QMTP = "INSERT INTO TS_HORIZON_Personal_config (ID,USERID,QMTP)VALUES (?,?,?)";
    
    /**个人设置-签名图片更新SQL语句*/
    private final String UPDATE_GRSZ_QMTP = "UPDATE TS_HORIZON_Personal_config SET QMTP=? WHERE USERID=?";
    
    /**个人设置-签名图片删除SQL语句*/
    private final String DELETE_GRSZ_QMTP = "UPDATE TS_HORIZON_Personal_config SET QMTP='' WHERE USERID=?";
    
    /**
     * Layout storage operations; callers treat a null result from getUserLayoutContent as meaning
     * no layout exists yet for that key, and create one.
     */
    private LayoutOperInterface coi = new LayoutOperImpl(); 
    
    /**
     * Used only by addMethod to choose between updating and adding a layout.
     */
    private LayoutTools lt = new LayoutTools();
    
    /**
     * Read once per instance when the action is created; getUserLayoutContent and changeLayout
     * replace a null or empty value with three empty doms, and the replacement stays on this
     * instance for later calls.
     */
    private String DEFAULT_LAYOUT_CONTENT = SystemParameterUtil.getSystemInfo("DEFAULT_LAYOUT_CONTENT");
    
    /**
     * 获得指定用户的默认首页信息
     * @param userid
     * 			  String
     * @return mrsy
     * 		      String
     */
    public static String getMrsy(String userid) { 
		// An empty string, not null, is returned when the user has no config row.
		String mrsy = "";
		String sql = "select mrsy from TS_HORIZON_Personal_config where userid = ?";
		List lstConditions = new ArrayList(1);
		lstConditions.add(userid);		
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		// getMultiList returns rows as lists of columns; only the first row's first column is
		// read, so any further rows for the same user are ignored.
		List list = Access.getMultiList(sql,lstConditions,dbIdentifier);
		if(!(list == null || list.size() == 0)){
			mrsy = (String) ((List) list.get(0)).get(0);
		}
		return mrsy;
    }
    /**
     * Same lookup as getMrsy but on the roleid column; returns an empty string when the user has
     * no config row.
     */
    public static String getJssy(String userid) { 
		String jssy = "";
		String sql = "select roleid from TS_HORIZON_Personal_config where userid = ?";
		List lstConditions = new ArrayList(1);
		lstConditions.add(userid);		
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		List list = Access.getMultiList(sql,lstConditions,dbIdentifier);
		if(!(list == null || list.size() == 0)){
			jssy = (String) ((List) list.get(0)).get(0);
		}
		return jssy;
    }
    /**
     * 查询指定用户签名图片信息
     * @param userid
     * 			  String
     * @return qmtp
     * 			String
     */
    public static String getQmtp(String userid){
        // Returns the same column that getGrszQmtp reads and that delGrszQmtp passes to
        // AttachmentUtil as an attachment ID; empty when no row exists.
        String qmtp = "";
        String sql = "select qmtp from TS_HORIZON_Personal_config where userid = ?";
        List lstConditions = new ArrayList(1);
		lstConditions.add(userid);		
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		List list = Access.getMultiList(sql,lstConditions,dbIdentifier);
		if(!(list == null || list.size() == 0)){
		    qmtp = (String) ((List) list.get(0)).get(0);
		}
        return qmtp;
    }

    /**
     * 获得指定用户的X轴偏移量
     * @param userid
     * 			  String
     * @return xAxisOffset
     * 		      int
     */
    public static int getXAxisOffset(String userid) { 
		// Defaults to 0, so a missing row or a blank column means no offset.
		int xAxisOffset = 0;
		String sql = "select xaxisoffset from TS_HORIZON_Personal_config where userid = ?";
		List lstConditions = new ArrayList(1);
		lstConditions.add(userid);		
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		List list = Access.getMultiList(sql,lstConditions,dbIdentifier);
		// Both null and empty column values fall through to the default; otherwise the value must
		// be a numeric string, e.g. "12" gives 12, while text such as "12px" makes
		// Integer.parseInt throw NumberFormatException.
		if((list != null && list.size() > 0) && (((List) list.get(0)).get(0) != null && !"".equals(((List) list.get(0)).get(0)))){
		    xAxisOffset= Integer.parseInt((String) ((List) list.get(0)).get(0));
		}
		return xAxisOffset;
    }
    
    /**
     * 获得指定用户的Y轴偏移量
     * @param userid
     * 			  String
     * @return yAxisOffset
     * 		      int
     */
    public static int getYAxisOffset(String userid) { 
		// Mirrors getXAxisOffset on the yaxisoffset column, with the same zero default and parse
		// rules.
		int yAxisOffset = 0;
		String sql = "select yaxisoffset from TS_HORIZON_Personal_config where userid = ?";
		List lstConditions = new ArrayList(1);
		lstConditions.add(userid);		
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		List list = Access.getMultiList(sql,lstConditions,dbIdentifier);
		if((list != null && list.size() > 0) && (((List) list.get(0)).get(0) != null && !"".equals(((List) list.get(0)).get(0)))){
		    yAxisOffset= Integer.parseInt((String) ((List) list.get(0)).get(0));
		}		
		return yAxisOffset;
    }
	
    /**
     * 查询个人设置-工作环境信息
     * @return
     * 			  String
     */
    public String selGrszGxhym() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
        /*----------获得查询条件参数----------*/
    	String userid = context.getParameter("userid");
    	// The user ID comes from a request parameter, not the session, so it must be present;
    	// without it the page gets a message and the "error" result.
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	
		/*-------构造Select语句查询参数---------*/
		//查询条件list初始1个条件值（用户ID）及构造list
		List lstConditions = new ArrayList(1);
		lstConditions.add(userid);
		
		//查询用户的默认首页及角色
        List lGrszGxhym = Access.getSingleList(SELECT_GRSZ_GXHYM, lstConditions, dbIdentifier);
        
        // getSingleList yields one row as a flat column list in SELECT order, so index 0 is mrsy
        // and index 1 is roleid.
        if((lGrszGxhym != null) && (lGrszGxhym.size() > 0)) {
        	String mrsy = (String) lGrszGxhym.get(0);
			String roleid = (String) lGrszGxhym.get(1);
			context.setRequestAttribute("mrsy",mrsy);
			context.setRequestAttribute("roleid",roleid);
			// These attributes are set only when a row exists; for a user without settings the
			// page receives none of mrsy, roleid or editflag.
			context.setRequestAttribute("editflag","edit");
        }
        
        return "success";
    }
    
    /**
     * 添加个人设置-工作环境信息
     * @return
     * 	  		 String
     */
    public String addGrszGxhym() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
        /*----------获得查询条件参数----------*/
        //获得用户ID，参数userid
    	String userid = context.getParameter("userid");
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	//个人设置只能是当前登录用户本人的
    	if(!userid.equals(context.getUserId())) {
    		// Rejects any userid parameter that differs from the logged-in user, so this action
    		// only writes the caller's own config row.
    		context.setMessage(" 只能查看或修改本人的个人设置!!! ");
    		return "error";
    	}

		//ID
		String id = Access.getUUID();
    	
    	/**默认首页*/
    	String mrsy = context.getParameter("mrsy");
    	/**用户风格 userStyle*/
    	String userStyle = context.getParameter("userStyle");
    	/**角色RoleId*/
    	String roleId = context.getParameter("roleId");
    	
		/**构造SQL语句查询参数,待保存信息*/
    	//定义Map存储SQL语句
		LinkedHashMap mapSqlParameters = new LinkedHashMap(2);
		//先用于保存参数信息，然后再放入map集合
		List addSzList = new ArrayList(4);
		// The order matches the ADD_GRSZ_GXHYM columns: ID, USERID, MRSY, ROLEID.
		addSzList.add(id);
		addSzList.add(userid);
		addSzList.add(mrsy);
		addSzList.add(roleId);
		//SQL语句存入map集合
		mapSqlParameters.put(ADD_GRSZ_GXHYM,addSzList);
		//保存USER_STYLE字段值
		//先用于保存参数信息，然后再放入map集合
		List lstConditions = new ArrayList(2);
		// LinkedHashMap keeps insertion order, so in the map handed to Access.executeUpdate the
		// config insert comes before this style update.
		lstConditions.add(userStyle);
		lstConditions.add(userid);
		//SQL语句存入map集合
		mapSqlParameters.put(UPDATE_USERSTYLE,lstConditions);
	
		//执行更新操作
		boolean isOk = Access.executeUpdate(mapSqlParameters,dbIdentifier);
	    //无论更新操作成功与否，均返回成功页面
	    if (!isOk) {
	    	// A failure only adds a message; the result stays "success", so the same page is shown
	    	// either way.
	    	context.setMessage("个人设置添加失败，请再试一次。");
	    }
        return "success";
    }
    
    /**
     * 修改个人设置-工作环境信息
     * @return
     * 	  String 
     */
    public String updateGrszGxhym() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
		/*----------获得查询条件参数----------*/ 
		//获得用户ID，参数userid
    	String userid = context.getParameter("userid");
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	//个人设置只能是当前登录用户本人的
    	if(!userid.equals(context.getUserId())) {
    		context.setMessage(" 只能查看或修改本人的个人设置!!! ");
    		return "error";
    	}

    	/**默认首页*/
    	String mrsy = context.getParameter("mrsy");
    	/**用户风格 userStyle*/
    	String userStyle = context.getParameter("userStyle");
    	/**角色RoleId*/
    	String roleId = context.getParameter("roleId");
    	
		//定义Map存储SQL语句
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		//保存将要更新的首页设置信息
		//先用于保存参数信息，然后再放入map集合
	    List updateSzList = new ArrayList(3);
	    // The order follows UPDATE_GRSZ_GXHYM: MRSY, ROLEID, then the USERID used in the WHERE
	    // clause.
	    updateSzList.add(mrsy);
	    updateSzList.add(roleId);
	    updateSzList.add(userid);
	   	//SQL语句存入map集合
	    mapSqlParameters.put(UPDATE_GRSZ_GXHYM,updateSzList);
	    
	    //保存USER_STYLE字段值
		//先用于保存参数信息，然后再放入map集合
		List lstConditions = new ArrayList(2);
		lstConditions.add(userStyle);
		lstConditions.add(userid);
		//SQL语句存入map集合
		mapSqlParameters.put(UPDATE_USERSTYLE,lstConditions);
	    
		//执行更新操作
		boolean isOk = Access.executeUpdate(mapSqlParameters,dbIdentifier);
	    //无论更新操作成功与否，均返回成功页面
	    if (!isOk) {
	    	context.setMessage("个人设置更新失败，请再试一次。");
	    }
        return "success";
    }
    
    /**
     * 查询个人设置-签名图片信息
     * @return
     * 		  String
     */
    public String selGrszQmtp() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
		/*-------构造Select语句查询参数---------*/
		//查询条件list初始化条件值，及构造list
		List lstConditions = new ArrayList(1);
		// Uses the session user instead of a userid parameter, so no parameter check is needed and
		// a user only sees their own image.
		lstConditions.add(context.getUserId());
		
		//查询当前用户的签名图片
        List lGrszQmtp = Access.getSingleList(SELECT_GRSZ_QMTP, lstConditions, dbIdentifier);
        
        if((lGrszQmtp != null) && (lGrszQmtp.size() > 0)) {
        	String qmtp = (String) lGrszQmtp.get(0);
			context.setRequestAttribute("qmtp",qmtp);
			// editflag is set only when a row was found.
			context.setRequestAttribute("editflag","edit");
        }
        
        return "success";
    }
    
    /**
     * 添加个人设置-签名图片信息
     * @return
     * 		  String 
     */
    public String addGrszQmtp() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
        /*----------获得查询条件参数----------*/
        //获得用户ID，参数userid
    	String userid = context.getParameter("userid");
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	//个人设置只能是当前登录用户本人的
    	if(!userid.equals(context.getUserId())) {
    		context.setMessage(" 只能查看或修改本人的个人设置!!! ");
    		return "error";
    	}

		//ID
		String id = Access.getUUID();
    	
    	/**签名图片*/
    	String qmtp = context.getParameter("qmtp");
		
		/**构造SQL语句查询参数,待保存信息*/
		List addSzList = new ArrayList(3);
		// The order matches the ADD_GRSZ_QMTP columns: ID, USERID, QMTP.
		addSzList.add(id);
		addSzList.add(userid);
		addSzList.add(qmtp);
	
		//执行更新操作
		boolean isOk = Access.executeUpdate(ADD_GRSZ_QMTP,addSzList,dbIdentifier);
	    //更新操作成功，返回成功页面，否则返回错误页面
	    if (!isOk) {
	    	// Unlike the home page actions, a failed signature save returns "error".
	    	context.setMessage("个人设置添加失败，请再试一次。");
	    	return "error";
	    }
        return "success";
    }
    
    /**
     * 修改个人设置-签名图片信息
     * @return
     * 		  String 
     */
    public String updateGrszQmtp() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
		/*----------获得查询条件参数----------*/ 
		//获得用户ID，参数userid
    	String userid = context.getParameter("userid");
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	//个人设置只能是当前登录用户本人的
    	if(!userid.equals(context.getUserId())) {
    		context.setMessage(" 只能查看或修改本人的个人设置!!! ");
    		return "error";
    	}

    	/**签名图片*/
    	String qmtp = context.getParameter("qmtp");
    	
		//先用于保存参数信息
	    List updateSzList = new ArrayList(2);
	    // QMTP comes first, then the user ID for the WHERE clause.
	    updateSzList.add(qmtp);
	    updateSzList.add(userid);
		
		//执行更新操作
		boolean isOk = Access.executeUpdate(UPDATE_GRSZ_QMTP,updateSzList,dbIdentifier);
	    //执行更新操作成功，则返回相应页面，否则返回错误
	    if (!isOk) {
	        context.setMessage("个人设置更新失败，请再试一次。");
    		return "error";
	    }
        return "success";
    }
    
    /**
     * 删除个人设置-签名图片信息
     * @return
     * 		  String 
     */
    public String delGrszQmtp() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
		/*----------获得查询条件参数----------*/ 
		//获得用户ID，参数userid
    	String userid = context.getParameter("userid");
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	//个人设置只能是当前登录用户本人的
    	if(!userid.equals(context.getUserId())) {
    		context.setMessage(" 只能查看或修改本人的个人设置!!! ");
    		return "error";
    	}
    	
    	//先用于保存参数信息
	    List lstConditions = new ArrayList(1);
	    lstConditions.add(userid);
		
		// The attachment ID must be read before DELETE_GRSZ_QMTP blanks the QMTP column; reading
		// it afterwards would pass an empty ID to deleteAttachment.
		String[] ids = new String[1];
		ids[0] = getGrszQmtp(userid);

		//执行更新操作
		boolean isOk = Access.executeUpdate(DELETE_GRSZ_QMTP,lstConditions,dbIdentifier);
		//删除附件
		boolean delisOk = AttachmentUtil.deleteAttachment(ids);
	    //无论操作成功与否，均返回成功页面
	    if (!isOk || !delisOk) {
	        context.setMessage("签名图片删除失败，请再试一次。");
	    }
        return "success";
    }
    
    /**
     * 查询个人设置-签名图片
     * @param userid
     * @return qmtp 签名图片ID
     */
    private String getGrszQmtp(String userid){
    	// Private counterpart of getQmtp using SELECT_GRSZ_QMTP; returns an empty string when no
    	// row exists.
    	String qmtp = "";
    	
    	/*-------构造Select语句查询参数---------*/
		//查询条件list初始条件值，及构造list
		List lstConditions = new ArrayList(1);
		lstConditions.add(userid);
		
		//取得系统的上下文信息
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		//查询用户的签名图片
		List list = Access.getMultiList(SELECT_GRSZ_QMTP,lstConditions,dbIdentifier);
		if(!(list == null || list.size() == 0)){
			qmtp = (String) ((List) list.get(0)).get(0);
		}
    	
    	return qmtp;
    }
    
    /**
     * 查询个人设置-常用意见
     * @return
     * 		  String
     */
    public String selGrszCyyj() {
    	
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        context.getTenantCode();
        
        /*----------获得查询条件参数----------*/
    	String userid = context.getParameter("userid");
    	// This action only validates the user ID and ownership; no query runs, and the result
    	// depends on these checks alone.
    	if(!StringUtil.hasValue(userid)) {
    		context.setMessage(" 未获得用户ID!!! ");
    		return "error";
    	}
    	//个人设置只能是当前登录用户本人的
    	if(!userid.equals(context.getUserId())) {
    		context.setMessage(" 只能查看或修改本人的个人设置!!! ");
    		return "error";
    	}
        return "success";
    }
    
    /**
     * 更新当前用户的页面风格
     * @return String
     */
    public String updatePageStyle(){
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        
        String userStyle = context.getParameter("userStyle");
        // The style value comes from the request but the user ID comes from the session, so only
        // the caller's own style changes.
        String userId = context.getUserId();
        
        //查询条件list初始条件值，及构造list
		List lstConditions = new ArrayList(2);
		lstConditions.add(userStyle);
		lstConditions.add(userId);
        
		boolean isOk = Access.executeUpdate(UPDATE_USERSTYLE,lstConditions,dbIdentifier);
        // Both outcomes return "success"; the caller learns the outcome from the response body,
        // the string "true" or "false".
        if(!isOk){
        	context.setResponseContent("false");
            return "success";
        }
        context.setResponseContent("true");
        return "success";
    }
    
    /**
     * 获得用户布局内容
     * @return String
     */
    public String getUserLayoutContent(){
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // 取数据库标识
        String dbIdentifier = context.getTenantCode();
        String userId = context.getUserId();
        // The user ID and department ID serve as layout owner keys when the home page type is
        // custom or department.
        String deptId = context.getDeptId();

        /*-------构造Select语句查询参数---------*/
        //查询条件list初始条件值，及构造list
        List lstConditions = new ArrayList(1);
        lstConditions.add(userId);
        
        /*判断是否启用了自定布局*/
        List lGrszGxhym = Access.getSingleList(SELECT_GRSZ_GXHYM, lstConditions, dbIdentifier);
        
        String mrsy = "xtsy";
        String roleId = "";
        // Falls back to the system home page "xtsy" when there is no row or the mrsy column is
        // null or empty; roleId then stays empty.
        if((lGrszGxhym != null) && (lGrszGxhym.size() > 0) && (lGrszGxhym.get(0) != null && !"".equals(lGrszGxhym.get(0)))) {
        	mrsy = (String) lGrszGxhym.get(0);
			roleId = (String) lGrszGxhym.get(1);
			context.setRequestAttribute("mrsy",mrsy);
			context.setRequestAttribute("roleid",roleId);
			context.setRequestAttribute("editflag","edit");
        }else{
        	/**默认使用系统首页*/
			context.setRequestAttribute("mrsy","xtsy");
			context.setRequestAttribute("roleid","");
			context.setRequestAttribute("editflag","edit");
        }
        /*取得标识类型，参数中没有时从请求属性中获取*/
        String flag = context.getParameter("flag");
        if (!StringUtil.hasValue(flag)) {
        	// Used when the request carries no flag, for example the "edit" value that
        	// changeLayout, changeGrsz and addLayoutContent place in request attributes.
        	flag = (String) context.getRequestAttribute("flag");
        }
        // A null flag passes this check, so the layout is still loaded or created and the null
        // case is answered at the end.
        if (flag != null && !flag.equals("edit") && !flag.equals("view")) {
            context.setMessage("非法参数flag");
            return "error";
        }
        // Maps the home page type to the layout owner key: "xtsy" to "public", "zdzsy" to the user
        // ID, "bmsy" to the department ID, "jssy" to the role ID; e.g. mrsy "bmsy" for a user in
        // department D loads D's layout, and any other value leaves the key empty.
        String layoutType = "";
        if("xtsy".equals(mrsy)){
       		layoutType = "public";
        }
        if("zdzsy".equals(mrsy)){
        	layoutType = userId;
        }
        if("bmsy".equals(mrsy)){
        	layoutType = deptId;
        }
        if("jssy".equals(mrsy)){
        	layoutType = roleId;
        }
        LayoutContent lc = coi.getUserLayoutContent(layoutType);
        String s;
        // No layout exists for this key yet, so one is created under layout ID "default" with the
        // default content.
        if (lc == null) {
        	
            if (DEFAULT_LAYOUT_CONTENT == null || "".equals(DEFAULT_LAYOUT_CONTENT)) {
                /*-- 如果没有自定义内容，自动设置一个默认内容 --*/
                DEFAULT_LAYOUT_CONTENT = "dom0:|dom1:|dom2:|";
            }
            /*-- 为用户自动添加一个默认页面布局 --*/
            lc = coi.addLayoutContent(layoutType, "default",DEFAULT_LAYOUT_CONTENT);
            // Creation failed, so there is no layout to render.
            if (lc == null) {
                context.setMessage("系统无法为您自动设置默认布局！");
                s = "error";
                return s;
            }
        }
        // A stored layout with empty content gets three empty doms in memory only; nothing here
        // writes the change back.
        if (lc.getContent() == null || "".equals(lc.getContent())) {
            /*-- 如果没有自定义内容，自动设置一个默认内容 --*/
            lc.setContent("dom0:|dom1:|dom2:|");
        }
        // ulc is set before the flag is examined, so even the null flag error path carries the
        // layout attribute.
        context.setRequestAttribute("ulc", lc);
        if (flag == null) {
            context.setMessage("未获得标识类型值,参数名称：flag");
            s = "error";
        } else if (flag.equals("view")) {
            /*-- 按照不同的标识生成不同的结果 --*/
        	s = lc.getLayoutCode();
        } else if (flag.equals("edit")) {
        	// The layout code gets "edit" appended, e.g. code "L3" gives "L3edit", so edit and
        	// view resolve to separate result names.
        	s = lc.getLayoutCode() + flag;
        } else {
            context.setMessage("错误的标识类型值：" + flag + ",参数名称：flag");
            s = "error";
        }
        return s;
    }

    /**
     *  改变页面布局方式
     * @return String
     */
    public String changeLayout() {
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        // Layout changes always target the user's own layout, keyed by user ID, whatever the home
        // page type.
        String userId = context.getUserId();
        String newLayoutId = context.getParameter("layoutId");
        String type =context.getParameter("type");
        // The layoutId parameter is expected as "<layout id>|<module count>", e.g. "L2|3" gives
        // s[0] = "L2" and a new size of 3.
        String[] s = newLayoutId.split("\\|");
        LayoutContent lc = coi.getUserLayoutContent(userId);
        int newLayoutSize = Integer.parseInt(s[1]); // 得到所选择布局的模块个数
        boolean isOk = false;
        // An existing layout is rearranged to the new layout and module count; otherwise a new one
        // is created with the default content, and the module count is not used.
        if (lc != null) {
            isOk = coi.changeLayout(lc, s[0], newLayoutSize);
        } else {
            if (DEFAULT_LAYOUT_CONTENT == null || "".equals(DEFAULT_LAYOUT_CONTENT)) {
                /*-- 如果没有自定义内容，自动设置一个默认内容 --*/
                DEFAULT_LAYOUT_CONTENT = "dom0:|dom1:|dom2:|";
            }
            /*-- 为用户自动添加一个页面布局 --*/
            LayoutContent lc1 = coi.addLayoutContent(userId, s[0],DEFAULT_LAYOUT_CONTENT);
            isOk = (lc1 != null);
        }
        if (isOk) {
            context.setRequestAttribute("userId", userId);
            context.setRequestAttribute("flag", "edit");
            context.setMessage("保存成功！");
            // A non-empty type parameter selects the "public" result instead of "success".
            if(type != null && !type.equals("")){
            	return "public";
            }
            return "success";
        } else {
            context.setMessage("保存失败！");
        }
        return "error";
    }
    /**
     * Switches the user's home page type (xtsy, zdzsy, bmsy, jssy) and role, picking the success
     * message by type; any other type is still saved as given, but with an empty message.
     */
    public String changeGrsz(){
    	Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        
        /*----------获得查询条件参数----------*/
    	String type = context.getParameter("type");
    	String message = "";
    	if ("xtsy".equals(type)) {message="修改为系统首页成功！";}
		if ("zdzsy".equals(type)) {message="修改为自定制首页成功！";}
		if ("bmsy".equals(type)) {message="修改为部门首页成功！";}
		if ("jssy".equals(type)) {message="修改为角色首页成功！";}
		String userId = context.getUserId();
    	String roleId = context.getParameter("roleId");
		//更新首页状态SQL语句：已有个人设置时只更新首页与角色（签名图片及偏移量保留），没有时插入
		String instSql = "INSERT INTO TS_HORIZON_Personal_config (ID,USERID,MRSY,ROLEID) VALUES (?,?,?,?)";
		//查询是否已有个人设置，参数
		List selParameters = new ArrayList();
		selParameters.add(userId);
		// getRsCount on the config SELECT decides between updating the existing row and inserting
		// a new one; both parameter lists are built, but only one is used.
		boolean hasConfig = Access.getRsCount(SELECT_GRSZ_GXHYM,selParameters,dbIdentifier) > 0;
		//执行更新操作，参数
		List updParameters = new ArrayList();
		updParameters.add(type);
		updParameters.add(roleId);
		updParameters.add(userId);
		//执行插入操作，参数
		List instParameters = new ArrayList();
		instParameters.add(Access.getUUID());
		instParameters.add(userId);
		instParameters.add(type);
		instParameters.add(roleId);
		boolean isOk = hasConfig ? Access.executeUpdate(UPDATE_GRSZ_GXHYM,updParameters, dbIdentifier) : Access.executeUpdate(instSql,instParameters, dbIdentifier);
        // The outcome of whichever statement ran decides between "success" with flag "edit" and
        // "error".
        if (isOk) {
        	context.setRequestAttribute("flag", "edit");
        	context.setMessage(message);
			return "success";
        } 
        context.setMessage("首页修改失败，请再试一次。");
    	return "error";
    }
    
    /**
     * 添加动态模块至当前布局
     * @return String
     */
    public String addContent() {
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        /*-- 获取布局ID --*/
        String layoutId = context.getParameter("layoutId");
        /*-- 得到所要添加的模块的项码 --*/
        String contentCode = context.getParameter("contentCode");
        /*-- 获取用户ID --*/
        String userId = context.getUserId();
        LayoutContent lc = coi.getUserLayoutContent(userId);
        // A layoutId sent with the request is kept even when the user has no layout yet; only a
        // missing one becomes "default".
        if (lc == null && layoutId == null) { // 此用户没有设计过页面时，在默认布局上添加
        	layoutId = "default";
        }
        // With no stored layout, the base is DEFAULT_LAYOUT_CONTENT: the system parameter value,
        // unless getUserLayoutContent or changeLayout already replaced it on this instance.
        String contentOld = lc != null ? lc.getContent() : DEFAULT_LAYOUT_CONTENT; // 取出用户以前页面布局内容
        String content = LayoutTools.addDontent2FirstDom(contentOld, contentCode); // 把所要添加的模块项码加入到第一个dom中
        // 如果布局内容存入数据库成功，则返回true，否则返回false
		boolean isOk = addMethod(layoutId, content, userId);
        if (isOk) {
            context.setRequestAttribute("userId", userId);
            context.setMessage("保存成功！");
            return "success";
        } else {
            context.setMessage("保存失败！");
        }
        return "error";
    }
    
    /**
     * 添加模块的方法
     */
    public boolean addMethod(String layoutId, String content, String userId) {
    	// Returns false unless the chosen update or add succeeds; on the add path, success means a
    	// non-null LayoutContent.
    	boolean isOk = false;
    	if (lt.updateOrAdd(userId)) { // 此用户已经设计过页面,则只需更新
            isOk = coi.updateLayoutContent(userId, layoutId, content);
        } else { // 此用户没有设计过页面,则需增加
            LayoutContent lc = coi.addLayoutContent(userId, layoutId, content);
            isOk = (lc != null);
        }
    	return isOk;
    }
    
    /**
     * 把修改的页面布局存入数据库并显示
     * @return String
     */
    public String addLayoutContent() {
    	// 取得系统运行的上下文信息
		Context context = ContextFactory.getContext();
        String userId = context.getUserId();
        String linkType = context.getParameter("auto_judge");
        // Only the custom home page type "zdzsy" is saved; any other auto_judge value skips saving
        // and still returns "success" with flag "edit".
        if(!"zdzsy".equals(linkType)){
        	context.setRequestAttribute("flag", "edit");
            return "success";
        }
        String layoutId = context.getParameter("layoutId");
        String content = context.getParameter("content");
        // 如果布局内容存入数据库成功，则返回true，否则返回false
		boolean isOk = addMethod(layoutId, content, userId);
        if (isOk) {
            context.setRequestAttribute("userId", userId);
            context.setRequestAttribute("flag", "edit");
            context.setMessage("保存成功！");
            return "success";
        } else {
            context.setMessage("保存失败！");
        }
        return "error";
    }
}
