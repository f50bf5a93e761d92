/*
 * Records which tenants a flow is shared with, one row per flow and tenant, in a single share
 * table. saveOrUpdate replaces a flow's shares: it reads the current rows, deletes them by id
 * through a generated IN list, then inserts the new rows one at a time. getAllTenant joins the
 * tenant table with one flow's share rows, so each other tenant comes back with its share id or
 * null. Every method passes the current Context's tenant code to Access.
 */
package com.evtetec.framework.flowshare.service.impl;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.framework.flowshare.model.FlowShare;
import com.evtetec.framework.flowshare.model.HzTenantFlowShare;
import com.evtetec.framework.flowshare.service.IFlowShareService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>Description: FlowShare Service实现类</p>
 */
public class FlowShareService implements IFlowShareService{
	
	private final String TABLE_FLOWSHARE="tsr_horizon_flow_share";//流程分享表

	/**
	 * 新增一个流程共享信息
	 * 
	 * @see IFlowShareService#save(FlowShare)
	 */
	@Override
	public boolean save(FlowShare fs) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		// Access.saveObjectData takes a map from table name to entity, and this one holds a single
		// entry.
		LinkedHashMap<String,FlowShare> map=new LinkedHashMap<String,FlowShare>();
		map.put(TABLE_FLOWSHARE, fs);//设置表名及对应的实体
		return Access.saveObjectData(map, identifier);
	}
	@Override
	public boolean save(List<FlowShare> fsList) {
		// Returns false at the first failed insert and does not try the remaining entries.
		for(FlowShare fs : fsList){
			if(!this.save(fs)) return false;
		}
		return true;
	}
	@Override
	public boolean saveOrUpdate(List<FlowShare> fsList, String flowid) {
		// Old rows are removed before the new list is written, so the stored shares end up as
		// exactly fsList; a null or empty fsList leaves the flow with no shares.
		List<FlowShare> existFlowShareList = getFlowShareByFlowid(flowid);
		if(null!=existFlowShareList && existFlowShareList.size()>0){//如果存在则先删除
			if(!delete(existFlowShareList)){
				return false;
			}
		}
		if(null!=fsList && fsList.size()>0){//然后再重新保存
			for(FlowShare fs : fsList){
				if(!this.save(fs))
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean isExitFlowShare(String flowid,String tenantcode) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		String sql = "select t.* from "+TABLE_FLOWSHARE+" t where t.flowid=? and tenantcode=?";
		List<String> listConditions=new ArrayList<String>();
		listConditions.add(flowid);
		listConditions.add(tenantcode);
		// Any count above zero means a share already exists for that flow and tenant.
		return Access.getRsCount(sql,listConditions,identifier)>0;
	}
	/**
	 * 删除一个流程共享信息
	 */
	@Override
	public boolean delete(String id) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		String sql="delete from "+TABLE_FLOWSHARE+" where id=?";
		List<String> lstParameters=new ArrayList<String>();
		lstParameters.add(id);
		return Access.executeUpdate(sql, lstParameters, identifier);
	}
	@Override
	public boolean deleteByFlowid(String flowid) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		String sql="delete from "+TABLE_FLOWSHARE+" where flowid=?";
		List<String> lstParameters=new ArrayList<String>();
		lstParameters.add(flowid);
		return Access.executeUpdate(sql, lstParameters, identifier);
	}
	
	/**
	 * 批量删除流程共享信息
	 */
	@Override
	public boolean delete(String[] ids) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		// The ids array fills both the placeholder list and the parameter list, so the two match
		// one to one.
		String sql="delete from "+TABLE_FLOWSHARE+" where id in("+stringArrayToInStr(ids)+")";
		List<String> lstParameters=new ArrayList<String>(Arrays.asList(ids));
		return Access.executeUpdate(sql, lstParameters, identifier);
	}
	public boolean delete(List<FlowShare> fsList) {
		// The array is sized from the list, and each share's id goes into one slot in list order.
		String[] ids = new String[fsList.size()];
		if(null!=fsList && fsList.size()>0){
			for(int i=0;i<fsList.size();i++){
				ids[i] = fsList.get(i).getId();
			}
		}
		return delete(ids);
	}
	// 为每个元素生成一个in条件的参数占位符
	private String stringArrayToInStr(String[] strArr){
		StringBuffer sb=new StringBuffer("");
		for (String  str: strArr) {
			sb.append("?,");
		}
		// This drops the trailing comma, so three ids give "?,?,?". An empty array makes the end
		// index -1 and substring throws StringIndexOutOfBoundsException; saveOrUpdate only gets
		// here with a non-empty list.
		return sb.substring(0,sb.length()-1);
	}
	/**
	 * 根据流程id获取已经设定好的共享流程 
	 */
	@Override
	public List<FlowShare> getFlowShareByFlowid(String flowid) {
		
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		String sql = "select t.* from "+TABLE_FLOWSHARE+" t where t.flowid=?";
		List<String> listConditions=new ArrayList<String>();
		listConditions.add(flowid);
		return Access.getMultiObject(sql,listConditions,FlowShare.class,identifier);
	}
	@Override
	public List<HzTenantFlowShare> getAllTenant(String flowid,String defaultTenantCode) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		// The left join keeps every tenant, and s.id, aliased is_flow_share, is this flow's share
		// row id or null when the tenant has none. The tenant given as defaultTenantCode is left
		// out, so only other tenants are listed.
		String sql = "select t.*,s.id as is_flow_share  from ts_horizon_tenant t left join (select * from tsr_horizon_flow_share where flowid=? ) s on t.tenant_code=s.tenantcode  where t.tenant_code !=?";
		List<String> listConditions=new ArrayList<String>();
		listConditions.add(flowid);
		listConditions.add(defaultTenantCode);
		return Access.getMultiObject(sql, listConditions, HzTenantFlowShare.class, identifier);
	}
	
	
	

}
