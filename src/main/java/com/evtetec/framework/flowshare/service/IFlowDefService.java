package com.evtetec.framework.flowshare.service;

import com.evtetec.framework.flowshare.model.FlowDef;

import java.util.List;

/**
 * <p>Description: flowdef service interface</p>
 */
public interface IFlowDefService {
	/**
	 * 获取全部流程集合
	 */
	public List<FlowDef> getFlows();
	
	/**
	 * 根据租户code 获取流程集合
	 * @param identifier
	 */
	public List<FlowDef> getFlows(String identifier);
	/**
	 * 根据id获取流程 
	 * @param flowId
	 */
	public FlowDef getFlowById(String flowId);
	
	/**
	 * 根据租户code和id 获取流程
	 * @param flowId
	 * @param identifier
	 */
	public FlowDef getFlowById(String flowId, String identifier);

}
