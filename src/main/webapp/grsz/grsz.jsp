<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- 个人设置：工作环境（默认首页、角色首页、页面风格）与签名图片；editflag 为 edit 时已有设置，保存即更新 --%>
<c:set var="path" value="${requestScope['javax.servlet.forward.servlet_path']}"/>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="uid" value="${sessionScope.HZ_SESSION_USER_ID}"/>
<html>
<head><title>个人设置</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<p>
	<a href="${ctx}/grsz/selGrszGxhym.action?userid=<c:out value='${uid}'/>">工作环境</a>
	<a href="${ctx}/grsz/selGrszQmtp.action">签名图片</a>
	<a href="${ctx}/grsz/selGrszCyyj.action?userid=<c:out value='${uid}'/>">常用意见</a>
	<a href="${ctx}/grsz/getUserLayoutContent.action?flag=view">我的首页</a>
</p>
<c:if test="${path == '/grsz/selGrszGxhym.action'}">
<h3>工作环境</h3>
<form method="post" action="${ctx}/grsz/${editflag == 'edit' ? 'updateGrszGxhym' : 'addGrszGxhym'}.action">
	<input type="hidden" name="userid" value="<c:out value='${param.userid}'/>"/>
	默认首页：<select name="mrsy">
		<option value="xtsy" ${mrsy == 'xtsy' ? 'selected' : ''}>系统首页</option>
		<option value="zdzsy" ${mrsy == 'zdzsy' ? 'selected' : ''}>自定制首页</option>
		<option value="bmsy" ${mrsy == 'bmsy' ? 'selected' : ''}>部门首页</option>
		<option value="jssy" ${mrsy == 'jssy' ? 'selected' : ''}>角色首页</option>
	</select>
	角色首页的角色ID：<input type="text" name="roleId" value="<c:out value='${roleid}'/>"/>
	页面风格：<input type="text" name="userStyle"/>
	<input type="submit" value="保存"/>
</form>
<h3>切换首页</h3>
<form method="post" action="${ctx}/grsz/changeGrsz.action">
	<select name="type">
		<option value="xtsy">系统首页</option>
		<option value="zdzsy">自定制首页</option>
		<option value="bmsy">部门首页</option>
		<option value="jssy">角色首页</option>
	</select>
	角色ID：<input type="text" name="roleId"/>
	<input type="submit" value="切换"/>
</form>
<h3>页面风格</h3>
<form method="post" action="${ctx}/grsz/updatePageStyle.action">
	<input type="text" name="userStyle"/>
	<input type="submit" value="修改"/>
</form>
</c:if>
<c:if test="${path == '/grsz/selGrszQmtp.action'}">
<h3>签名图片</h3>
<p class="qmtp">当前签名图片（附件ID）：<c:out value="${qmtp}" default="无"/></p>
<form method="post" action="${ctx}/grsz/${editflag == 'edit' ? 'updateGrszQmtp' : 'addGrszQmtp'}.action">
	<input type="hidden" name="userid" value="<c:out value='${uid}'/>"/>
	签名图片的附件ID：<input type="text" name="qmtp"/>
	<input type="submit" value="保存"/>
</form>
<c:if test="${not empty qmtp}">
<form method="post" action="${ctx}/grsz/delGrszQmtp.action">
	<input type="hidden" name="userid" value="<c:out value='${uid}'/>"/>
	<input type="submit" value="删除签名图片"/>
</form>
</c:if>
</c:if>
</body>
</html>
