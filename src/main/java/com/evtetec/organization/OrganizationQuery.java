package com.evtetec.organization;

import com.evtetec.db.Access;
import com.evtetec.module.DeptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织管理关系查询（TOR_HORIZON_ORG_MANAGER）
 */
public class OrganizationQuery {

	/**
	 * 人员管理的组织
	 * 
	 * @param userId 人员id
	 * @param orgType 组织类型，D:部门 G:群组
	 * @param manageType 管理类型，A:管理 F:负责人
	 * @return List[DeptManager]
	 */
	public List getUserOperDepts(String userId, String orgType, String manageType) {
		// org_id is aliased dept_id so rows map onto DeptManager; with orgType G the deptId holds
		// a group id.
		String sql = "select org_id dept_id,user_id from TOR_HORIZON_ORG_MANAGER"
				+ " where user_id=? and org_type=? and manage_type=?";
		List params = new ArrayList();
		params.add(userId);
		params.add(orgType);
		params.add(manageType);
		return Access.getMultiObject(sql, params, DeptManager.class);
	}
}
