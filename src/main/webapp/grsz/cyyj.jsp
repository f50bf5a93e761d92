<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.framework.grsz.FlowComments" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%
	// 常用意见：oper 为 add 时增加本人的意见，为 del 时删除所选意见，然后列出本人及公用的意见
	FlowComments fc = new FlowComments();
	String userid = request.getParameter("userid");
	String oper = request.getParameter("oper");
	if ("add".equals(oper)) {
		request.setAttribute("message", fc.addCommentsForUserID(userid, request.getParameter("comments")) ? "意见已添加。" : "意见添加失败。");
	} else if ("del".equals(oper)) {
		request.setAttribute("message", fc.delComments(request.getParameter("dataid")) ? "意见已删除。" : "意见删除失败。");
	}
	request.setAttribute("options", fc.getCommentsByUserID(userid));
%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<html>
<head><title>常用意见</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<form method="post" action="${ctx}/grsz/selGrszCyyj.action">
	<input type="hidden" name="userid" value="<c:out value='${param.userid}'/>"/>
	<input type="hidden" name="oper" value="del"/>
	<select name="dataid" size="8">${options}</select>
	<input type="submit" value="删除"/>
</form>
<form method="post" action="${ctx}/grsz/selGrszCyyj.action">
	<input type="hidden" name="userid" value="<c:out value='${param.userid}'/>"/>
	<input type="hidden" name="oper" value="add"/>
	<input type="text" name="comments" size="60"/>
	<input type="submit" value="添加"/>
</form>
<p><a href="${ctx}/grsz/selGrszGxhym.action?userid=<c:out value='${param.userid}'/>">个人设置</a></p>
</body>
</html>
