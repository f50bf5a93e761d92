<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.common.view.tools.CustomViewTools" %>
<%
	// 列表页面工具的 AJAX 端点：method=outNullLine（totleLine、dataSize、tdSize、toggleClass 以逗号分隔、tdClass）
	if ("outNullLine".equals(request.getParameter("method"))) {
		String toggle = request.getParameter("toggleClass");
		out.print(CustomViewTools.outNullLine(Integer.parseInt(request.getParameter("totleLine")),
				Integer.parseInt(request.getParameter("dataSize")), Integer.parseInt(request.getParameter("tdSize")),
				toggle == null ? null : toggle.split(","), request.getParameter("tdClass")));
	}
%>
