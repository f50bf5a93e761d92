<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- 布局操作的结果（success、public、error）：提示信息、可添加的模块（contentList）、布局格式（layoutList）；from=grsz 时链接到 /grsz/ --%>
<c:set var="uid" value="${empty userId ? sessionScope.HZ_SESSION_USER_ID : userId}"/>
<c:set var="act" value="${param.from == 'grsz' ? '/grsz' : '/layout'}"/>
<html>
<head><title>个人门户布局</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<c:if test="${contentList != null}">
<h3>可添加的模块</h3>
<p>当前布局内容：<c:out value="${content}"/></p>
<table border="1">
	<tr><th>编号</th><th>名称</th><th>类型</th><th>链接</th><th></th></tr>
	<c:forEach items="${contentList}" var="ct">
	<c:url var="addUrl" value="${act}/addContent.action"><c:param name="userId" value="${uid}"/><c:param name="contentCode" value="${ct.contentCode}"/></c:url>
	<tr><td><c:out value="${ct.contentCode}"/></td><td><c:out value="${ct.contentName}"/></td><td><c:out value="${ct.type}"/></td>
		<td><c:out value="${ct.contentLink}"/></td><td><a href="${addUrl}">添加到第一栏</a></td></tr>
	</c:forEach>
</table>
</c:if>
<c:if test="${layoutList != null}">
<h3>布局格式</h3>
<table border="1">
	<tr><th>名称</th><th>编码</th><th>栏数</th><th></th></tr>
	<c:forEach items="${layoutList}" var="lf">
	<c:url var="changeUrl" value="${act}/changeLayout.action"><c:param name="userId" value="${uid}"/><c:param name="layoutId" value="${lf.id}|${lf.layoutSize}"/></c:url>
	<tr><td><c:out value="${lf.layoutName}"/></td><td><c:out value="${lf.layoutCode}"/></td><td><c:out value="${lf.layoutSize}"/></td>
		<td><a href="${changeUrl}">使用此布局</a></td></tr>
	</c:forEach>
</table>
</c:if>
<c:url var="portalUrl" value="${act}/getUserLayoutContent.action"><c:param name="userId" value="${uid}"/><c:param name="flag" value="${empty flag ? 'edit' : flag}"/></c:url>
<p><a href="${portalUrl}">返回个人门户</a></p>
</body>
</html>
