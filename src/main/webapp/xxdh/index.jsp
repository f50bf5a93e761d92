<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.layout.XXDHUtil,java.util.List" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%
	// 信息导航：父栏目 parentId 的子栏目（已设置的打勾），提交到 /xxdh/save.action；下方为对象 objectId 的栏目
	request.setAttribute("columns", XXDHUtil.getColumnsByParentId(request.getParameter("objectId"), request.getParameter("parentId")));
	request.setAttribute("authColumns", XXDHUtil.getColumnsByAuth(request.getParameter("objectId"), request.getParameter("parentId")));
%>
<html>
<head><title>信息导航设置</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/xxdh/save.action">
	<input type="hidden" name="objectId" value="<c:out value='${param.objectId}'/>"/>
	<c:forEach items="${columns}" var="col">
	<label><input type="checkbox" name="column" value="<c:out value='${col.id}'/>" ${col.checked}/><c:out value="${col.name}"/></label><br/>
	</c:forEach>
	<input type="submit" value="保存"/>
</form>
<h3>对象的信息导航栏目</h3>
<ul>
	<c:forEach items="${authColumns}" var="col">
	<li id="<c:out value='${col.id}'/>"><c:out value="${col.name}"/></li>
	</c:forEach>
</ul>
</body>
</html>
