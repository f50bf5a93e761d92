<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.evtetec.framework.workcalendar.KqglUtil,com.evtetec.util.DateUtil" %>
<%@ include file="/WEB-INF/jspf/show.jspf" %>
<%
	// 考勤工作日的生成、删除、校验和查询：method 为 KqglUtil 的方法名，参数同名
	String method = request.getParameter("method");
	String id = request.getParameter("id");
	String deptId = request.getParameter("deptId");
	String yearmonth = request.getParameter("yearmonth");
	Object result = "未知的 method";
	if ("createGzr".equals(method)) {
		result = KqglUtil.createGzr(request.getParameter("organid"), request.getParameter("startY"), request.getParameter("startM"),
				request.getParameter("endY"), request.getParameter("endM"), request.getParameter("type"), id);
	} else if ("deleteGzr".equals(method)) {
		result = KqglUtil.deleteGzr(id);
	} else if ("addStringMonth".equals(method)) {
		result = KqglUtil.addStringMonth(yearmonth, Integer.parseInt(request.getParameter("addCount")));
	} else if ("getWeek".equals(method)) {
		result = KqglUtil.getWeek(DateUtil.getDate(request.getParameter("date"), "yyyy-MM-dd"));
	} else if ("isLeapYear".equals(method)) {
		result = KqglUtil.isLeapYear(Integer.parseInt(request.getParameter("year")));
	} else if ("isLeader".equals(method)) {
		result = KqglUtil.isLeader(deptId, request.getParameter("userId"));
	} else if ("getEndDate".equals(method)) {
		result = KqglUtil.getEndDate(yearmonth, yearmonth.split("-")[0], Integer.parseInt(yearmonth.split("-")[1]));
	} else if ("getLastDay".equals(method)) {
		result = KqglUtil.getLastDay(request.getParameter("year"), request.getParameter("month"), request.getParameter("day"));
	} else if ("checkKqszOrgan".equals(method)) {
		result = KqglUtil.checkKqszOrgan(deptId, Integer.parseInt(request.getParameter("startYM")),
				Integer.parseInt(request.getParameter("endYM")), request.getParameter("type"), id);
	} else if ("getCheckResult".equals(method)) {
		result = KqglUtil.getCheckResult(deptId, request.getParameter("roleCode"), request.getParameter("userName"));
	} else if ("checkKqsz".equals(method)) {
		result = KqglUtil.checkKqsz(deptId);
	} else if ("checkKqszAuth".equals(method)) {
		result = KqglUtil.checkKqszAuth(request.getParameter("roleCode"), request.getParameter("userName"));
	} else if ("getAllKqsz".equals(method)) {
		result = KqglUtil.getAllKqsz();
	} else if ("getAllKqszDept".equals(method)) {
		result = KqglUtil.getAllKqszDept();
	} else if ("getKqszMonthById".equals(method)) {
		result = KqglUtil.getKqszMonthById(id);
	} else if ("getKqszDeptById".equals(method)) {
		result = KqglUtil.getKqszDeptById(id);
	} else if ("getAllKqszMonth".equals(method)) {
		result = KqglUtil.getAllKqszMonth(deptId);
	} else if ("getAllKqszGzr".equals(method)) {
		result = KqglUtil.getAllKqszGzr(yearmonth, request.getParameter("kqszid"));
	} else if ("getFormatTime".equals(method)) {
		result = KqglUtil.getFormatTime(request.getParameter("time"));
	} else if ("getParentDeptId".equals(method)) {
		result = KqglUtil.getParentDeptId(deptId);
	} else if ("getKqy".equals(method)) {
		result = KqglUtil.getKqy(request.getParameter("sy"), request.getParameter("sm"), request.getParameter("ey"),
				request.getParameter("em"), new ArrayList());
	}
	out.print(show(result));
%>
