<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.evtetec.context.Context,com.evtetec.context.ContextFactory" %>
<%@ page import="com.evtetec.workflowframe.SelUserUtil,com.evtetec.workflowframe.UserOrgUtil,com.evtetec.workflowframe.StaticFunWorkFlowFrame" %>
<%--
	人员选择对话框的数据（AJAX）：按 method 参数调用 SelUserUtil（及 UserOrgUtil、StaticFunWorkFlowFrame）并输出其结果。
	method: searchUser(seltype,search,scopes,onlyuser) getUserByLetter(seltype,letter)
	getUserByID(seltype,id,type,users,onlyuser[,user]) getNodeByID(seltype,id,type[,dept,position])
	getMenuTree(seltype,dept,role,group[,position,flow,user,myDeptId,flowInitseltype]) getUsersByOrgID(deptid,groupid,roleid,type)
	getUserInfoByLetter(letter,info) getUserInfoByID(ids,info) getUserInfoByInfo(search,info)
	getAllOrgNamesByOrgIds(orgIds) getOrgIdSettle(orgIds) getUserMap/getDeptMap/getGroupMap/getPositionMap/getRoleMap(ids)
	未给出的参数为 ""，seltype 默认 2（多选），租户为会话中的租户
--%>
<%!
	private static String p(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? "" : value;
	}
%>
<%
	Context context = ContextFactory.getContext();
	String identifier = context.getTenantCode();
	String method = p(request, "method");
	int seltype = "1".equals(request.getParameter("seltype")) ? 1 : 2;
	String info = request.getParameter("info") == null ? "ID,Name,Login_Name" : request.getParameter("info");
	Object result;
	if ("searchUser".equals(method)) {
		result = SelUserUtil.searchUser(seltype, p(request, "search"), p(request, "scopes"), p(request, "onlyuser"), identifier, request);
	} else if ("getUserByLetter".equals(method)) {
		result = SelUserUtil.getUserByLetter(seltype, p(request, "letter"));
	} else if ("getUserByID".equals(method)) {
		result = SelUserUtil.getUserByID(seltype, p(request, "id"), p(request, "type"), p(request, "users"), p(request, "onlyuser"), identifier, request);
	} else if ("getNodeByID".equals(method)) {
		result = SelUserUtil.getNodeByID(seltype, p(request, "id"), request);
	} else if ("getMenuTree".equals(method)) {
		String myDeptId = request.getParameter("myDeptId") == null ? context.getDeptId() : request.getParameter("myDeptId");
		if (request.getParameter("flowInitseltype") == null) {
			result = SelUserUtil.getMenuTree(seltype, request, myDeptId);
		} else {
			result = SelUserUtil.getMenuTree(seltype, request, myDeptId, Integer.parseInt(request.getParameter("flowInitseltype")));
		}
	} else if ("getUsersByOrgID".equals(method)) {
		result = SelUserUtil.getUsersByOrgID(p(request, "deptid"), p(request, "groupid"), p(request, "roleid"), p(request, "type"));
	} else if ("getUserInfoByLetter".equals(method)) {
		result = SelUserUtil.getUserInfoByLetter(p(request, "letter"), info);
	} else if ("getUserInfoByID".equals(method)) {
		result = SelUserUtil.getUserInfoByID(p(request, "ids").split(";"), info);
	} else if ("getUserInfoByInfo".equals(method)) {
		result = SelUserUtil.getUserInfoByInfo(p(request, "search"), info);
	} else if ("getAllOrgNamesByOrgIds".equals(method)) {
		result = StaticFunWorkFlowFrame.getAllOrgNamesByOrgIds(p(request, "orgIds"), identifier);
	} else if ("getOrgIdSettle".equals(method)) {
		result = StaticFunWorkFlowFrame.getOrgIdSettle(p(request, "orgIds"));
	} else if ("getUserMap".equals(method)) {
		result = UserOrgUtil.getUserMap(p(request, "ids"), identifier);
	} else if ("getDeptMap".equals(method)) {
		result = UserOrgUtil.getDeptMap(p(request, "ids"), identifier);
	} else if ("getGroupMap".equals(method)) {
		result = UserOrgUtil.getGroupMap(p(request, "ids"), identifier);
	} else if ("getPositionMap".equals(method)) {
		result = UserOrgUtil.getPositionMap(p(request, "ids"), identifier);
	} else if ("getRoleMap".equals(method)) {
		result = UserOrgUtil.getRoleMap(p(request, "ids"), identifier);
	} else {
		response.setStatus(400);
		result = "未知的 method：" + method;
	}
	out.print(result);
%>
