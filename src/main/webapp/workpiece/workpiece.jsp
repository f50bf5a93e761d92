<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<html>
<head><title>流程统计</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<c:set var="common">
	类型：<select name="type"><option value="0">按模板</option><option value="1">按部门</option><option value="2">按人员</option><option value="3">流转情况</option><option value="4">节点汇总</option></select>
	流程ID：<input type="text" name="flowId"/> 部门ID：<input type="text" name="deptId"/> 人员ID：<input type="text" name="peopleId"/>
	<input type="submit" value="查询"/>
</c:set>
<form method="post" action="${ctx}/workpiece/ribaoQuery.action">日报 日期：<input type="text" name="startDate"/> ${common}</form>
<form method="post" action="${ctx}/workpiece/yuebaoQuery.action">月报 年：<input type="text" name="year"/> 月：<input type="text" name="month"/> ${common}</form>
<form method="post" action="${ctx}/workpiece/jibaoQuery.action">季报 年：<input type="text" name="year"/> 季度：<input type="text" name="season"/> ${common}</form>
<form method="post" action="${ctx}/workpiece/nianbaoQuery.action">年报 年：<input type="text" name="year"/> ${common}</form>
<form method="post" action="${ctx}/workpiece/zidingQuery.action">自定义 开始：<input type="text" name="startDate"/> 结束：<input type="text" name="endDate"/> ${common}</form>

<p class="query">类型 <c:out value="${type}"/>，流程 <c:out value="${flowId}"/>，部门 <c:out value="${deptId}"/>，人员 <c:out value="${peopleId}"/>，
	日期 <c:out value="${startDate}${year}"/> <c:out value="${month}${season}${endDate}"/></p>
<c:choose>
	<c:when test="${empty vv.headlist}">
		<c:forEach items="${vv.datalist}" var="html">${html}</c:forEach>
	</c:when>
	<c:otherwise>
		<table border="1" class="stat">
			<tr><c:forEach items="${vv.headlist}" var="h"><th align="${h.halign}"><c:out value="${h.htitle}"/></th></c:forEach></tr>
			<c:forEach items="${vv.datalist}" var="row">
				<tr><c:forEach items="${vv.headlist}" var="h"><td align="${h.halign}"><c:out value="${row[h.hname]}"/></td></c:forEach></tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
<c:if test="${empty vv.datalist}"><p class="empty">没有统计数据</p></c:if>

<c:if test="${pages != null}">
<form method="post" action="${ctx}${requestScope['javax.servlet.forward.servlet_path']}" class="pages">
	<c:forEach items="${paramValues}" var="p"><c:if test="${p.key != 'currentPage'}"><c:forEach items="${p.value}" var="v"><input type="hidden" name="<c:out value='${p.key}'/>" value="<c:out value='${v}'/>"/></c:forEach></c:if></c:forEach>
	第 ${pages.currentPage}/${pages.totalPage} 页，共 ${pages.totalRecordNumber} 条
	<c:if test="${pages.currentPage > 1}"><button type="submit" name="currentPage" value="${pages.currentPage - 1}">上一页</button></c:if>
	<c:if test="${pages.currentPage < pages.totalPage}"><button type="submit" name="currentPage" value="${pages.currentPage + 1}">下一页</button></c:if>
</form>
</c:if>
</body>
</html>
