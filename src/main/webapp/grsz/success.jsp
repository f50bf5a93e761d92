<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- grsz 的 success 结果：设了 flag 的（切换首页、改布局、保存布局）回到首页布局，查询的显示其设置页面，其余显示结果 --%>
<c:set var="path" value="${requestScope['javax.servlet.forward.servlet_path']}"/>
<c:choose>
	<c:when test="${not empty requestScope.flag}"><jsp:forward page="/grsz/getUserLayoutContent.action"/></c:when>
	<c:when test="${path == '/grsz/selGrszCyyj.action'}"><jsp:forward page="/grsz/cyyj.jsp"/></c:when>
	<c:when test="${path == '/grsz/selGrszGxhym.action' || path == '/grsz/selGrszQmtp.action'}"><jsp:forward page="/grsz/grsz.jsp"/></c:when>
</c:choose>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="uid" value="${sessionScope.HZ_SESSION_USER_ID}"/>
<html>
<head><title>个人设置</title></head>
<body>
<h3>操作完成</h3>
<p class="message"><c:out value="${message}"/></p>
<p>
	<a href="${ctx}/grsz/selGrszGxhym.action?userid=<c:out value='${uid}'/>">工作环境</a>
	<a href="${ctx}/grsz/selGrszQmtp.action">签名图片</a>
	<a href="${ctx}/grsz/selGrszCyyj.action?userid=<c:out value='${uid}'/>">常用意见</a>
	<a href="${ctx}/grsz/getUserLayoutContent.action?flag=view">我的首页</a>
</p>
</body>
</html>
