<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.framework.changedept.ChangeDeptUtil" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%
	// 是否有可转换的部门（兼任部门或管理的部门）
	request.setAttribute("isChangeDept", ChangeDeptUtil.isChangeDept((String) session.getAttribute("HZ_SESSION_USER_ID"),
			(String) session.getAttribute("HZ_SESSION_DEPT_ID")));
%>
<html>
<head><title>切换部门</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<p>当前部门：<c:out value="${sessionScope.HZ_SESSION_DEPT_NAME}"/>（<c:out value="${sessionScope.HZ_SESSION_DEPT_ID}"/>）
	可切换：${isChangeDept}</p>
<ul>
<c:forEach items="${lstManagedDepts}" var="dept">
	<li><a href="${pageContext.request.contextPath}/changedept/changingDept.action?deptId=<c:out value='${dept.id}'/>"><c:out value="${dept.deptName}"/></a>
		（<c:out value="${dept.id}"/>）<c:if test="${dept.id == sessionScope.HZ_SESSION_DEPT_ID}">当前</c:if></li>
</c:forEach>
</ul>
</body>
</html>
