<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>编辑器上传</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<c:if test="${not empty filePath}">
<p class="filePath"><c:out value="${filePath}"/></p>
</c:if>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/upload/upload.action">
	图片：<input type="file" name="picture"/>
	目录：<input type="text" name="storeDir" value="/userfiles/file/"/>
	<input type="submit" value="上传"/>
</form>
<form method="post" action="${pageContext.request.contextPath}/upload/deleteFile.action">
	文件地址：<input type="text" name="url" size="60"/>
	<input type="submit" value="删除"/>
</form>
</body>
</html>
