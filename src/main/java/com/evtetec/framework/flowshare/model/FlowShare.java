/*
 * Plain data holder that ties one flow to one tenant. It carries the flow ID and flow name
 * alongside the tenant code and tenant name. Every field starts null and is stored exactly as
 * given.
 */
package com.evtetec.framework.flowshare.model;

/**
 * <p>Description: 流程共享Bean类（tsr_horizon_flow_share）</p>
 */
public class FlowShare {

	// 主键
	private String id;

	// 流程ID
	private String flowid;

	// 流程名称
	private String flowname;

	// 租户编码
	private String tenantcode;

	// 租户名称
	private String tenantname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlowid() {
		return flowid;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public String getFlowname() {
		return flowname;
	}

	public void setFlowname(String flowname) {
		this.flowname = flowname;
	}

	/**
	 * Tenant code and tenant name are independent strings, and nothing here checks that they
	 * describe the same tenant.
	 */
	public String getTenantcode() {
		return tenantcode;
	}

	public void setTenantcode(String tenantcode) {
		this.tenantcode = tenantcode;
	}

	public String getTenantname() {
		return tenantname;
	}

	public void setTenantname(String tenantname) {
		this.tenantname = tenantname;
	}
}
