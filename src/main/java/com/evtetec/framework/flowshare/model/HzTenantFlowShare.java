package com.evtetec.framework.flowshare.model;

/**
 * <p>Description: 租户流程共享Bean类</p>
 */
public class HzTenantFlowShare{
	private static final long serialVersionUID = 1L;
	
	private String isFlowShare;//共享记录id，为null表示未共享
	
	public String getIsFlowShare() {
		return isFlowShare;
	}
	public void setIsFlowShare(String isFlowShare) {
		this.isFlowShare = isFlowShare;
	}

}
