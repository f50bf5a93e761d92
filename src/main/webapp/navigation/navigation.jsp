<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="java.util.*,com.evtetec.db.Access,com.evtetec.util.encrypt.DESEDE" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%
	// 表单提交验证码（FormDoubleSubmitCheckFilter 校验）：会话中以会话 id 存放 formMap（提交路径 -> 验证码）
	String formAction = "find".equals(request.getAttribute("type")) || "/navigation/update.action".equals(request.getAttribute("javax.servlet.forward.servlet_path"))
			? "/navigation/update.action" : "/navigation/add.action";
	Map formCheck = (Map) session.getAttribute(session.getId());
	if (formCheck == null) {
		formCheck = new HashMap();
		formCheck.put("formMap", new HashMap());
		session.setAttribute(session.getId(), formCheck);
	}
	String formCode = Access.getUUID();
	((Map) formCheck.get("formMap")).put(formAction, formCode);
	request.setAttribute("formAction", formAction);
	request.setAttribute("formCodeName", DESEDE.encryptIt("formCode"));
	request.setAttribute("formCode", formCode);
%>
<html>
<head><title>导航菜单</title></head>
<body>
<p class="message"><c:out value="${message}"/></p>
<c:if test="${not empty jsCodes}"><script>if (window.parent.opener) { ${jsCodes} }</script></c:if>
<c:set var="m" value="${empty menu ? param : menu}"/>
<form method="post" action="${pageContext.request.contextPath}${formAction}">
	<input type="hidden" name="${formAction}" value="<c:out value='${formCodeName}'/>"/>
	<input type="hidden" name="formCode" value="${formCode}"/>
	<input type="hidden" name="id" value="<c:out value='${m.id}'/>"/>
	名称：<input type="text" name="name" value="<c:out value='${m.name}'/>"/><br/>
	分类（上级）名称：<input type="text" name="parentName" value="<c:out value='${m.parentName}'/>"/>
	上级ID：<input type="text" name="parentId" value="<c:out value='${m.parentId}'/>"/><br/>
	菜单编码：<input type="text" name="menuCode" value="<c:out value='${m.menuCode}'/>"/><br/>
	链接类型：<input type="radio" name="linkType" value="VIEW" ${m.linkType == 'VIEW' ? 'checked' : ''}/>视图
	<input type="radio" name="linkType" value="URL" ${m.linkType == 'URL' ? 'checked' : ''}/>地址<br/>
	视图：<input type="text" name="linkSelect" value="<c:out value='${m.linkType == "VIEW" ? m.pathLink : param.linkSelect}'/>"/>
	地址：<input type="text" name="linkInput" value="<c:out value='${m.linkType == "URL" ? m.pathLink : param.linkInput}'/>"/><br/>
	图片：<input type="text" name="img_link" value="<c:out value='${empty menu ? param.img_link : menu.imgLink}'/>"/><br/>
	打开目标：<input type="text" name="linkTarget" value="<c:out value='${m.linkTarget}'/>"/>
	排序号：<input type="text" name="orderNo" value="<c:out value='${m.orderNo}'/>"/>
	启用：<input type="text" name="active" value="<c:out value='${empty m.active ? "1" : m.active}'/>"/><br/>
	备注：<input type="text" name="remark" value="<c:out value='${m.remark}'/>"/><br/>
	<input type="submit" value="保存"/>
</form>
<c:if test="${not empty menu}">
<form method="post" action="${pageContext.request.contextPath}/navigation/delete.action">
	<input type="hidden" name="id" value="<c:out value='${menu.id}'/>"/>
	<input type="submit" value="删除（连同下级）"/>
</form>
</c:if>
</body>
</html>
