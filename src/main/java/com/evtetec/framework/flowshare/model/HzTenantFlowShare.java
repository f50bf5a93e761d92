/*
 * Holds one row of a flow's tenant list: the tenant's code and name, plus the share record id,
 * which stays null when that tenant has no share for the flow.
 */
package com.evtetec.framework.flowshare.model;

/**
 * <p>Description: 租户流程共享Bean类</p>
 */
public class HzTenantFlowShare{
	private static final long serialVersionUID = 1L;
	
	private String isFlowShare;//共享记录id，为null表示未共享
	private String tenantCode;//租户code
	private String tenantName;//租户名称
	
	public String getIsFlowShare() {
		return isFlowShare;
	}
	public void setIsFlowShare(String isFlowShare) {
		this.isFlowShare = isFlowShare;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	public String getTenantName() {
		return tenantName;
	}
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

}
