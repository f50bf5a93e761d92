<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.navigation.resource.*" %>
<%@ include file="/WEB-INF/jspf/show.jspf" %>
<%
	// 导航菜单的查询：method 为 NavigationService / NavigationUtil 的方法名
	NavigationService ns = new NavigationService();
	String method = request.getParameter("method");
	String id = request.getParameter("id");
	String name = request.getParameter("name");
	String tenantCode = request.getParameter("tenantCode");
	Object result = "未知的 method";
	if ("getMenuInfo".equals(method)) {
		result = ns.getMenuInfo(id);
	} else if ("getLeftTree".equals(method)) {
		result = tenantCode == null ? ns.getLeftTree() : ns.getLeftTree(tenantCode);
	} else if ("getMenusInfoByParentId".equals(method)) {
		result = ns.getMenusInfoByParentId(request.getParameter("parentId"));
	} else if ("getMenuInfoByMenuCode".equals(method)) {
		result = ns.getMenuInfoByMenuCode(request.getParameter("menuCode"));
	} else if ("duplicateMenuCode".equals(method)) {
		result = ns.duplicateMenuCode(request.getParameter("menuCode"), id);
	} else if ("getMenuList".equals(method)) {
		result = ns.getMenuList();
	} else if ("getMenuTypeList".equals(method)) {
		result = tenantCode == null ? ns.getMenuTypeList() : ns.getMenuTypeList(tenantCode);
	} else if ("navTypeIsExist".equals(method)) {
		result = ns.navTypeIsExist(name);
	} else if ("getParentId".equals(method)) {
		result = ns.getParentId(name);
	} else if ("navTypeCount".equals(method)) {
		result = ns.navTypeCount();
	} else if ("isEmptyNavType".equals(method)) {
		result = ns.isEmptyNavType(id);
	} else if ("getNavInfoByTenantId".equals(method)) {
		result = ns.getNavInfoByTenantId(id);
	} else if ("getSubMenuMap".equals(method)) {
		result = NavigationUtil.getSubMenuMap(ns.getMenuTypeList(), ns.getMenuList());
	} else if ("getImgList".equals(method)) {
		result = NavigationUtil.getImgList(application.getRealPath(request.getParameter("path")));
	}
	out.print(show(result));
%>
