/*
 * Department and user ID pair filled by the manager query. That query aliases org_id to dept_id,
 * so a group ID can land in deptId.
 */
package com.evtetec.module;

/**
 * 人员管理的部门（TOR_HORIZON_ORG_MANAGER）
 */
public class DeptManager {

	private String deptId;

	private String userId;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
