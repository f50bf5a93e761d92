/*
 * Backs five report-query handlers (daily, monthly, quarterly, yearly and custom range) that
 * differ only in their period code and in which request parameters fill the start and end slots.
 * Each handler reads its filters from the current Context, turns blank or missing values into
 * empty strings with checkString, and packs them with the period code and tenant code into an
 * eight-element list for ViewDBUtil.statToJava. The returned ViewShowVO is stored as request
 * attribute "vv", and the filter values go back under their parameter names so the page can show
 * them again; every handler returns "success".
 */
package com.evtetec.common.workpiece;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;

import java.util.ArrayList;
import java.util.List;

public class WorkPieceQueryAction {
	
	/**
	 * 日报查询
	 */
	public String ribaoQuery()
	{
		// The tenant code comes from the Context, not from a request parameter, and fills the last
		// slot of the query list.
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		
		String type = checkString(context.getParameter("type")); 			//进行中、完成、授权完成
		// Period code 0 marks the daily query (1 monthly, 2 quarterly, 3 yearly, 4 custom in the
		// other handlers); it is the only value that sets this query apart from the other four in
		// the list given to statToJava.
		String dateType = "0";  													//查询周期类型
		String startDate = checkString(context.getParameter("startDate"));  //开始日期
		// A daily query sends only a start date; the end slot stays an empty string so the list
		// keeps eight entries in fixed positions.
		String endDate =""; 												//结束日期
		
		String flowId = checkString(context.getParameter("flowId")); 		//流程类型
		
		String deptId = checkString(context.getParameter("deptId"));  		//发起部门		
		String peopleId = checkString(context.getParameter("peopleId")); 	//发起人
		
		// flow, dept and people never enter the query list; they are only echoed back as request
		// attributes below.
		String flow = checkString(context.getParameter("flow"));   			//存放查询
		String dept = checkString(context.getParameter("dept"));   			//存放发起部门
		String people = checkString(context.getParameter("people")); 		//存放发起人
		
		// statToJava gets these values by position: 0 type, 1 period code, 2 start, 3 end, 4
		// flowId, 5 deptId, 6 peopleId, 7 tenant code. Changing the order or count in one handler
		// but not the others changes what that call receives.
		List<String> list = new ArrayList<String>();
		list.add(type);
		list.add(dateType);
		list.add(startDate);
		list.add(endDate);
		list.add(flowId);
		// replaceAll strips every "D_" in the id, e.g. "D_105" becomes "105", while the request
		// attribute below keeps the unstripped deptId.
		list.add(deptId.replaceAll("D_", ""));
		list.add(peopleId);
		list.add(tenantCode);
		
		ViewDBUtil vu = new ViewDBUtil();
		
		ViewShowVO vv = vu.statToJava(list);
		
		// A blank filter comes back to the page as an empty string, because these are the
		// checkString results, not the raw parameters.
		context.setRequestAttribute("vv",vv);
		context.setRequestAttribute("type", type);
		context.setRequestAttribute("startDate", startDate);
		context.setRequestAttribute("flowId", flowId);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("peopleId", peopleId);
		context.setRequestAttribute("flow", flow);
		context.setRequestAttribute("dept", dept);
		context.setRequestAttribute("people", people);
		
		return "success";
	}
	/**
	 * 月报查询
	 */
	public String yuebaoQuery()
	{
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		
		String type = checkString(context.getParameter("type")); 			//进行中、完成、授权完成
		String dateType = "1";  													//查询周期类型
		// For a monthly query the year goes in the start slot and the month in the end slot, and
		// both are echoed under "year" and "month" rather than startDate and endDate.
		String startDate = checkString(context.getParameter("year"));  //开始日期
		String endDate =checkString(context.getParameter("month")); 												//结束日期
		
		String flowId = checkString(context.getParameter("flowId")); 		//流程类型
		
		String deptId = checkString(context.getParameter("deptId"));  		//发起部门		
		String peopleId = checkString(context.getParameter("peopleId")); 	//发起人
		
		String flow = checkString(context.getParameter("flow"));   			//存放查询
		String dept = checkString(context.getParameter("dept"));   			//存放发起部门
		String people = checkString(context.getParameter("people")); 		//存放发起人
		
		List<String> list = new ArrayList<String>();
		list.add(type);
		list.add(dateType);
		list.add(startDate);
		list.add(endDate);
		list.add(flowId);
		list.add(deptId.replaceAll("D_", ""));
		list.add(peopleId);
		list.add(tenantCode);
		
		ViewDBUtil vu = new ViewDBUtil();
		
		ViewShowVO vv = vu.statToJava(list);
		
		context.setRequestAttribute("vv",vv);
		context.setRequestAttribute("type", type);
		context.setRequestAttribute("year", startDate);
		context.setRequestAttribute("month", endDate);
		context.setRequestAttribute("flowId", flowId);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("peopleId", peopleId);
		context.setRequestAttribute("flow", flow);
		context.setRequestAttribute("dept", dept);
		context.setRequestAttribute("people", people);
		
		return "success";
	}
	/**
	 * 季报查询
	 */
	public String jibaoQuery()
	{
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		
		String type = checkString(context.getParameter("type")); 			//进行中、完成、授权完成
		String dateType = "2";  													//查询周期类型
		// Quarterly queries use the slots the same way, with the season parameter in the end slot.
		String startDate = checkString(context.getParameter("year"));  //开始日期
		String endDate =checkString(context.getParameter("season")); 												//结束日期
		
		String flowId = checkString(context.getParameter("flowId")); 		//流程类型
		
		String deptId = checkString(context.getParameter("deptId"));  		//发起部门		
		String peopleId = checkString(context.getParameter("peopleId")); 	//发起人
		
		String flow = checkString(context.getParameter("flow"));   			//存放查询
		String dept = checkString(context.getParameter("dept"));   			//存放发起部门
		String people = checkString(context.getParameter("people")); 		//存放发起人
		
		List<String> list = new ArrayList<String>();
		list.add(type);
		list.add(dateType);
		list.add(startDate);
		list.add(endDate);
		list.add(flowId);
		list.add(deptId.replaceAll("D_", ""));
		list.add(peopleId);
		list.add(tenantCode);
		
		ViewDBUtil vu = new ViewDBUtil();
		
		ViewShowVO vv = vu.statToJava(list);
		
		context.setRequestAttribute("vv",vv);
		context.setRequestAttribute("type", type);
		context.setRequestAttribute("year", startDate);
		context.setRequestAttribute("season", endDate);
		context.setRequestAttribute("flowId", flowId);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("peopleId", peopleId);
		context.setRequestAttribute("flow", flow);
		context.setRequestAttribute("dept", dept);
		context.setRequestAttribute("people", people);
		
		return "success";
	}
	/**
	 * 年报查询
	 */
	public String nianbaoQuery()
	{
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		
		String type = checkString(context.getParameter("type")); 			//进行中、完成、授权完成
		String dateType = "3";  													//查询周期类型
		// A yearly query fills only the start slot with the year; the end slot stays empty as in
		// the daily query.
		String startDate = checkString(context.getParameter("year"));  //开始日期
		String endDate =""; 												//结束日期
		
		String flowId = checkString(context.getParameter("flowId")); 		//流程类型
		
		String deptId = checkString(context.getParameter("deptId"));  		//发起部门		
		String peopleId = checkString(context.getParameter("peopleId")); 	//发起人
		
		String flow = checkString(context.getParameter("flow"));   			//存放查询
		String dept = checkString(context.getParameter("dept"));   			//存放发起部门
		String people = checkString(context.getParameter("people")); 		//存放发起人
		
		List<String> list = new ArrayList<String>();
		list.add(type);
		list.add(dateType);
		list.add(startDate);
		list.add(endDate);
		list.add(flowId);
		list.add(deptId.replaceAll("D_", ""));
		list.add(peopleId);
		list.add(tenantCode);
		
		ViewDBUtil vu = new ViewDBUtil();
		
		ViewShowVO vv = vu.statToJava(list);
		
		context.setRequestAttribute("vv",vv);
		context.setRequestAttribute("type", type);
		context.setRequestAttribute("year", startDate);
		context.setRequestAttribute("flowId", flowId);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("peopleId", peopleId);
		context.setRequestAttribute("flow", flow);
		context.setRequestAttribute("dept", dept);
		context.setRequestAttribute("people", people);
		
		return "success";
	}
	/**
	 * 自定义查询
	 */
	public String zidingQuery()
	{
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		
		String type = checkString(context.getParameter("type")); 			//进行中、完成、授权完成
		String dateType = "4";  													//查询周期类型
		// Only the custom query reads both startDate and endDate parameters directly.
		String startDate = checkString(context.getParameter("startDate"));  //开始日期
		String endDate = checkString(context.getParameter("endDate")); 												//结束日期
		
		String flowId = checkString(context.getParameter("flowId")); 		//流程类型
		
		String deptId = checkString(context.getParameter("deptId"));  		//发起部门		
		String peopleId = checkString(context.getParameter("peopleId")); 	//发起人
		
		String flow = checkString(context.getParameter("flow"));   			//存放查询
		String dept = checkString(context.getParameter("dept"));   			//存放发起部门
		String people = checkString(context.getParameter("people")); 		//存放发起人
		
		List<String> list = new ArrayList<String>();
		list.add(type);
		list.add(dateType);
		list.add(startDate);
		list.add(endDate);
		list.add(flowId);
		list.add(deptId.replaceAll("D_", ""));
		list.add(peopleId);
		list.add(tenantCode);
		
		ViewDBUtil vu = new ViewDBUtil();
		
		ViewShowVO vv = vu.statToJava(list);
		
		context.setRequestAttribute("vv",vv);
		context.setRequestAttribute("type", type);
		context.setRequestAttribute("startDate", startDate);
		context.setRequestAttribute("endDate", endDate);
		context.setRequestAttribute("flowId", flowId);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("peopleId", peopleId);
		context.setRequestAttribute("flow", flow);
		context.setRequestAttribute("dept", dept);
		context.setRequestAttribute("people", people);
		
		return "success";
	}
	
	/**
	 * Returns the argument itself, untrimmed, when it has any non-whitespace character, else an
	 * empty string; e.g. " 7 " stays " 7 " while null or "  " becomes "". The non-null result lets
	 * deptId.replaceAll run without a null check.
	 */
	public static String checkString(String str) {
		if (str != null && !"".equals(str.trim())) {
			return str;
		} else {
			return "";
		}
	}
}
