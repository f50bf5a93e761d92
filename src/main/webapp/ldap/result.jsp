<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>同步到LDAP</title></head>
<body>
<h3>部门和用户同步到LDAP</h3>
<p class="message"><c:out value="${message}"/></p>
<%-- resultStr 是同步结果的 HTML（名称与DN已转义） --%>
<div class="result">${resultStr}</div>
</body>
</html>
