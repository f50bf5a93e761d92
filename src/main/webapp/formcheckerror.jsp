<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>提交未通过验证</title></head>
<body>
<h3>提交未通过验证</h3>
<p class="message"><c:out value="${HZ_APP_TIP_INFO}"/></p>
</body>
</html>
