<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.layout.KSDHUtil,com.evtetec.module.Menu,com.evtetec.util.StringUtil,java.util.List" %>
<%
	// 快速导航：当前用户可见的一级菜单（已为对象设置的打勾），提交到 /ksdh/save.action；下方为已设置的菜单
	String objectId = request.getParameter("objectId");
	List menuList = KSDHUtil.getMenuList(request);
	List setMenus = KSDHUtil.getSetMenus(objectId);
	List authMenu = KSDHUtil.getAuthMenu(request, objectId);
%>
<html>
<head><title>快速导航设置</title></head>
<body>
<form method="post" action="<%=request.getContextPath()%>/ksdh/save.action">
	<input type="hidden" name="objectId" value="<%=StringUtil.encode(objectId)%>"/>
<%
	for (int i = 0; i < menuList.size(); i++) {
		Menu menu = (Menu) menuList.get(i);
%>
	<label><input type="checkbox" name="menu" value="<%=StringUtil.encode(menu.getId())%>"<%=KSDHUtil.isSetMenu(menu.getId(), setMenus) ? " checked" : ""%>/><%=StringUtil.encode(menu.getMenuName())%></label><br/>
<%
	}
%>
	<input type="submit" value="保存"/>
</form>
<h3>已设置的快速导航</h3>
<ul>
<%
	for (int i = 0; i < authMenu.size(); i++) {
		Menu menu = (Menu) authMenu.get(i);
		if (menu != null) {
%>
	<li><a href="<%=StringUtil.encode(menu.getLink())%>"><%=StringUtil.encode(menu.getMenuName())%></a></li>
<%
		}
	}
%>
</ul>
</body>
</html>
