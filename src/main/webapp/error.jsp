<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>错误</title></head>
<body>
<h3>操作未能完成</h3>
<p class="message"><c:out value="${message}"/></p>
</body>
</html>
