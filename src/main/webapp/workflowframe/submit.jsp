<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>流程表单提交</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
</body>
</html>
