<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.layout.XXDHUtil,com.evtetec.layout.HomeContentActionUtil" %>
<%
	// 首页查找：method 为 getMenuIdByColumnId、getViewMenuID、getParentId、getColumnid，参数 id
	String method = request.getParameter("method");
	String id = request.getParameter("id");
	String result = null;
	if ("getMenuIdByColumnId".equals(method)) {
		result = XXDHUtil.getMenuIdByColumnId(id);
	} else if ("getViewMenuID".equals(method)) {
		result = HomeContentActionUtil.getViewMenuID(id);
	} else if ("getParentId".equals(method)) {
		result = HomeContentActionUtil.getParentId(id);
	} else if ("getColumnid".equals(method)) {
		result = HomeContentActionUtil.getColumnid(id);
	}
	out.print(result == null ? "未知的 method：" + method : result);
%>
