<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>工作日</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<form method="post" action="${pageContext.request.contextPath}/kqgl/saveGzr.action">
	考勤单位：<input type="text" name="unitid" value="<c:out value='${param.unitid}'/>"/>
	年月：<input type="text" name="yearmonth" value="<c:out value='${param.yearmonth}'/>"/>（如 2026-12）
	日：<input type="text" name="dayNum" value="<c:out value='${param.dayNum}'/>"/>
	<input type="submit" value="设为工作日"/>
	<input type="submit" value="取消工作日" formaction="${pageContext.request.contextPath}/kqgl/deleteGzr.action"/>
</form>
</body>
</html>
