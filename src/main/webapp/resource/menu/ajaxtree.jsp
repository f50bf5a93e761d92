<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.resource.menu.AjaxTree" %>
<%
	// 菜单树的 AJAX 入口：按 method 参数输出 AjaxTree 对应方法的结果（当前登录用户的菜单权限）
	String method = request.getParameter("method");
	Object result = null;
	if ("getHomeMenu".equals(method)) {
		result = AjaxTree.getHomeMenu(request);
	} else if ("getHomeMenuAll".equals(method)) {
		result = AjaxTree.getHomeMenuAll(request);
	} else if ("getHomeMenuNew".equals(method)) {
		result = AjaxTree.getHomeMenuNew(request);
	} else if ("getSubMenuNew".equals(method)) {
		result = AjaxTree.getSubMenuNew(request);
	} else if ("getHomeMenuNew4Manage".equals(method)) {
		result = AjaxTree.getHomeMenuNew4Manage(request);
	} else if ("getSubMenuNew4Manage".equals(method)) {
		result = AjaxTree.getSubMenuNew4Manage(request);
	} else if ("getNavText".equals(method)) {
		result = AjaxTree.getNavText(request.getParameter("menuid"));
	} else if ("getMenuNameByLang".equals(method)) {
		result = AjaxTree.getMenuNameByLang(request.getParameter("menuid"), request.getParameter("menuName"));
	} else if ("getWorkflow".equals(method)) {
		result = AjaxTree.getWorkflow(request.getParameter("formid"));
	} else if ("getGroup".equals(method)) {
		result = AjaxTree.getGroup(request);
	} else if ("getGroupMenu".equals(method)) {
		result = AjaxTree.getGroupMenu(request);
	} else if ("getViewTreeXML".equals(method)) {
		result = AjaxTree.getViewTreeXML(request);
	} else if ("getHomeMenu4ManageXML".equals(method)) {
		result = AjaxTree.getHomeMenu4ManageXML(request);
	} else if ("getSubMenu4ManageXML".equals(method)) {
		result = AjaxTree.getSubMenu4ManageXML(request, request.getParameter("menuid"));
	} else if ("getAllManageMenuXML".equals(method)) {
		result = AjaxTree.getAllManageMenuXML(request);
	} else if ("getHomeMenu4UserXML".equals(method)) {
		result = AjaxTree.getHomeMenu4UserXML(request);
	} else if ("getSubMenu4UserXML".equals(method)) {
		result = AjaxTree.getSubMenu4UserXML(request, request.getParameter("menuid"));
	} else if ("getAllUserMenuXML".equals(method)) {
		result = AjaxTree.getAllUserMenuXML(request);
	} else if ("LoadFirstLevelMenuXml".equals(method)) {
		result = AjaxTree.LoadFirstLevelMenuXml(request);
	} else if ("LoadSecondLevelMenuXml".equals(method)) {
		result = AjaxTree.LoadSecondLevelMenuXml(request);
	} else if ("LoadThirdLevelMenuXml".equals(method)) {
		result = AjaxTree.LoadThirdLevelMenuXml(request);
	} else {
		response.sendError(HttpServletResponse.SC_BAD_REQUEST, "unknown method: " + method);
		return;
	}
	if (method.toUpperCase().endsWith("XML")) {
		response.setContentType("text/xml;charset=UTF-8");
	}
	out.print(result);
%>
