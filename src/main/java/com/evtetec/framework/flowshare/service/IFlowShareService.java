package com.evtetec.framework.flowshare.service;

import com.evtetec.framework.flowshare.model.FlowShare;
import com.evtetec.framework.flowshare.model.HzTenantFlowShare;

import java.util.List;

/**
 * <p>Description: flow share service interface</p>
 */
public interface IFlowShareService {
	/**
	 * 新增一个流程共享信息单体
	 * @param fs
	 */
	public boolean save(FlowShare fs);
	
	/**
	 * 批量保存流程共享信息
	 * @param fsList
	 */
	public boolean save(List<FlowShare> fsList);
	
	/**
	 * 删除单个
	 * @param id
	 */
	boolean delete(String id);
	
	/**
	 * 根据数组数据批量删除 
	 * @param ids
	 */
	boolean delete(String[] ids);
	
	/**
	 * 根据流程ID删除  
	 * @param flowid
	 */
	boolean deleteByFlowid(String flowid);
	/**
	 * 根据流程id获取已经设定好的共享流程
	 * @param flowid
	 */
	List<FlowShare> getFlowShareByFlowid(String flowid);
	/**
	 * 保存或者修改共享配置 
	 * @param fsList
	 * @param flowid
	 */
	boolean saveOrUpdate(List<FlowShare> fsList,String flowid);
	
	/**
	 * 获取所有租户
	 * 如果 为null 则表示当前租户还未设置共享流程
	 */
	List<HzTenantFlowShare> getAllTenant(String flowid,String defaultTenantCode);
}
