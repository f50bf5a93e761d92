<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>流程共享</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<%-- 保存之后只给出确认和回到该流程共享设置的链接，不再给出表单 --%>
<c:set var="saved" value="${requestScope['javax.servlet.forward.servlet_path'] == '/flowshare/saveFlowShare.action'}"/>
<c:if test="${saved}">
	<c:url var="sharesUrl" value="/flowshare/getTenantByFlowid.action"><c:param name="flowAttr" value="${param.flowAttr}"/></c:url>
	<p class="saved">共享已保存。<a href="${sharesUrl}">查看该流程的共享</a></p>
</c:if>
<c:if test="${not saved}">
<form method="post" action="${pageContext.request.contextPath}/flowshare/saveFlowShare.action">
<c:choose>
<c:when test="${not empty flowDefs}">
	流程：<select name="flowAttr">
	<c:forEach items="${flowDefs}" var="f">
		<option value="<c:out value='${f.flowid}~${f.flowname}'/>"><c:out value="${f.flowname}"/>（<c:out value="${f.flowid}"/>，版本 ${f.version}）</option>
	</c:forEach>
	</select>
	<c:forEach items="${flowDefs}" var="f">
		<a href="${pageContext.request.contextPath}/flowshare/getTenantByFlowid.action?flowAttr=<c:out value='${f.flowid}~${f.flowname}'/>"><c:out value="${f.flowname}"/>的共享</a>
	</c:forEach><br/>
</c:when>
<c:otherwise>
	流程：<c:out value="${param.flowAttr}"/><input type="hidden" name="flowAttr" value="<c:out value='${param.flowAttr}'/>"/><br/>
</c:otherwise>
</c:choose>
<c:forEach items="${tenants}" var="t">
	<input type="checkbox" name="tenantinfo" value="<c:out value='${t.tenantCode}~${t.tenantName}'/>" ${empty t.isFlowShare ? '' : 'checked'}/>
	<c:out value="${t.tenantName}"/>（<c:out value="${t.tenantCode}"/>）<c:if test="${not empty t.isFlowShare}">已共享</c:if><br/>
</c:forEach>
	<input type="submit" value="保存"/>
</form>
</c:if>
</body>
</html>
