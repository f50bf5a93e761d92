/*
 * Reads flow definitions from one table and returns only the highest version of each flowid. The
 * no-argument overloads take the tenant code from the current Context and pass it to the overloads
 * that take it explicitly. That code goes to Access together with the SQL and is not bound as a
 * query parameter.
 */
package com.evtetec.framework.flowshare.service.impl;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.framework.flowshare.model.FlowDef;
import com.evtetec.framework.flowshare.service.IFlowDefService;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: FlowDef Service实现类</p>
 */
public class FlowDefService implements IFlowDefService{

	private final String TABLE_FLOW_DEF = "tw_horizon_flow_def";//对应表名
	@Override
	public List<FlowDef> getFlows() {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		return getFlows(identifier);
	}

	@Override
	public List<FlowDef> getFlows(String identifier) {
		// The correlated subquery keeps a row only when its version equals the maximum for its
		// flowid, so versions 1, 2 and 3 of one flow return only version 3.
		String sql = "select a.* from "+TABLE_FLOW_DEF+" a where a.version=(select max(version) from "+TABLE_FLOW_DEF+" where flowid=a.flowid) ";
		return Access.getMultiObject(sql, null, FlowDef.class, identifier);
	}

	@Override
	public FlowDef getFlowById(String flowId) {
		Context context=ContextFactory.getContext();
		String identifier=context.getTenantCode();
		return getFlowById(flowId, identifier);
	}

	@Override
	public FlowDef getFlowById(String flowId, String identifier) {
		String sql = "select a.* from "+TABLE_FLOW_DEF+" a where a.version=(select max(version) from "+TABLE_FLOW_DEF+" where flowid=a.flowid) and a.flowid=?";
		List<String> listConditions=new ArrayList<String>();
		listConditions.add(flowId);//设置参数值
		return (FlowDef)Access.getSingleObject(sql, listConditions, FlowDef.class, identifier);
	}

}
