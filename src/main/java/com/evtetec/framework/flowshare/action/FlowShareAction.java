/*
 * Handles three flow-sharing requests: flowshareSet loads the latest flow definitions and the
 * tenant list for the first one, getTenantByFlowid reloads the tenant list for a chosen flow, and
 * saveFlowShare replaces a flow's share records with the posted ones. Each method reads request
 * parameters from the Context held in a field, stores results as request attributes, and returns
 * the success or error outcome string. Flow and tenant values travel as "id~name" strings and are
 * split on the tilde.
 */
package com.evtetec.framework.flowshare.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.framework.flowshare.model.FlowDef;
import com.evtetec.framework.flowshare.model.FlowShare;
import com.evtetec.framework.flowshare.service.IFlowDefService;
import com.evtetec.framework.flowshare.service.IFlowShareService;
import com.evtetec.framework.flowshare.service.impl.FlowDefService;
import com.evtetec.framework.flowshare.service.impl.FlowShareService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Description: FlowShare Action类</p>
 */
public class FlowShareAction {
	private final String SUCCESS = "success";
	private final String ERROR = "error";
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * The context is taken once, when the action object is created, and every method uses that
	 * same instance.
	 */
	private Context ctx=ContextFactory.getContext();
	private IFlowDefService flowDefService = new FlowDefService();
	private IFlowShareService flowShareService = new FlowShareService();

	/**
	 * 流程共享设置
	 * @return String
	 */
	public String flowshareSet(){
		List<FlowDef> fdList = flowDefService.getFlows(ctx.getTenantCode());
		ctx.setRequestAttribute("flowDefs", fdList);
		// The tenant list is filled only when at least one flow exists, and it reflects the first
		// flow in the list; with no flows the tenants attribute stays unset.
		if(null!=fdList && fdList.size()>0){
			ctx.setRequestAttribute("tenants", flowShareService.getAllTenant(fdList.get(0).getFlowid(),ctx.getTenantCode()));
		}
		return SUCCESS;
	}

	/**
	 * 根据flowid 查询当前所有的租户信息
	 * @return String
	 */
	public String getTenantByFlowid(){
		String flowAttr = ctx.getParameter("flowAttr");
		String flowid = "";
		if(null==flowAttr || "".equals(flowAttr)){
			flowid = "testflowshare";
		}else{
			// flowAttr has the form "flowid~flowname", so "f1~Leave" gives the flowid "f1".
			flowid = flowAttr.split("~")[0];
		}
		ctx.setRequestAttribute("tenants", flowShareService.getAllTenant(flowid,ctx.getTenantCode()));
		return SUCCESS;
	}
	/**
	 * 保存共享信息
	 * @return String
	 */
	public String saveFlowShare(){
		String flowAttr = ctx.getParameter("flowAttr");
		if(null==flowAttr || "".equals(flowAttr)){
			logger.error("参数flowid为空!");
			return ERROR;
		}
		// Both parts are required here: a value without a tilde throws
		// ArrayIndexOutOfBoundsException at index 1.
		String flowname = flowAttr.split("~")[1];
		String flowid = flowAttr.split("~")[0];
		String[] tenantInfo = ctx.getParameterValues("tenantinfo");
		List<FlowShare> flowShareLists = new ArrayList<FlowShare>();
		// With no tenantinfo values the list stays empty, and saveOrUpdate then removes every
		// existing share for the flow without adding any new ones.
		if(null!=tenantInfo && tenantInfo.length>0){
			for(String info:tenantInfo){
				FlowShare fs = new FlowShare();
				fs.setId(Access.getUUID());
				fs.setFlowid(flowid);
				fs.setFlowname(flowname);	//流程名称
				// Each tenantinfo value is "code~name", so "t01~Branch" gives the code t01 and the
				// name Branch.
				fs.setTenantcode(info.split("~")[0]);//租户code
				fs.setTenantname(info.split("~")[1]);
				flowShareLists.add(fs);
			}
		}
		if(!flowShareService.saveOrUpdate(flowShareLists,flowid)){
			logger.error("保存流程共享设置出错！");
			return ERROR;
		}else{
			return SUCCESS;
		}
	}
}
