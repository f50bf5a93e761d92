/*
 * Turns the user's authorised menu tree and several menu and view-group tables into browser-ready
 * text. The output is either JavaScript statements that assign an HTML string to a page element,
 * or a MenuNav XML document. Most public methods get a Tree from a MenuAccess made by
 * ResourceFactory, take one node's children and pass each Menu to shared helpers. getMenuLink
 * builds click URLs, getMenuDivHTML builds icon tiles, and getManageMenuInfo with getSubMenuInfo
 * and getSingleMenuInfo write category-filtered XML. Other methods read ts_horizon_menu rows
 * directly for the navigator XML. The getGroup/getGroupMenu pair renders expandable category trees
 * from view groups and carries a div-number counter back to the client as divID.
 */
package com.evtetec.resource.menu;

import com.evtetec.authority.AuthenticationUtil;
import com.evtetec.authority.authentication.Authentication;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Menu;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.resource.ResourceFactory;
import com.evtetec.resource.menu.custom.CustomMenuUtil;
import com.evtetec.taglib.AfterLoginGotoDefaultPath;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.SessionUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.workflow.form.FormStaticFun;
import com.evtetec.workflow.view.View;
import com.evtetec.workflow.view.ViewStaticFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * 类功能描述：动态加载主页的树
 */
public class AjaxTree{

    
    /**
     * 根据上级菜单ID，获取子目录
     * @param request
     * @return
     */
    public static String getHomeMenu(HttpServletRequest request){

        //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树

        // The menuid parameter is required here: the equals call below dereferences it, so a
        // missing parameter ends the request with a NullPointerException.
        String menuGroupID = request.getParameter("menuid");
        // sub is read only when rendering below the root; the value "1" selects the second-level
        // mouse handlers, and any other value selects the plain hide handlers.
        String sub = request.getParameter("sub");
        
        StringBuffer sb = new StringBuffer();
        boolean noSubMenu = true;
        
        // The root id writes into the element nav; any other id writes into "id"+menuid. That is
        // the id given to each placeholder ul emitted below, so a later call with a child's id
        // replaces its "loading..." item.
        boolean rootMenu = menuGroupID.equals("root_node_id");

        if(rootMenu){
            // Opens a single-quoted JavaScript literal that the final "';" closes; the markup
            // inside uses double quotes so it does not end the literal early.
            sb.append("document.all(\"nav\").innerHTML='");
        }
        else{
            sb.append("document.all(\"id").append(menuGroupID).append("\").innerHTML='");
        }

        Node tmpNode = tree.getNode(menuGroupID);
        
        List lstMenu = tmpNode.getChildren();
        
        // Both early exits end the literal with a quote but add no semicolon, so the returned
        // statement differs slightly from the normal path.
        if(lstMenu == null){
    		sb.append("<li>").append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.getFailed",request)).append(menuGroupID).append("</li>'");
            return sb.toString();        	
        }

        if(lstMenu.size() == 0){
        	sb.append("<li>").append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.undefined",request)).append(menuGroupID).append("</li>'");
            return sb.toString();
        }
        
        int n = lstMenu.size();

        //开始处理当前Menu下的目录树
        for(int i = 0; i < n; i++){

        	// Tree children are cast to Menu, so the node must hold Menu objects.
        	Menu menu = (Menu) lstMenu.get(i);
        	
        	// The link is rewritten only when a URL type is set and the link is non-blank; getLink
        	// must then be non-null. Example: type URL, link a.jsp, id 7 gives a.jsp?menuId=7,
        	// while link a.jsp?x=1 gives a.jsp?x=1&menuId=7.
        	if( menu.getUrltype()!=null && menu.getLink().trim().length() > 0){//按链接类型追加菜单ID参数
        		
        		String tmpLink = menu.getLink();
        		
        		// Picks the separator so the appended parameter joins an existing query string
        		// instead of opening a second one.
        		tmpLink+=(tmpLink.indexOf("?")==-1)?"?":"&";
        			
	       		// "URL" is matched case-sensitively, while view and form ignore case. Any other
	       		// type still gets the separator and the raw id, e.g. a.jsp becomes a.jsp?7.
	       		if(menu.getUrltype().equals("URL")){    		
	       			tmpLink+="menuId=";
	       		}else if(menu.getUrltype().equalsIgnoreCase("view")){
	       			// For view and form the link is taken as a view or form id and prefixed with
	       			// the formview path, e.g. v1 with id 7 becomes
	       			// /horizon/formview/view/v1?parentId=7.
	       			tmpLink="/horizon/formview/view/"+tmpLink+"parentId=";
	       		}else if(menu.getUrltype().equalsIgnoreCase("form")){
	   				tmpLink="/horizon/formview/form/"+tmpLink+"parentId=";
	       		}
       			
	       		tmpLink+=menu.getId();
	
	       		// Writes the rewritten link back into the Menu, because the markup built below
	       		// reads it through getLink.
	       		menu.setLink(tmpLink);
	       		
        	}
        	
        	List tmpMenu=menu.getChildren();
        	
        	// Top-level items with children get a down arrow and an empty ul placeholder to be
        	// filled later. Leaves carry their URL in aURL and call ckMenu with the menu target on
        	// click.
        	if(rootMenu){//首页显示一级目录
        		if(tmpMenu !=null&& !tmpMenu.isEmpty()){//含有子目录
            		sb.append("<li class=\"top\" onmouseover=displaySubMenu(this,\"")
            			.append(menu.getId())
            			.append("\") onmouseout=hideSubMenu(this)>")
            			.append("<a href=\"#\" title=\"")
            			.append(menu.getMenuName())
            			.append("\"  class=\"top_link\" >")
            			.append("<span class=\"down\">")
            			.append(menu.getNodeName())
            			.append("</span></a>")
            			.append("<ul class =\"sub\" id=\"id")
            			.append(menu.getId())
            			.append("\"><li>loading...</li></ul>");
        		}else{//无子目录
            		sb.append("<li class=\"top\" onmouseover=displaySubMenu(this) onmouseout=hideSubMenu(this)>")
            		.append("<a href=\"#\"  aURL=\"")
        			.append(menu.getLink())
        			.append("\" ")
            		.append(" onclick=ckMenu(\"")
            		.append(menu.getTarget())
            		.append("\",this)")
        			.append(" title=\"")
        			.append(menu.getMenuName())
        			.append("\"  class=\"top_link\" >")
            		.append("<span>")
            		.append(menu.getNodeName())
            		.append("</span></a>");
        		}
        		sb.append("</li>");
        	}else{//非首页显示二级目录
        		if(tmpMenu !=null && !tmpMenu.isEmpty()){//含有子目录
            		// Second-level parents also get an empty ul placeholder; displaySencondSubMenu
            		// receives the menu id that the next request uses as menuid.
            		sb.append("<li  onmouseover=displaySencondSubMenu(this,\"")
            		.append(menu.getId())
            		.append("\") ")
            		.append(sub.equals("1")?" onmouseout=SencondHaveSubMenuOut(this)>":" onmouseout=hideSencondSubMenu(this)>")
            		.append("<a href=\"#\"  title=\"")
            		.append(menu.getMenuName())
            		.append("\" class=\"fly\" >")
            		.append(menu.getNodeName())
            		.append("</a>")
            		.append("<ul id=\"id")
            		.append(menu.getId())
            		.append("\"><li>loading...</li></ul>");
        		}else{//无子目录
            		// Second-level leaves get a mouseover handler only when sub is "1"; otherwise
            		// the li is opened bare.
            		sb.append("<li ")
            		.append(sub.equals("1")?" onmouseover=SencondNoSubMenuOver()>":">")
            		.append("<a href=\"#\"  aURL=\"")
            		.append(menu.getLink())
            		.append("\" ")
            		.append(" onclick=ckMenu(\"")
            		.append(menu.getTarget())
            		.append("\",this)")
        			.append(" title=\"")
        			.append(menu.getMenuName())
        			.append("\">")
            		.append(menu.getNodeName())
            		.append("</a>");
        		}
        		sb.append("</li>");
        	}
        	
        	// Set for each rendered item, so the no-permission message further down depends on at
        	// least one iteration.
        	noSubMenu = false;
        	
        }
        
        if(noSubMenu){
        	sb.append("<li>").append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.noAccessAuthority",request)).append("</li>");
        }
        
        // Closes the JavaScript literal and statement opened at the top.
        sb.append("';");
        
        return sb.toString();
    }
    
    /**
     * Renders the whole authorised menu in one response, nesting every level inline instead of
     * loading sub-menus on demand.
     */
    public static String getHomeMenuAll(HttpServletRequest request){

        //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树

        String width =request.getParameter("width");
        String per =request.getParameter("per");
        
        // Defaults are an 800 pixel bar and 20 pixels per character. Non-numeric values make
        // parseInt throw NumberFormatException.
        if(width==null) width="800";
        if(per==null) per="20";
        
        int w=Integer.parseInt(width);
        int p=Integer.parseInt(per);
        
        // Widths under 800 are raised to 800, so the overflow check never uses a narrower bar.
        if(w<800) w=800;
       
        StringBuffer sb = new StringBuffer();
       
        sb.append("document.all(\"nav\").innerHTML='");

        // Starts at the root with sub "-1", so top-level children take the root branch of
        // recursionHomeMenu.
        recursionHomeMenu(sb,tree,"root_node_id","-1",w,p);
        
        sb.append("';");
        return sb.toString();
    }
    
    /**
     * Appends the li items for one node's children to sb. At the root it estimates the width used
     * by item names and moves items that no longer fit into a ">>" overflow menu. Nested calls
     * pass w and p as 0, but only the root branch reads them.
     */
    private static void recursionHomeMenu(StringBuffer sb,Tree tree,String menuGroupID,String sub,int w,int p){
    	
        boolean noSubMenu = true;
        boolean rootMenu = menuGroupID.equals("root_node_id");
        
        // Holds the markup of overflow items until the loop ends, so they can be wrapped in the
        // ">>" entry placed after the visible items.
        StringBuffer mainsb=new StringBuffer();
        
        int menuNameNum=0;
        
        Node tmpNode = tree.getNode(menuGroupID);
        
        List lstMenu = tmpNode.getChildren();
        
        if(lstMenu == null){
    		// No request reaches this helper, so the message language comes from the current
    		// context instead.
    		sb.append("<li>").append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.getFailed",ContextFactory.getContext())).append(menuGroupID).append("</li>'");
            return;        	
        }

        if(lstMenu.size() == 0){
        	sb.append("<li>").append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.undefined",ContextFactory.getContext())).append(menuGroupID).append("</li>'");
            return;
        }
        
        int n = lstMenu.size();

        //开始处理当前Menu下的目录树
        for(int i = 0; i < n; i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	// Same link rewrite as getHomeMenu: separator, menuId or parentId by URL type, then
        	// the menu id, stored back on the Menu.
        	if( menu.getUrltype()!=null && menu.getLink().trim().length() > 0){//按链接类型追加菜单ID参数
	       		
	       		String tmpLink = menu.getLink();
	       		
	       		tmpLink+=(tmpLink.indexOf("?")==-1)?"?":"&";
	       			
		       		if(menu.getUrltype().equals("URL")){    		
		       			tmpLink+="menuId=";
		       		}else if(menu.getUrltype().equalsIgnoreCase("view")){
		       			tmpLink="/horizon/formview/view/"+tmpLink+"parentId=";
		       		}else if(menu.getUrltype().equalsIgnoreCase("form")){
		   				tmpLink="/horizon/formview/form/"+tmpLink+"parentId=";
		       		}
	       			
		       		tmpLink+=menu.getId();
		
		       		menu.setLink(tmpLink);
		       		
	       	}
        	
        	List tmpMenu=menu.getChildren();
        	if(rootMenu){//首页显示一级目录
        		// Each name counts as its length plus 2 characters times p. Example with p=20,
        		// w=800: names of 4, 6 and 8 characters sum to 120, 280 and 480; once the total
        		// passes 800, that item and every later one overflow, because the sum only grows.
        		menuNameNum+=(menu.getNodeName().length()+2)*p;
        		if(menuNameNum>w){
        			// Overflow items sit inside the ">>" dropdown, so they use the second-level
        			// markup of getSubMenu.
        			getSubMenu(mainsb,tree,tmpMenu,menu,sub);
        		}else{
        			getRootMenu(sb,tree,tmpMenu,menu,sub);
        		}
        	}else{//非首页显示二级目录
        		getSubMenu(sb,tree,tmpMenu,menu,sub);
        	}
        	noSubMenu = false;
        }
        
        // Only the root builds the ">>" entry, and only when at least one item overflowed; its
        // list has the id idOtherMain.
        if(rootMenu&&menuNameNum>w){
        	
        	sb.append("<li class=\"top\" onmouseover=displaySubMenu(this,\"")
    			.append("OtherMain")
    			.append("\") onmouseout=hideSubMenu(this)>")
    			.append("<a href=\"#\" onclick=body.click() title=\"")
    			.append("")
    			.append("\"  class=\"top_link\" >")
    			.append("<span class=\"down\">")
    			.append(">>")
    			.append("</span></a>")
    			.append("<ul class =\"sub\" id=\"id")
    			.append("OtherMain")
    			.append("\">");
    		sb.append(mainsb);
    		sb.append("</ul>");	
    		sb.append("</li>");	
        	
        }
        
        if(noSubMenu)sb.append("<li>无访问权限</li>");
        
    }
    
    /**
     * Renders one top-level item. A parent gets a dropdown ul whose children are rendered inline
     * by a nested call with sub "1", so its direct children get the Sencond mouse handlers. A leaf
     * gets the ckMenu click markup.
     */
    private static void getRootMenu(StringBuffer sb, Tree tree,List tmpMenu,Menu menu,String sub) {
		
		if(tmpMenu !=null&& !tmpMenu.isEmpty()){//含有子目录
    		sb.append("<li class=\"top\" onmouseover=displaySubMenu(this,\"")
    			.append(menu.getId())
    			.append("\") onmouseout=hideSubMenu(this)>")
    			.append("<a href=\"#\" onclick=body.click() title=\"")
    			.append(menu.getMenuName())
    			.append("\"  class=\"top_link\" >")
    			.append("<span class=\"down\">")
    			.append(menu.getNodeName())
    			.append("</span></a>")
    			.append("<ul class =\"sub\" id=\"id")
    			.append(menu.getId())
    			.append("\">");
    		// Passing 0 for width and per has no effect, because the child id makes the nested
    		// call skip the root-only overflow logic.
    		recursionHomeMenu(sb,tree,menu.getId(),"1",0,0);
    		sb.append("</ul>");	
		}else{//无子目录
    		sb.append("<li class=\"top\" onmouseover=displaySubMenu(this) onmouseout=hideSubMenu(this)>")
    		.append("<a href=\"#\"  aURL=\"")
			.append(menu.getLink())
			.append("\" ")
    		.append(" onclick=ckMenu(\"")
    		.append(menu.getTarget())
    		.append("\",this)")
			.append(" title=\"")
			.append(menu.getMenuName())
			.append("\"  class=\"top_link\" >")
    		.append("<span>")
    		.append(menu.getNodeName())
    		.append("</span></a>");
		}
		sb.append("</li>");
	
	}
    
    /**
     * Renders one item below the top level. A parent's own children are rendered by a nested call
     * with sub "-1". Direct children of a top item therefore get the "1" handlers, and deeper
     * levels get hideSencondSubMenu and no leaf mouseover.
     */
    private static void getSubMenu(StringBuffer sb, Tree tree,List tmpMenu,Menu menu,String sub){
    	if(tmpMenu !=null&& !tmpMenu.isEmpty()){//含有子目录
    		sb.append("<li  onmouseover=displaySencondSubMenu(this,\"")
    		.append(menu.getId())
    		.append("\") ")
    		.append(sub.equals("1")?" onmouseout=SencondHaveSubMenuOut(this)>":" onmouseout=hideSencondSubMenu(this)>")
    		.append("<a href=\"#\"  title=\"")
    		.append(menu.getMenuName())
    		.append("\" class=\"fly\" >")
    		.append(menu.getNodeName())
    		.append("</a>")
    		.append("<ul id=\"id")
    		.append(menu.getId())
    		.append("\">");
    		recursionHomeMenu(sb,tree,menu.getId(),"-1",0,0);
    		sb.append("</ul>");
    	}else{//无子目录
    		sb.append("<li ")
    		.append(sub.equals("1")?" onmouseover=SencondNoSubMenuOver()>":">")
    		.append("<a href=\"#\"  aURL=\"")
    		.append(menu.getLink())
    		.append("\" ")
    		.append(" onclick=ckMenu(\"")
    		.append(menu.getTarget())
    		.append("\",this)")
			.append(" title=\"")
			.append(menu.getMenuName())
			.append("\">")
    		.append(menu.getNodeName())
    		.append("</a>");
		}
		sb.append("</li>");
    
    }
    
    /**
     * Builds the top navigation bar for the navnew element from the root's children. A fixed home
     * link comes first, then one anchor per menu whose category is empty or "1". Each anchor
     * carries its click URL in defaultUrl and its id for the getSubMenu client handler.
     */
    public static String getHomeMenuNew(HttpServletRequest request){

        //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
       
        Node tmpNode = tree.getRootNode();
        
        List lstMenu = tmpNode.getChildren();
        
        StringBuffer sb = new StringBuffer();
       
        sb.append("document.all(\"navnew\").innerHTML='")
        .append("<li class=\"top\"><a href=\"#\" onclick=\"toHome()\" class=\"navh\">首&nbsp;页</a></li>\n");
     
        int n = lstMenu.size();

        //开始处理当前Menu下的目录树
        for(int i = 0; i < n; i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	
        	String menuCategory = menu.getMenuCategory();
        	
        	// A missing category counts as "1", so menus with no category show in this bar but not
        	// in the category "2" bar.
        	if(!StringUtil.hasValue(menuCategory)||menuCategory.equals("1")){//显示业务类的目录
        		
        		sb.append("<li>")
        			.append("<a href=\"#\"")
        			.append(" id=\"")
        			.append(menu.getId())
        			.append("\"")
        			.append(" defaultUrl=\"")
        			.append(getMenuLink(menu))
        			.append("\"")
            		.append(" onclick=\"getSubMenu(this)\"")
	        		.append("  title=\"")
	        		.append(menu.getMenuName())
	        		.append("\"  class=\"nav\" >")
	        		.append("<span>")
	        		.append(menu.getNodeName())
	        		.append("</span></a>");
        		
        		sb.append("</li>\n");

        	}
        	
        }
        
        sb.append("';");
        
        return sb.toString();
    }
    
    /**
     * 根据菜单id获取有权限的子目录
     * @param request
     * @return
     */
    public static String getSubMenuNew(HttpServletRequest request){

        //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);

        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树

        // Fills the submenu element with one icon tile per child of menuid whose category is empty
        // or "1". The node must exist and have a non-null child list, because size is called on it
        // directly.
        String menuid = request.getParameter("menuid");
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("document.all(\"submenu\").innerHTML='");

        Node menuNode = tree.getNode(menuid);
        
        List lstMenu = menuNode.getChildren();
        
        int n = lstMenu.size();

        int i=0;
        
        //开始处理当前Menu下的目录树
        for(;i<n;i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	
        	String menuCategory = menu.getMenuCategory();
        	
        	if(!StringUtil.hasValue(menuCategory)||menuCategory.equals("1")){//显示业务类的目录
        		
        		getMenuDivHTML(sb,menu,i);

        	}
        	
        }
        
        sb.append("';");
        
        return sb.toString();
    }

    /**
     * 根据菜单信息生成菜单div
     * @param sb
     * @param menu
     * @param i
     */
	private static void getMenuDivHTML(StringBuffer sb, Menu menu,int i) {
	
		// menu_img holds an "x,y" offset into an icon sprite. Example: "-32,0" gives
		// background-position:-32px 0px. A value without exactly two parts keeps 0,0. "16,abc"
		// sets x=16 before the second parse fails, so y stays 0.
		String img=menu.getMenuImg();
		
		int x=0;
		int y=0;
		
		String aUrl="";
		
		//处理菜单图标信息
		if (StringUtil.hasValue(img)) {
			String[] str = img.split(",");
			if (str.length==2) {
				try {
					x = Integer.parseInt(str[0]);
					y = Integer.parseInt(str[1]);
				} catch (Exception e) { 	}
			} 
		}
		
		// The tile stores its click URL in aUrl, built without changing the Menu.
		aUrl=getMenuLink(menu);
		
		String menuname=menu.getMenuName();
		
		sb
			.append("<div style=\"width:4px;\"></div>")
			.append("<div ")
				.append("id=\"").append(menu.getId()).append("\"")
				.append(" class=\"out\" ")
				.append(" onmouseover=\"menuover(this)\"")
				.append(" onmouseout=\"menuout(this)\"")
				.append(" onclick=\"menuclick(this)\"")
				.append(" target=\"").append(menu.getTarget()).append("\"")//添加target
				.append(" status=\"0\"")
				.append(" aUrl=\"").append(aUrl).append("\"")
				.append(" title=\"")
				.append(menuname)
				.append("\"").append(">")
				.append("<div class=\"icon\" style=\"background-position:")
				.append(x+"px ").append(y+"px; ").append("\"></div>")
				.append("<div align=\"center\" class=\"mfont\">");
				
				// Lengths are counted in bytes of the platform default charset. Names over 9 bytes
				// are cut to the longest prefix of at most 7 bytes, with at least 3 characters,
				// plus "...". Example: Administration is 14 bytes; j grows from 3 to 7, giving
				// Adminis... Under UTF-8 a 4-character CJK name is 12 bytes and stops at j=3,
				// leaving 3 characters plus "...".
				if(menuname.getBytes().length>9){
					
					int j=3;
					
					while(menuname.substring(0,j+1).getBytes().length<=7){
						j++;
					}
					sb.append(menuname.substring(0,j))
						.append("...");
					
				}else{
					sb.append(menuname);
				}
			
			sb.append("</div></div>");	
	
	}

	/**
	 * Returns the click URL for a menu without modifying it. It returns an empty string when no
	 * URL type is set or the link is blank, and the link unchanged for type XML. Otherwise it
	 * follows the same rules as the inline rewrite, e.g. type form, link f1, id 9 gives
	 * /horizon/formview/form/f1?parentId=9.
	 */
	private static String getMenuLink(Menu menu){
		String aUrl="";
		if(menu.getUrltype() != null && menu.getLink().trim().length() > 0){

    		aUrl = menu.getLink();
    		
    		if(menu.getUrltype().equals("XML")){
    			return aUrl;
    		}
    		
			aUrl+=(aUrl.indexOf("?")==-1)?"?":"&";
    			
			 if(menu.getUrltype().equals("URL")){    		
	   			aUrl+="menuId=";
	   		  }else if(menu.getUrltype().equalsIgnoreCase("view")){
	   			aUrl="/horizon/formview/view/"+aUrl+"parentId=";
	   		  }else if(menu.getUrltype().equalsIgnoreCase("form")){
	   			aUrl="/horizon/formview/form/"+aUrl+"parentId=";
	   		  }
				
			aUrl+=menu.getId();
			
    	}
		return aUrl;
	}
	
	/*----------------------------------------------
	 *左测树形菜单（非首页）的导航文字
	 -----------------------------------------------*/
	public static String getNavText(String menuid) {
    	// Builds a breadcrumb for a menu by walking parent_id upward one query at a time.
    	// Ancestors are prepended with "-->", e.g. HR-->Leave.
    	StringBuffer sb = new StringBuffer();
    	String cSQL="SELECT * from ts_horizon_menu where id=?";
    	List tmplist=new ArrayList(); tmplist.add(menuid);
    	List lst=Access.getMultiMap(cSQL,tmplist);
    	// An unknown menu id yields an empty string instead of a breadcrumb.
    	if(lst==null||lst.size()==0) return "";
        HashMap tmpLst=(HashMap)lst.get(0);
    	// Only the starting menu's name is localised; ancestor names are taken raw from menu_name.
    	sb.append(getMenuNameByLang(menuid,(String)tmpLst.get("menu_name")));
    	String parentid=(String)tmpLst.get("parent_id");
    	// The walk continues only while parent_id is 32 characters long. A parent id of any other
    	// length ends it, and so does a parent row that is not found.
    	while(parentid.length()==32){
    		tmplist.clear(); tmplist.add(parentid); 
    		lst=Access.getMultiMap(cSQL,tmplist);
    	    if(lst==null||lst.size()==0) break;
    	    tmpLst=(HashMap)lst.get(0);
    	    StringBuffer sb1=new StringBuffer();
    	    sb1.append(tmpLst.get("menu_name")).append("-->");
    	    sb.insert(0,sb1.toString());
    	    parentid=(String)tmpLst.get("parent_id");
    	}
		return sb.toString();
	}
	
	
    /**
     * Builds the MenuNav XML for the left-hand navigator: a wrapper Menu, a localised navigator
     * Menu, and then the menu items. It adds a Script CDATA block holding the JavaScript functions
     * generated for menu func values, and the current style path. recursionMenu fills both the XML
     * and the script buffers.
     */
    public static String getViewTreeXML(HttpServletRequest request){
    	//获取所有参数的替换集合
        LinkedHashMap replaceMap=FormStaticFun.getDefaultReplaceMap(request);
        //获取所使用的样式
        String stylePath=new AfterLoginGotoDefaultPath().getDefaultPath(request);
        //获取所使用样式下图标路径
        String imgPath=request.getContextPath()+"/resource/skins"+stylePath+"/images/view";
    	
    	StringBuffer sb=new StringBuffer();
    	StringBuffer script=new StringBuffer();
		sb.append("<MenuNav>");
		sb.append(" <Menu>");
		sb.append("     <Menu name=\""+LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.navigator",request)+"\">");
		String menuid=request.getParameter("menuid");
		// The isEasyDesigner marker lists menus grouped by business category. Each category runs
		// recursionMenu with adminAuth true and no permission list, so checkAuth lets every row
		// through.
		if(menuid!=null&&menuid.equalsIgnoreCase("isEasyDesigner")){//显示简易版定制的业务目录
			//获取业务目录
			List res=getBusiCatagory();
			int n=res.size();
			for(int i=0;i<n;i++){
				Map tmpMap=(Map)res.get(i);
				sb.append("<Menu name=\""+tmpMap.get("name")+"\">");
				recursionMenu(sb,script,getMenuByBC(tmpMap.get("name").toString()),true,null,replaceMap,imgPath);
				sb.append("</Menu>");
			}
		}else{
			// Falls back to a menuid stored as a request attribute when the parameter is absent or
			// empty.
			if (menuid==null||menuid.length()==0) menuid=(String)request.getAttribute("menuid");
			HttpSession session = request.getSession();
			// The administrator flag is consulted only when the module view list is null; a
			// non-null list is checked by membership alone.
			boolean adminAuth = AuthenticationUtil.validateUserRole(SessionUtil.getUserId(session), "SYSTEM_ADMINISTRATOR");
			Authentication auth = AuthenticationUtil.getAuthentication(request);
			List list=auth.getModuleViewList(menuid);
			List lst=getXMLChild(menuid);
			recursionMenu(sb,script,lst,adminAuth,list,replaceMap,imgPath);
		}
		
		sb.append("     </Menu>");
		sb.append(" </Menu>");
		
		sb.append("<Script><![CDATA[<script>");
		sb.append(script);
		sb.append("</script>]]></Script>");
		
		sb.append("<StylePath>");
		sb.append(stylePath);
		sb.append("</StylePath>");

		sb.append("</MenuNav>");
		
		String XML= sb.toString();
		return XML;
    }
    
	/**
	 * Appends one XML Menu element per database row and recurses into each row's active children.
	 * func bodies are collected into script as functions named fun plus the menu id. A column that
	 * is missing or null becomes the text "null" through String.valueOf.
	 */
	private static void recursionMenu(StringBuffer sb, StringBuffer script,
			List lst, boolean adminAuth,List authlist,LinkedHashMap replaceMap,String imgPath) {
		int n=lst.size();
		for(int i=0;i<n;i++){
			HashMap tmpLst=(HashMap)lst.get(i);
			String id=String.valueOf(tmpLst.get("id"));
			// Rows that fail the permission check are skipped along with their whole subtree,
			// since recursion happens only for emitted rows.
			if(!checkAuth(authlist,id,adminAuth)) continue;
			String name = getMenuNameByLang(String.valueOf(tmpLst.get("id")),String.valueOf(tmpLst.get("menu_name")));
			String type = String.valueOf(tmpLst.get("urltype"));
			String target = String.valueOf(tmpLst.get("target"));
			String link = String.valueOf(tmpLst.get("link"));
			String menuImg =String.valueOf(tmpLst.get("menu_img"));
			String fun=(String)tmpLst.get("func");
			String defflag=String.valueOf(tmpLst.get("flag"));
			//做URL替换操作
			if (type.equalsIgnoreCase("url")) {
				// Only URL-type links get placeholder substitution from the request's replace map.
				link = FormStaticFun.replaceValue(link,replaceMap);
			} 
			// Escapes ampersands after substitution, so substituted values are escaped too and the
			// attribute stays well-formed XML.
			link=link.replaceAll("&","&amp;");
			sb.append("<Menu name=\"").append(name).append("\" ").append(" target=\""+target+"\"");
			sb.append(" link=\""+link+"\"");
			sb.append(" menuImg=\""+menuImg+"\"");
			sb.append(" def=\""+defflag+"\"");
			if(fun!=null&&fun.length()>0){
				// The element names the generated function, and the script buffer gets its body
				// after placeholder substitution, e.g. id 12 gives fun12() and function
				// fun12(){...}.
				sb.append(" fun=\"fun").append(id).append("()\"");
				fun=FormStaticFun.replaceValue(fun,replaceMap);
				script.append("function fun").append(id).append("(){").append(fun).append("}");
			}
			sb.append(" opt=\"\" ico=\"\" ");
			// Children are fetched with the row's own id before the view branch may overwrite id
			// with a group id, so recursion still follows the menu tree.
			List cLst=getXMLChild(id);
			if(type.equalsIgnoreCase("View")){//视图目录根结点下的分组展开为次级目录
				// For view rows the link is used as the view id when looking up its top-level
				// groups.
				List gList=getGroupRoot(link);
				// A view with no child menus and exactly one top-level group becomes that group
				// itself: it takes the group's id and query_group as cat, with type Group.View.
				if(cLst.size()==0&&gList.size()==1){
	        		HashMap tmpGList=(HashMap)gList.get(0);
	        		id=String.valueOf(tmpGList.get("id"));
					sb.append(" cat=\""+String.valueOf(tmpGList.get("query_group"))+"\"");
					sb.append(" id=\""+id+"\" ").append(" type=\"Group."+type+"\">");
	        	}else{
					// Otherwise each top-level group is listed as a self-closed child Menu of type
					// Group, sharing the view's link and target and using the folder icon.
					sb.append(" id=\""+id+"\" ").append(" type=\""+type+"\">");
					int m=gList.size();
			        for(int k=0;k<m;k++){
			        	HashMap tmpGList=(HashMap)gList.get(k);
			        	id=String.valueOf(tmpGList.get("id"));
			            name=String.valueOf(tmpGList.get("query_name"));
		        		sb.append("<Menu name=\"").append(name).append("\" ").append(" id=\""+id+"\" ").append(" type=\"Group\"").append(" target=\""+target+"\"");
		        		sb.append(" link=\""+link+"\"");
		        		sb.append(" cat=\""+String.valueOf(tmpGList.get("query_group"))+"\"");
		        		sb.append(" opt=\"\" ico=\"").append(imgPath).append("/fclose.gif\" />");
			        }
	        	}
			}else{
				sb.append(" id=\""+id+"\" ").append(" type=\""+type+"\">");
			}
			if(cLst.size()>0){
				recursionMenu(sb,script,cLst,adminAuth,authlist,replaceMap,imgPath);
			}
			sb.append("</Menu>");
        }
	}
    
    /**
     * With no permission list the caller's administrator flag decides. Otherwise the menu id must
     * appear in the list. An empty list therefore rejects every id, even for administrators.
     */
    private static boolean checkAuth(List authList,String menuid,boolean adminAuth){
    // 无权限列表时按调用方传入的管理员标志判断
    if (authList == null) {
        return adminAuth;
    }
    for (int j = 0; j < authList.size(); j++) {
        if (authList.contains(menuid)) {
            return true;
        }
    }
    return false;
  }
    
    /**
     * Returns the active children of a menu ordered by order_no. A null query result becomes an
     * empty list, so callers can call size without a null check.
     */
    private static List getXMLChild(String menuid){
    	String cSQL="SELECT * from ts_horizon_menu where parent_id=? and active=1 order by order_no asc";
    	List tmplist=new ArrayList(); tmplist.add(menuid);
    	List lst=Access.getMultiMap(cSQL,tmplist);
    	if(lst==null) lst=new ArrayList(0);
		return lst;
    }
    
    /**
     * Lists the distinct app names of modules with the fixed f0 value that are linked through the
     * design table to menu rows.
     */
    private static List getBusiCatagory(){
    	String sql="select c.app_name as name from ts_horizon_menu a,TSR_HORIZON_Module_Design b,TS_HORIZON_Module c "+
                   "where a.id=b.typeid and b.app_type='TS_HORIZON_MENU'and b.appid=c.id and c.f0='简易版定制' "+
                   "group by c.app_name";
    	List lst=Access.getMultiMap(sql,null);
    	if (lst == null) lst = new ArrayList(0);
    	return lst;
    }
    
    /**
     * Returns the menu rows whose parent is the menu linked to the named app through the same
     * design-table join; a null result becomes an empty list.
     */
    private static List getMenuByBC(String appname){
    	String sql="select a.* from TS_HORIZON_MENU a,TSR_HORIZON_Module_Design b,TS_HORIZON_Module c "+
        
                   "where a.parent_id=b.typeid and b.app_type='TS_HORIZON_MENU'and b.appid=c.id and c.f0='简易版定制' "+
                   "and c.app_name=?";
    	List paraList=new ArrayList(0);	paraList.add(appname);
    	List lst=Access.getMultiMap(sql,paraList);
    	if (lst == null) lst = new ArrayList(0);
    	return lst;
    }
    
    /**
     * The view id is bound twice, once as the group's view and once as the view row. The query
     * returns the top-level groups, those with a null or empty parent, for views whose grouptype
     * is not 1.
     */
    private static List getGroupRoot(String viewid){
    	String vSQL="SELECT a.* from TF_HORIZON_View_Group a,tf_horizon_view b "+
    	            " where a.viewid=? and " +
    			  "(a.parent_groupid is null or a.parent_groupid='') " +
    			  " and b.grouptype!=1 "+
    			  "and b.id=?";
		List paraList = new ArrayList();
		paraList.add(viewid);
		paraList.add(viewid);
		List gList=Access.getMultiMap(vSQL,paraList);
		if(gList==null) gList=new ArrayList(0);
		return gList;
    }
    
    /*-----------------------------------
     *根据查询ID，获取分组的次级分组ID
     -----------------------------------*/
	private static List getGroupSub(String queryid) {
		// Returns the direct child groups of a group on the tenant's database. It may return null,
		// which callers treat as having no sub-groups.
		String mysql = "select * from TF_HORIZON_View_Group t where parent_groupid=?";
		List param = new ArrayList();
		param.add(queryid);
		String tenantCode = ContextFactory.getContext().getTenantCode(); 
		return Access.getMultiMap(mysql, param,tenantCode);
	}// -----------获取分组的次级分组结束-----------
	
	/*-------------------------------
	 *从map中获取组的值与字段
	 -------------------------------*/
	private static List getGroupFieldKey(HashMap map){
		
		// Turns a one-column result row into [display value, column name]. The column name is
		// taken from the entry text before "=" of the last entry the iterator yields, which for
		// the single-column rows of getGroupField is that column. A null or empty value becomes
		// the localised uncategorized label.
		List lst=new ArrayList();
		String name="";
		String field="";
		
		Iterator it = map.entrySet().iterator();
		
		while (it.hasNext()) {
			Object o = it.next();
			field=o.toString();
			field = field
			.substring(0, field.indexOf("="));
		}
		name=String.valueOf(map.get(field));
		name=(name.equals("null")||name.length()==0)?LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.uncategorized",ContextFactory.getContext()):name;
		
		lst.add(name); lst.add(field);
		return lst;
	}// --------------获取组的值与字段结束--------------
	
    //--初始化树
    public static String getGroup(HttpServletRequest request) {
        //获取页面信息
        LinkedHashMap map=FormStaticFun.getDefaultReplaceMap(request);
        //获取所使用的样式
        String stylePath=new AfterLoginGotoDefaultPath().getDefaultPath(request);
        //获取所使用样式下图标路径
        String imgPath=request.getContextPath()+"/resource/skins"+stylePath+"/images/view";

        // Entry point for expanding a group node. It reads the group id, the current category
        // filter, the container id, the next free div number and the target from the request, and
        // passes an empty user id.
        return getGroup(map,request.getParameter("groupid"),request.getParameter("cat"),request.getParameter("id"),request.getParameter("max"),request.getParameter("target"),"",imgPath,request);
    }
    
    //--加载树
    private static String getGroup(LinkedHashMap map,String queryid, String cat,
            String parentID, String divID,String target,String userid,String imgPath,HttpServletRequest request) {

    	// Builds a JavaScript statement that fills the container divX plus the id parameter with a
    	// table tree of the distinct grouping values of one view group, then sets divID to the
    	// next unused div number. The literal is double-quoted, so attributes use single quotes
    	// and cat values use backslash-escaped quotes.
    	StringBuffer sb = new StringBuffer();
        int maxDivID=0;
        try{
        	// A missing or non-numeric max is logged and numbering starts at 0.
        	maxDivID=Integer.parseInt(divID);
        }catch(Exception e){
        	e.printStackTrace();
        }
        sb.append("$(\"divX").append(StringUtil.encode(parentID)).append("\").innerHTML=\"");
        //根据queryid获查询的视图，分组
        HashMap queryinfo=getQueryInfo(queryid);
		if(queryinfo==null){
			sb.append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.groupSearchDataLost",request)).append("\";");
			return sb.toString();
		}

		//放入userid,对于相应分组的userid参数处理
		queryinfo.put("userid", userid);
		
		// The client sends "~" in place of "=", so dept~'Sales' becomes dept='Sales' before it is
		// parsed into bound conditions.
		cat=cat.replaceAll("~","=");

		List group=getGroupField(queryinfo,cat,map,request);
	    
		// A null result, which includes a malformed cat condition, is reported as no category
		// data.
		if(group==null||group.size()==0){
			sb.append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.noCatagoryData",request)).append("\";");
			return sb.toString();
		}
		boolean haveSubGroup=true;
		List subgroup=getGroupSub(queryid);
		int subgroupsize=0;
		if(subgroup==null||(subgroupsize=subgroup.size())==0) haveSubGroup=false;
		
		/*------------------
		 * 将多个空的分组合并
		 *------------------*/
		boolean oneUnCata=false;
		
		//生成分类数	
		int n=group.size();
	    for(int i=0;i<n;i++){
	    	
	    	List tmpGroup=getGroupFieldKey((HashMap)group.get(i));
	    	// Null and empty values all map to the same uncategorized label, so only the first of
	    	// them is rendered and later ones are skipped.
	    	if(tmpGroup.get(0).toString().equals(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.uncategorized",request))){
	    		if(oneUnCata) continue;
	    		else oneUnCata=true;
	    	}
	    	
	    	if(haveSubGroup){//有次级分类			   
	    		String cat1="";
	    		//如果只有一个次级分类
		    	if(subgroupsize==1){
		    		HashMap tmpSub=(HashMap)subgroup.get(0);
		    		queryid=String.valueOf(tmpSub.get("id"));
					queryinfo=getQueryInfo(queryid);
					cat1=String.valueOf(queryinfo.get("query_group"));
		    	}
				
		        sb.append("<table width='100%' cellspacing=0 cellpadding=0 border=0><tr><td align=right width=16>");
		        
		        // Each value consumes one div number for its plus icon, folder icon and hidden
		        // container. Example: max=5 with two values and two sub-groups numbers value one
		        // as 5 and its sub-groups as 6 and 7, value two as 8, 9 and 10, and returns
		        // divID=11.
		        sb.append("<img id='imgX"+maxDivID+"' height=16  src='").append(imgPath).append("/plus.gif' width=16 align=absMiddle border=0 onclick=_changemn("+maxDivID+")></img>");
	
		        sb.append("</td><td onclick='_openUrl(this,"+maxDivID+");cgMenuColor(event);'  ");
		        sb.append(" id='"+StringUtil.encode(queryid));
		        sb.append("' type='").append(subgroupsize==1?"Group.":"").append("catview");
		        sb.append("' target=" +StringUtil.encode(target));
		        sb.append(" link='" +queryinfo.get("viewid"));
		        //cat分类
		        sb.append("' cat=\\\"" +String.valueOf(tmpGroup.get(0))+"\\\"");
		        //如果子层次只有一个，则将子层的分组值传入
		        sb.append(" cat1=\\\"" +cat1+"\\\"");
		        sb.append("  style='cursor:pointer' >");
		        //文件夹闭合
		         sb.append("<img height=16 id='imgY"+maxDivID+"' src='").append(imgPath).append("/fclose.gif' width=16 align=absMiddle border=0>&nbsp;");
		        //分类名称
		        sb.append(String.valueOf(tmpGroup.get(0))).append("</td></tr><tr>");
		        if(i<n-1){
	                sb.append("<td width=16 align='right'>");
	                
	                sb.append("</td>");
		        }else{
	                sb.append("<td width=16>");
	                
	                sb.append("</td>");
		        }
		        // This hidden container is where a later request puts the value's children, since
		        // getGroup targets divX plus the id it receives.
		        sb.append("<td class=b1><div style='display:none' id='divX"+(maxDivID)+"'>");
		        //下一级分组分类ID，供子分组进行嵌套
		        maxDivID++;
		        
				// With several sub-groups, each one is pre-rendered as a collapsed row inside the
				// value's container, and the counter is threaded through recursionGroup.
				if(subgroupsize!=1){
		        for(int j=0,m=subgroup.size();j<m;j++){
		        	HashMap tmpSub=(HashMap)subgroup.get(j);
		        	queryinfo=getQueryInfo(String.valueOf(tmpSub.get("id")));
		        	maxDivID=recursionGroup(sb,queryinfo,String.valueOf(tmpSub.get("id")),
		        			String.valueOf(tmpSub.get("query_name")),(j==(m-1)?false:true),maxDivID,target,imgPath);
		        }
				}
		        sb.append("</div></td></tr></table>");
	    	}else{//无次级分类,默认是最顶层
	    		
		        // Without sub-groups each value is a leaf row with a document icon that opens the
		        // view filtered by that value and has no container.
		        sb.append("<table width='100%' cellspacing=0 cellpadding=0 border=0><tr><td align=right width=16>");
		        sb.append("<td onclick='_openUrl(this);cgMenuColor(event);' ");
		        sb.append(" id="+StringUtil.encode(queryid));
		        sb.append(" type=catview");
		        sb.append(" target=" +StringUtil.encode(target));
		        sb.append(" link=" +queryinfo.get("viewid"));
		        sb.append(" cat=\\\"" +String.valueOf(tmpGroup.get(0))+"\\\"");
		        sb.append("  style='cursor:pointer'  ");
		        sb.append("><img src='").append(imgPath).append("/doclink.gif'></img>&nbsp;");
		        sb.append(String.valueOf(tmpGroup.get(0))).append("</td></tr></table>");

	    	}
	    }
	    sb.append("\";");
	    // Returns the next unused div number so the client can pass it back as max on the next
	    // expansion.
	    sb.append("divID="+(maxDivID)+";");
        return sb.toString();
    }
    
    //--生成分组。
    private static int recursionGroup(StringBuffer sb,HashMap queryinfo,String queryid,String name,
    		boolean havenext,int maxDivID,String target,String imgPath){
        
        // Writes one collapsed sub-group row of type group, with its grouping column as cat and an
        // empty hidden container numbered maxDivID. It returns maxDivID plus one. havenext only
        // changes the alignment of the spacer cell.
        sb.append("<table width='100%' cellspacing=0 cellpadding=0 border=0><tr><td align=right width=16>");
        
        sb.append("<img id='imgX"+maxDivID+"' height=16  src='").append(imgPath).append("/plus.gif' width=16 align=absMiddle border=0 onclick=_changemn("+maxDivID+")></img>");
        
        sb.append("</td><td onclick='_openUrl(this,"+maxDivID+");cgMenuColor(event);'  ");
        sb.append(" id='"+queryid);
        sb.append("' type='group'");
        sb.append(" target='" +StringUtil.encode(target));
        sb.append("' link='" +queryinfo.get("viewid"));
        sb.append("' cat=\\\"" +String.valueOf(queryinfo.get("query_group"))+"\\\"");
        sb.append("  style='cursor:pointer' >");
        //文件夹闭合
        sb.append("<img height=16 id='imgY"+maxDivID+"' src='").append(imgPath).append("/fclose.gif' width=16 align=absMiddle border=0>&nbsp;");
        //分类名称
        sb.append(name).append("</td></tr><tr>");
        if(havenext){
            sb.append("<td width=16 align='right'>");
            
            sb.append("</td>");
        }else{
            sb.append("<td width=16>");
            
            sb.append("</td>");
        }
        
        sb.append("<td class=b1><div style='display:none' id='divX"+(maxDivID)+"'>");
        //下一级分组分类ID，供子分组进行嵌套
        maxDivID++;
        
        sb.append("</div></td></tr></table>");
        
        return maxDivID;

    }
    
    /*------------------------------------
     * 获取查询的详细信息
     -------------------------------------*/
    private static HashMap getQueryInfo(String id) {
		// Looks up one group's view id, grouping column and default order on the tenant's
		// database; it returns null when the group does not exist.
		String mysql = "select viewid,query_group,defaultorder from tf_horizon_view_group where id=?";
		List param = new ArrayList();
		param.add(id);
		String tenantCode = ContextFactory.getContext().getTenantCode(); 
		List result = Access.getMultiMap(mysql, param,tenantCode);
		if (result == null || result.size() == 0)	{
			return null;
		}else{
			return (HashMap) result.get(0);
		}
    }// --------获取视图结束------------
    
    /*------------------------------------
     * 获取查询分组字段，然后进行分组
     -------------------------------------*/
    private static List getGroupField(HashMap query,String cat,LinkedHashMap map,HttpServletRequest request) {
    	// Runs select distinct on the group's column over the view's FROM clause, adding the
    	// view's WHERE and one bound condition per cat clause. It returns the value rows, or null
    	// when the view or a cat clause cannot be resolved.
    	String dbIdentifier=ContextFactory.getContext().getTenantCode();
		View view = ViewStaticFun.getInstance().getViewObject(String
				.valueOf(query.get("viewid")),dbIdentifier);
		if (view == null) return null;
		
        // 视图指定了其他数据源时，改用该数据源查询
        String viewSql = "select t.dbidentifier from tf_horizon_view t where id=?";
        List viewParam = new ArrayList();
        viewParam.add(String.valueOf(query.get("viewid")));
        List viewList = Access.getSingleList(viewSql, viewParam, dbIdentifier);
        // A view that names its own data source, any value other than blank or "system", is
        // queried there instead of on the tenant database.
        if (viewList != null && viewList.size() > 0) {
            String viewDbIdentifier = (String)viewList.get(0);
            if (StringUtil.hasValue(viewDbIdentifier) && !"system".equals(viewDbIdentifier)) {
                dbIdentifier = viewDbIdentifier;
            }
        }
		String sql="select distinct "+String.valueOf(query.get("query_group"))
		+" from "+String.valueOf(view.getViewFrom());
		String where=view.getViewWhere();
		// The constant true predicate lets the view's WHERE and every cat condition be added
		// uniformly with "and".
		sql=sql+" where 1=1 ";
		if(where!=null&&where.trim().length()>0){
			sql=sql+" and "+where;
		}
		//分类条件为 字段='值'（多个以 and 连接），值作为参数传入
		List catParams=new ArrayList();
		// Splits cat on "and" in any case with surrounding whitespace. Each part must read
		// column='value', and '' inside a value unescapes to one quote. Example: dept='Sales' AND
		// type='A''B' adds "and dept=? and type=?" with parameters Sales and A'B.
		String[] conds=cat.length()>0?cat.split("(?i)\\s+and\\s+"):new String[0];
		for(int i=0;i<conds.length;i++){
			Matcher m=Pattern.compile("\\s*([\\w.]+)\\s*=\\s*'(.*)'\\s*",Pattern.DOTALL).matcher(conds[i]);
			// A single clause that does not match the pattern aborts the whole lookup with null.
			if(!m.matches()) return null;
			sql=sql+" and "+m.group(1)+"=?";
			catParams.add(m.group(2).replace("''","'"));
		}
		sql=sql+" order by "+String.valueOf(query.get("query_group"));
		
		//按值的默认排序，不设置为desc的，按asc排列
		if(String.valueOf(query.get("defaultorder")).equalsIgnoreCase("desc")) sql=sql+" desc";
		else sql=sql+" asc";
		
		//user中做替换
		if(map==null){
			String userid=String.valueOf(query.get("userid"));
			// Without a replace map, |userid| is replaced by the stored user id and |alluserid| by
			// a quoted list of all of that user's ids, e.g. u1,u2 becomes 'u1','u2'. An empty user
			// id leaves both placeholders untouched.
			if (userid.length() > 0) {
				sql = sql.replaceAll("\\|userid\\|", userid);
				
				userid=AuthenticationUtil.getUserAllIds(userid);
				userid="'"+userid.replaceAll(",","','")+"'";
				sql = sql.replaceAll("\\|alluserid\\|", userid);
			
			}
		}else{//url替换操作
			sql=FormStaticFun.replaceValue(sql,map);
		}
		Print(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.getViewCatagory",request));
		Print(sql);
		// The cat values go in as bind parameters, and the query runs on the data source chosen
		// above.
		List group_result = Access.getMultiMap(sql, catParams,dbIdentifier);
		return group_result;
	}//-------------获取查询分组字段结束------------------
    /**
     * 函数功能说明：获取表单对应的流程列表
     * @param formid
     * @return
     */
    public static String getWorkflow(String formid){
    	// Lists the workflows whose type equals the form id as newline-terminated flow elements
    	// with id and name, without a root element.
    	String sql="select flowid,flowname from TW_HORIZON_Flow_Def where type=?";
    	List paraLst=new ArrayList(); paraLst.add(formid);
    	List resMap=Access.getMultiMap(sql, paraLst);
    	StringBuffer retSB=new StringBuffer();
    	int n=resMap.size();
    	for(int i=0;i<n;i++){
    		Map tmp=(Map)resMap.get(i);
    		retSB.append("<flow>")
    				.append("<id>").append(tmp.get("flowid")).append("</id>")
    				.append("<name>").append(tmp.get("flowname")).append("</name></flow>\n");
    	}
    	return retSB.toString();
    }
    

    /**
     * 函数功能说明：打印信息
     * @param msg
     */
    private static void Print(Object msg){
        // Sends debug output through FormStaticFun.println.
        FormStaticFun.println(msg);
    }
    
    /**
     * Same top-bar markup as getHomeMenuNew, but it keeps only category "2" menus, has no home
     * link and uses the getSubMenu4Manager client handler.
     */
    public static String getHomeMenuNew4Manage(HttpServletRequest request){

        //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
       
        Node tmpNode = tree.getRootNode();
        
        List lstMenu = tmpNode.getChildren();
        
        StringBuffer sb = new StringBuffer();
       
        sb.append("document.all(\"navnew\").innerHTML='");
     
        int n = lstMenu.size();

        //开始处理当前Menu下的目录树
        for(int i = 0; i < n; i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	
        	String menuCategory = menu.getMenuCategory();
        	
        	if(StringUtil.hasValue(menuCategory) && menuCategory.equals("2")){//2：管理类菜单
        		
        		sb.append("<li>")
        			.append("<a href=\"#\"")
        			.append(" id=\"")
        			.append(menu.getId())
        			.append("\"")
        			.append(" defaultUrl=\"")
        			.append(getMenuLink(menu))
        			.append("\"")
            		.append(" onclick=\"getSubMenu4Manager(this)\"")
	        		.append("  title=\"")
	        		.append(menu.getMenuName())
	        		.append("\"  class=\"nav\" >")
	        		.append("<span>")
	        		.append(menu.getNodeName())
	        		.append("</span></a>");
        		
        		sb.append("</li>\n");

        	}
        	
        }
        
        sb.append("';");
        
        return sb.toString();
    }
    
    /**
     * 首页菜单xml输出
     * @param request
     * @return
     */
    public static StringBuffer getHomeMenu4ManageXML(HttpServletRequest request){
    	 //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
       
        // Lists the root's category "2" children as self-closed XML elements, one level only.
        Node tmpNode = tree.getRootNode();
        
        List lstMenu = tmpNode.getChildren();
        
        StringBuffer sb = new StringBuffer();
        
        getManageMenuInfo(tree,lstMenu,sb,false,"2");
        
        return sb;
    }
    
    /**
     * 根据菜单id获取有权限的子目录xml输出
     * @param request
     * @param menuid
     * @return
     */
    public static StringBuffer getSubMenu4ManageXML(HttpServletRequest request,String menuid){
    	 //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
       
        StringBuffer sb = new StringBuffer();
        
        // Lists the category "2" children of the given menu, one level only.
        Node menuNode = tree.getNode(menuid);
        
        List lstMenu = menuNode.getChildren();
        
        getManageMenuInfo(tree,lstMenu,sb,false,"2");
        
        return sb;
    }
    
    /**
     * 输出所有的管理节点的xml信息
     * @param request
     * @return
     */
    public static StringBuffer getAllManageMenuXML(HttpServletRequest request){
    	 //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
       
        Node tmpNode = tree.getRootNode();
        
        List lstMenu = tmpNode.getChildren();
        
        StringBuffer sb = new StringBuffer();
        
        // Writes the whole category "2" subtree, nesting each item's filtered children inside it.
        getManageMenuInfo(tree,lstMenu,sb,true,"2");
        
        return sb;
    }
    
    /**
     * 首页菜单xml输出
     * @param request
     * @return
     */
    public static StringBuffer getHomeMenu4UserXML(HttpServletRequest request){
    	 //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        
        //获去用户菜单树
        Tree tree = menuAccess.getMenuTree("1",request); // 获取已授权的节点的主菜单树
       
        // This tree comes from getMenuTree with category "1" rather than the authorised view. A
        // null tree yields an empty buffer, and the null filter keeps menus with an empty or "1"
        // category.
        if(tree==null) return new StringBuffer("");
        
        Node tmpNode = tree.getRootNode();
        
        List lstMenu = tmpNode.getChildren();
        
        StringBuffer sb = new StringBuffer();
        
        getManageMenuInfo(tree,lstMenu,sb,false,null);
        
        return sb;
    }
    
    /**
     * 根据菜单id获取有权限的子目录xml输出
     * @param request
     * @param menuid
     * @return
     */
    public static StringBuffer getSubMenu4UserXML(HttpServletRequest request,String menuid){
   	     //获取MenuAccess
       MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
       
       //获去菜单树
       Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
      
       StringBuffer sb = new StringBuffer();
       
       Node menuNode = tree.getNode(menuid);
       
       List lstMenu = menuNode.getChildren();
       
       // A null category filter keeps children whose category is empty or "1", one level only.
       getManageMenuInfo(tree,lstMenu,sb,false,null);
       
       return sb;
    }
    
    /**
     * 输出所有的用户节点的xml信息
     * @param request
     * @return
     */
    public static StringBuffer getAllUserMenuXML(HttpServletRequest request){
   	 //获取MenuAccess
       MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
       
       //获去菜单树
       Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树
      
       Node tmpNode = tree.getRootNode();
       
       List lstMenu = tmpNode.getChildren();
       
       StringBuffer sb = new StringBuffer();
       
       // Writes the full user-menu subtree with the same empty-or-"1" filter applied at every
       // level.
       getManageMenuInfo(tree,lstMenu,sb,true,null);
       
       return sb;
    }
    
    /**
     * Wraps the filtered children in MenuNav. With no filter, menus with an empty or "1" category
     * pass. With a filter, only an exact, non-empty match passes: filter "2" skips a menu with no
     * category, and no filter skips a menu with category "2".
     */
    private static StringBuffer getManageMenuInfo(Tree tree,List lstMenu,StringBuffer sb,boolean isAllSubMenu,String menuCategory){
    	
    	String xmlHeader="";
        sb.append(xmlHeader);
        sb.append("<MenuNav>");
        
        int n = lstMenu.size();

        //开始处理当前Menu下的目录树
        for(int i = 0; i < n; i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	String dbmenuCategory = menu.getMenuCategory();
        	
        	if((!StringUtil.hasValue(menuCategory)&&(!StringUtil.hasValue(dbmenuCategory)||dbmenuCategory.equals("1"))) ||
        			(StringUtil.hasValue(menuCategory) && StringUtil.hasValue(dbmenuCategory) && dbmenuCategory.equals(menuCategory))){//按菜单类别过滤目录
	        	// In single-level mode every item is self-closed, even one that has children.
	        	if(!isAllSubMenu){
	        		getSingleMenuInfo(menu,sb,true);
	        	}else{
	        		Node menuNode = tree.getNode(menu.getId());
	        		
	        		List lstSubMenu = menuNode.getChildren();
		            // A parent's start tag is left open so its children nest inside it, and the
		            // matching end tag is added after recursion.
		            if(lstSubMenu!=null&&lstSubMenu.size()>0){
		            	getSingleMenuInfo(menu,sb,false);
		            	getSubMenuInfo(tree,lstSubMenu,sb,menuCategory);
		            	sb.append("</Menu>");
		            }else{
		            	getSingleMenuInfo(menu,sb,true);
		            }
	        	}
        	}
        }
        
        sb.append("</MenuNav>");
        
        return sb;
    }
    
    /**
     * Applies the same category filter at each depth. A child under a rejected parent is never
     * reached, because rejected items are not descended into.
     */
    private static StringBuffer getSubMenuInfo(Tree tree,List lstMenu,StringBuffer sb,String menuCategory){
       
    	int n = lstMenu.size();
        
        //开始处理当前Menu下的目录树
        for(int i = 0; i < n; i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	String dbmenuCategory = menu.getMenuCategory();
        	
        	if((!StringUtil.hasValue(menuCategory)&&(!StringUtil.hasValue(dbmenuCategory)||dbmenuCategory.equals("1"))) ||
        			(StringUtil.hasValue(menuCategory) && StringUtil.hasValue(dbmenuCategory) && dbmenuCategory.equals(menuCategory))){//按菜单类别过滤目录
	        	Node menuNode = tree.getNode(menu.getId());
	        		
	        	List lstSubMenu = menuNode.getChildren();
	            if(lstSubMenu!=null&&lstSubMenu.size()>0){
	            	getSingleMenuInfo(menu,sb,false);
	            	getSubMenuInfo(tree,lstSubMenu,sb,menuCategory);
	            	sb.append("</Menu>");
	            }else{
	            	getSingleMenuInfo(menu,sb,true);
	            }
        	}
        }
        return sb;
    }
    
    /**
     * Writes one Menu start tag with the menu's attributes. Names are localised through
     * getMenuNameByLang, and both URLs escape "&" for XML. Other values are appended as they are,
     * so a null shows as "null". isEnd closes the element; otherwise the caller must close it
     * after adding children.
     */
    private static StringBuffer getSingleMenuInfo(Menu menu,StringBuffer sb,boolean isEnd){
    	sb.append("<Menu");
    	
    	sb.append("  menuName=\"").append(getMenuNameByLang(menu.getId(), menu.getMenuName())).append("\"");
    	sb.append("  id=\"").append(menu.getId()).append("\"");
    	sb.append("  defaultUrl=\"").append(getMenuLink(menu).replace("&", "&amp;")).append("\"");
    	sb.append("  nodeName=\"").append(getMenuNameByLang(menu.getId(), menu.getNodeName())).append("\"");
    	sb.append("  menuImg=\"").append(menu.getMenuImg()).append("\"");
    	sb.append("  menuCode=\"").append(menu.getMenuCode()).append("\"");
    	sb.append("  isPrivate=\"").append(menu.getIsPrivate()).append("\"");
    	sb.append("  menuCategory=\"").append(menu.getMenuCategory()).append("\"");
    	sb.append("  menuLevel=\"").append(menu.getMenuLevel()).append("\"");
    	sb.append("  link=\"").append(menu.getLink().replace("&", "&amp;")).append("\"");
    	sb.append("  orderNo=\"").append(menu.getOrderNo()).append("\"");
    	sb.append("  deptId=\"").append(menu.getDeptId()).append("\"");
    	sb.append("  deptName=\"").append(menu.getDeptName()).append("\"");
    	sb.append("  func=\"").append(menu.getFunc()).append("\"");
    	sb.append("  identity=\"").append(menu.getIdentity()).append("\"");
    	sb.append("  target=\"").append(menu.getTarget()).append("\"");
    	sb.append("  parentId=\"").append(menu.getParentId()).append("\"");
    	sb.append("  urlType=\"").append(menu.getUrltype()).append("\"");
    	
    	sb.append(">");
    	
    	if(isEnd){
    		sb.append("</Menu>");
    	}
    	
    	return sb;
    }
    
    /**
     * 管理类目录查询子目录，以div层方式展示
     * 
     * @param request
     * @return
     */
    public static String getSubMenuNew4Manage(HttpServletRequest request){

        //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);

        //获去菜单树
        Tree tree = menuAccess.getMenuTreeAuthView(); // 获取已授权的节点的主菜单树

        String menuid = request.getParameter("menuid");
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("document.all(\"submenu\").innerHTML='");

        Node menuNode = tree.getNode(menuid);
        
        List lstMenu = menuNode.getChildren();
        
        int n = lstMenu.size();

        int i=0;
        
        //开始处理当前Menu下的目录树
        for(;i<n;i++){

        	Menu menu = (Menu) lstMenu.get(i);
        	
        	String menuCategory = menu.getMenuCategory();
        	
        	// Same tiles as getSubMenuNew, but only for children whose category is exactly "2".
        	if(StringUtil.hasValue(menuCategory)&&menuCategory.equals("2")){//显示管理类的目录
        		
        		getMenuDivHTML(sb,menu,i);

        	}
        	
        }
        
        sb.append("';");
        
        return sb.toString();
    }
    
    /**
     * 加载系统首页或管理页面的一级菜单
     * 
     * @param request
     * @return
     */
    public static StringBuffer LoadFirstLevelMenuXml(HttpServletRequest request){
    	
    	  //获取MenuAccess
        MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        // An empty menuCategory parameter becomes "1". A missing one stays null, and
        // getManageMenuInfo then accepts menus with an empty or "1" category.
        String menuCategory="".equals(request.getParameter("menuCategory"))?"1" : request.getParameter("menuCategory");
        //获去用户菜单树
        Tree tree = menuAccess.getMenuTree(menuCategory,request); // 获取已授权的节点的主菜单树//1:个人主页，2：管理类
        // A null tree gives an empty buffer instead of an empty MenuNav document.
        if(tree==null) return new StringBuffer("");
        
        Node tmpNode = tree.getRootNode();
        
        List lstMenu = tmpNode.getChildren();
        
        StringBuffer sb = new StringBuffer();
        
        getManageMenuInfo(tree,lstMenu,sb,false,menuCategory);
            	
    	return sb;
    }

    /**
     * 加载系统首页或管理页面的二级菜单
     * 
     * @param request
     * @return
     */
    public static StringBuffer LoadSecondLevelMenuXml(HttpServletRequest request) {
		
		MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(request,MenuAccess.class);
        // Same category handling as the first-level loader; the menuid parameter selects whose
        // children are listed, one level only.
        String menuCategory="".equals(request.getParameter("menuCategory"))?"1" : request.getParameter("menuCategory");
        Tree tree = menuAccess.getMenuTree(menuCategory,request); // 获取已授权的节点的主菜单树//1:个人主页，2：管理类
        if(tree==null) return new StringBuffer("");
        
        StringBuffer sb = new StringBuffer();
        
        Node menuNode = tree.getNode(request.getParameter("menuid"));
        
        List lstMenu = menuNode.getChildren();
        
        getManageMenuInfo(tree,lstMenu,sb,false,menuCategory);
        
    	return sb;
	}
    
    /**
     * 加载三级菜单树xml
     */
    public static String LoadThirdLevelMenuXml(HttpServletRequest request) {
		
		// Produces the same navigator XML as getViewTreeXML. A named custom generator can supply
		// the XML first, and permissions come from ResValidateUtil instead of the module view
		// list.
		String menuid=request.getParameter("menuid");
		
		//生成二级菜单树xml
        String xmlclass=request.getParameter("xmlclass");
        
        // The custom generator's XML is used only when its errorMsg is empty; otherwise the
        // built-in navigator is generated instead.
        if(xmlclass!=null&&!"".equals(xmlclass)&&!"null".equals(xmlclass)){
        	Map map=CustomMenuUtil.genMenuTreeXmlByClassName(xmlclass,request);
        	String errorMsg=(String)map.get("errorMsg");
        	if(errorMsg.equals(""))
        		return (String)map.get("xml");
        }     
    	
		//获取所有参数的替换集合
        LinkedHashMap replaceMap=FormStaticFun.getDefaultReplaceMap(request);
        //获取所使用的样式
        String stylePath=new AfterLoginGotoDefaultPath().getDefaultPath(request);
        //获取所使用样式下图标路径
        String imgPath=request.getContextPath()+"/resource/skins"+stylePath+"/images/view";
    	
    	StringBuffer sb=new StringBuffer();
    	StringBuffer script=new StringBuffer();
		sb.append("<MenuNav>");
		sb.append(" <Menu>");
		sb.append("     <Menu name=\""+LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.navigator" , request)+"\">");
		if(menuid!=null&&menuid.equalsIgnoreCase("isEasyDesigner")){//显示简易版定制的业务目录
			//获取业务目录
			List res=getBusiCatagory();
			int n=res.size();
			for(int i=0;i<n;i++){
				Map tmpMap=(Map)res.get(i);
				sb.append("<Menu name=\""+tmpMap.get("name")+"\">");
				recursionMenu(sb,script,getMenuByBC(tmpMap.get("name").toString()),true,null,replaceMap,imgPath);
				sb.append("</Menu>");
			}
		}else{
			if (menuid==null||menuid.length()==0) menuid=(String)request.getAttribute("menuid");
			HttpSession session = request.getSession();
			boolean adminAuth = AuthenticationUtil.validateUserRole(SessionUtil.getUserId(session), "SYSTEM_ADMINISTRATOR");
			AuthenticationUtil.getAuthentication(request);
			// This list drives checkAuth, so a null list falls back to the administrator flag.
			List list=ResValidateUtil.getAuthModuleMenuList(request);
			List lst=getXMLChild(menuid);
			recursionMenu(sb,script,lst,adminAuth,list,replaceMap,imgPath);
		}
		
		sb.append("</Menu>");
		sb.append("</Menu>");
		
		sb.append("<Script><![CDATA[<script>");
		sb.append(script);
		sb.append("</script>]]></Script>");
		
		sb.append("<StylePath>");
		sb.append(stylePath);
		sb.append("</StylePath>");

		sb.append("</MenuNav>");
		
		String XML= sb.toString();
		return XML;
	}
    
    
	//--初始化菜单树
    public static String getGroupMenu(HttpServletRequest request) {
        //获取页面信息
        LinkedHashMap map=FormStaticFun.getDefaultReplaceMap(request);
        //获取所使用的样式
        String stylePath=new AfterLoginGotoDefaultPath().getDefaultPath(request);
        //获取所使用样式下图标路径
        String imgPath=request.getContextPath()+"/resource/skins"+stylePath+"/images/view";

        // paddingflag is parsed without a guard, so a missing or non-numeric value throws
        // NumberFormatException, unlike max, which is caught further on.
        return getGroupMenu(map,request.getParameter("groupid"),request.getParameter("cat"),request.getParameter("id"),request.getParameter("max"),request.getParameter("target"),"",imgPath,Integer.parseInt(request.getParameter("paddingflag")),request);
    }
    
    //--加载菜单树
    private static String getGroupMenu(LinkedHashMap map,String queryid, String cat,
            String parentID, String divID,String target,String userid,String imgPath,int paddingflag,HttpServletRequest request) {

    	// Div-based form of getGroup with the same group lookup, uncategorized merging,
    	// single-sub-group drill-down and div numbering. Rows are indented by paddingflag times 15
    	// pixels, and pre-rendered sub-groups one level deeper, e.g. paddingflag 2 gives 30px and
    	// its sub-groups 45px.
    	StringBuffer sb = new StringBuffer();
        int maxDivID=0;
        try{
        	maxDivID=Integer.parseInt(divID);
        }catch(Exception e){
        	e.printStackTrace();
        }
        sb.append("$(\"divX").append(StringUtil.encode(parentID)).append("\").innerHTML=\"");
        //根据queryid获查询的视图，分组
        HashMap queryinfo=getQueryInfo(queryid);
		if(queryinfo==null){
			sb.append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.groupSearchDataLost",request)).append("\";");
			return sb.toString();
		}
		//放入userid,对于相应分组的userid参数处理
		queryinfo.put("userid", userid);
		
		cat=cat.replaceAll("~","=");

		List group=getGroupField(queryinfo,cat,map,request);
		
		if(group==null||group.size()==0){
			sb.append(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.noCatagoryData",request)).append("\";");
			return sb.toString();
		}
		boolean haveSubGroup=true;
		List subgroup=getGroupSub(queryid);
		int subgroupsize=0;
		if(subgroup==null||(subgroupsize=subgroup.size())==0) haveSubGroup=false;
		
		/*------------------
		 * 将多个空的分组合并
		 *------------------*/
		boolean oneUnCata=false;
		
		//生成分类数	
		int n=group.size();
	    for(int i=0;i<n;i++){
	    	
	    	List tmpGroup=getGroupFieldKey((HashMap)group.get(i));
	    	if(tmpGroup.get(0).toString().equals(LanguageUtil.getInfo("com.evtetec.workflow.navtree.AjaxTree.uncategorized",request))){
	    		if(oneUnCata) continue;
	    		else oneUnCata=true;
	    	}
	    	
	    	if(haveSubGroup){//有次级分类			   
	    		String cat1="";
	    		//如果只有一个次级分类
		    	if(subgroupsize==1){
		    		HashMap tmpSub=(HashMap)subgroup.get(0);
		    		queryid=String.valueOf(tmpSub.get("id"));
					queryinfo=getQueryInfo(queryid);
					cat1=String.valueOf(queryinfo.get("query_group"));
		    	}

		        sb.append("<div class='treeA'>");
		        
		        sb.append("<div class='treediv' style='cursor:pointer;padding-left:"+paddingflag*15+"px"
		        		+"' onclick='chClassName(this);_openUrl(this,"+maxDivID+");cgMenuColor(event);' ");

		        sb.append(" id='"+StringUtil.encode(queryid));

		        sb.append("' type='").append(subgroupsize==1?"Group.":"").append("catview");
		        sb.append("' target='" +StringUtil.encode(target));
		        sb.append("' link='" +queryinfo.get("viewid"));

		        // Double quotes in the value become &quot; so they cannot end the cat attribute or
		        // the label markup.
		        sb.append("' cat=\\\"" +String.valueOf(tmpGroup.get(0)).replace("\"", "&quot;")+"\\\"");

		        sb.append(" cat1=\\\"" +cat1+"\\\">"); 	//如果子层次只有一个，则将子层的分组值传入
		        sb.append("<span class='normal'>&nbsp;</span>");
		        //分类名称
		        sb.append(String.valueOf(tmpGroup.get(0)).replace("\"", "&quot;")).append("</div>");

		        sb.append("<div class='treeB' style='display:none' id='divX"+(maxDivID)+"'>");
		        //下一级分组分类ID，供子分组进行嵌套
		        maxDivID++;
		        if(subgroupsize!=1){
		        	for(int j=0,m=subgroup.size();j<m;j++){
		        		HashMap tmpSub=(HashMap)subgroup.get(j);
		        		queryinfo=getQueryInfo(String.valueOf(tmpSub.get("id")));
		        		maxDivID=recursionsubGroup(sb,queryinfo,String.valueOf(tmpSub.get("id")),
		        				String.valueOf(tmpSub.get("query_name")),(j==(m-1)?false:true),maxDivID,target,imgPath,paddingflag+1);
		        	}
		        }
		        // Closes the value's hidden container and the outer treeA block; later requests
		        // fill the container through its divX id.
		        sb.append("</div></div>");
	    	}else{//无次级分类,默认是最顶层
				sb.append("<div class='treeA'>");
		        sb.append("<div class='treediv' style='cursor:pointer;padding-left:"+paddingflag*15+"px"
		        		+"' onclick='chClassName(this);_openUrl(this);cgMenuColor(event);' ");
		        sb.append(" id='"+StringUtil.encode(queryid));
		        sb.append("' type='catview'");
		        sb.append(" target='" +StringUtil.encode(target));
		        sb.append("' link='" +queryinfo.get("viewid"));
		        sb.append("' cat=\\\"" +String.valueOf(tmpGroup.get(0)).replace("\"", "&quot;")+"\\\">");
		        sb.append("<span class='fin'>&nbsp;</span>");
		        //分类名称
		        sb.append(String.valueOf(tmpGroup.get(0)).replace("\"", "&quot;")).append("</div></div>");
	    	}
	    }
	    sb.append("\";");
	    sb.append("divID="+(maxDivID)+";");
        return sb.toString();
    }
    
    /**
     * Writes one collapsed sub-group row of type group with an empty hidden container numbered
     * maxDivID, indented by paddingflag times 15 pixels, and returns maxDivID plus one.
     */
    private static int recursionsubGroup(StringBuffer sb,HashMap queryinfo,String queryid,String name,
    		boolean havenext,int maxDivID,String target,String imgPath,int paddingflag){
        sb.append("<div class='treeA'>");
        sb.append("<div class='treediv' style='cursor:pointer;padding-left:"+paddingflag*15+"px"
        		+"' onclick='chClassName(this);_openUrl(this,"+maxDivID+");cgMenuColor(event);' ");
        sb.append(" id='"+StringUtil.encode(queryid));
        sb.append("' type='group'");
        sb.append(" target='" +StringUtil.encode(target));
        sb.append("' link='" +queryinfo.get("viewid"));
        sb.append("' cat=\\\"" +String.valueOf(queryinfo.get("query_group"))+"\\\">");

        //文件夹闭合
        sb.append("<span class='normal'>&nbsp;</span>");
        //分类名称
        sb.append(name).append("</div>");
        sb.append("<div class='treeB' style='display:none' id='divX"+(maxDivID)+"'>");
        //下一级分组分类ID，供子分组进行嵌套
        maxDivID++;
        
        sb.append("</div></div>");
        
        return maxDivID;

    }
    
    /* 目录树中的显示名称与对应语言进行关联，
     * 如果对应语言的名称不存在，就显示menu表中名称 */
	public static String getMenuNameByLang(String menuId,String menuName) {
		// Looks up the key menu. plus the menu id in the current context's language. A non-empty
		// translation wins; otherwise the given name is returned.
		String info = LanguageUtil.getInfo("menu."+menuId, ContextFactory.getContext());
	
		
		if(StringUtil.hasValue(info)){
			return info;
		}
		return 	menuName;
		
	}
    
}
