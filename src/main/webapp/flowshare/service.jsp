<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.context.ContextFactory,com.evtetec.framework.flowshare.model.FlowShare,com.evtetec.framework.flowshare.service.impl.*" %>
<%@ include file="/WEB-INF/jspf/show.jspf" %>
<%
	// 流程与流程共享的查询和维护：method 为 FlowDefService / FlowShareService 的方法名，identifier 为租户（可无）
	FlowDefService fds = new FlowDefService();
	FlowShareService fss = new FlowShareService();
	String method = request.getParameter("method");
	String flowid = request.getParameter("flowid");
	String identifier = request.getParameter("identifier");
	Object result = "未知的 method";
	if ("getFlows".equals(method)) {
		result = identifier == null ? fds.getFlows() : fds.getFlows(identifier);
	} else if ("getFlowById".equals(method)) {
		result = identifier == null ? fds.getFlowById(flowid) : fds.getFlowById(flowid, identifier);
	} else if ("save".equals(method)) {
		// 参数 flowid、flowname、tenantcode、tenantname 的一条共享
		FlowShare fs = (FlowShare) ContextFactory.getContext().getDataObject(FlowShare.class);
		fs.setId(com.evtetec.db.Access.getUUID());
		result = fss.save(Collections.singletonList(fs));
	} else if ("isExitFlowShare".equals(method)) {
		result = fss.isExitFlowShare(flowid, request.getParameter("tenantcode"));
	} else if ("delete".equals(method)) {
		String[] ids = request.getParameterValues("id");
		result = ids.length == 1 ? fss.delete(ids[0]) : fss.delete(ids);
	} else if ("deleteByFlowid".equals(method)) {
		result = fss.deleteByFlowid(flowid);
	} else if ("getFlowShareByFlowid".equals(method)) {
		result = fss.getFlowShareByFlowid(flowid);
	} else if ("getAllTenant".equals(method)) {
		result = fss.getAllTenant(flowid, request.getParameter("defaultTenantCode"));
	}
	out.print(show(result));
%>
