<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.layout.LayoutContent,com.evtetec.layout.LayoutTools" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/layout.tld" prefix="layout" %>
<%
	// 用户的布局：每一栏 domN 由 LayoutTag 画出其中的内容模块
	LayoutContent ulc = (LayoutContent) request.getAttribute("ulc");
	request.setAttribute("lcMap", LayoutTools.getLayoutContentMap(LayoutTools.getLayoutContentArray(ulc.getContent())));
%>
<html>
<head>
<title>个人门户</title>
<style>
.column { float: left; width: ${100 / ulc.layoutSize}%; }
.mo { margin: 4px; border: 1px solid #ccc; }
</style>
</head>
<body>
<p class="user">当前用户：<c:out value="${sessionScope.HZ_SESSION_USER_NAME}" default="（未登录）"/></p>
<p class="message"><c:out value="${message}"/></p>
<c:if test="${param.flag == 'edit'}">
<%-- 由 /grsz/ 画出时（有首页类型 mrsy）保存到 /grsz/，首页类型作为 auto_judge；列表页的链接也转到 /grsz/ --%>
<c:set var="act" value="${empty mrsy ? 'layout' : 'grsz'}"/>
<form method="post" action="${pageContext.request.contextPath}/${act}/addLayoutContent.action">
	<input type="hidden" name="userId" value="<c:out value='${ulc.userId}'/>"/>
	<input type="hidden" name="layoutId" value="<c:out value='${ulc.layoutId}'/>"/>
	<c:if test="${not empty mrsy}"><input type="hidden" name="auto_judge" value="<c:out value='${mrsy}'/>"/></c:if>
	布局内容：<input type="text" name="content" size="60" value="<c:out value='${ulc.content}'/>"/>
	<input type="submit" value="保存"/>
	<a href="${pageContext.request.contextPath}/layout/getContentList.action?userId=<c:out value='${ulc.userId}'/>&from=${act}">添加模块</a>
	<a href="${pageContext.request.contextPath}/layout/getLayoutList.action?userId=<c:out value='${ulc.userId}'/>&from=${act}">更换布局</a>
</form>
</c:if>
<div id="layout" class="layout-<c:out value='${param.flag}'/>">
<c:forEach begin="0" end="${ulc.layoutSize - 1}" var="i">
	<div id="dom${i}" class="column">
		<layout:content divId="dom${i}" lcMap="${lcMap}" flag="${param.flag}" moClass="mo" nrClass="nr"/>
	</div>
</c:forEach>
</div>
</body>
</html>
