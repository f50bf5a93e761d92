package com.evtetec.organization.orginterface;

import com.evtetec.util.tree.Tree;

import java.util.List;
import java.util.Map;

/**
 * 组织通用查询接口（人员选择等使用）
 */
public interface OrganizationCommonSelectInterface {

	/** 登录名以该字母开头的人员，每行为 info 所列各列的值 */
	public List getUserInfoByLetter(String letter, String info);

	/** 指定id的人员，每行为 info 所列各列（键为驼峰式列名，如 loginName） */
	public List getUserInfoByID(String[] ids, String info);

	/** 姓名或登录名含关键字的人员，每行为 info 所列各列（键为驼峰式列名） */
	public List getUserInfoByInfo(String search, String info);

	/** 主部门为这些部门及其下级部门的人员（id、name、login_name） */
	public List getAllUsersByDeptIds(String[] deptIds);

	/** 主部门为这些部门的人员（id、name、login_name） */
	public List getUsersByDeptIds(String[] deptIds);

	/** 这些群组及其下级群组的人员（id、name、login_name） */
	public List getAllUsersByGroupIds(String[] groupIds);

	/** 这些群组的人员（id、name、login_name） */
	public List getUsersByGroupIds(String[] groupIds);

	/** 拥有这些角色的人员（id、name、login_name） */
	public List getAllUsersByRoleIds(String[] roleIds);

	/** 群组的人员（id、name、loginName） */
	public List getUsersByGroupID(String groupId);

	/** 部门的人员，含兼职人员（id、name、loginName） */
	public List getUsersByDeptIdWithPluralism(String deptId);

	/** 拥有这些角色的人员（id、name、loginName） */
	public List getRolesOfUser(String[] roleIds, String dbIdentifier);

	/** 职务的人员（id、name、loginName） */
	public List getUsersByPositionId(String positionId, String dbIdentifier);

	/** 群组树，根节点为 root_node_id */
	public Tree getGroupTree(String dbIdentifier);

	/** 部门的职务（id、positionName） */
	public List getPositionsByDeptId(String deptId, String dbIdentifier);

	/** 指定id的角色，ids 为null时为全部角色（id、roleName） */
	public List getRoleByIDs(String[] ids);

	/** 职务（id、positionName），没有时为null */
	public Map getPositionById(String id, String dbIdentifier);

	/** 指定id的人员（id、name） */
	public List<Map> getUserByIDs(String[] ids, String identifier);

	/** 指定id的部门（id、deptName） */
	public List<Map> getDeptsByIDs(String[] ids, String identifier);

	/** 指定id的群组（id、groupName） */
	public List<Map> getGroupByIDs(String[] ids, String identifier);

	/** 指定id的职务（id、positionName） */
	public List<Map> getPositionByIDs(String[] ids, String identifier);

	/** 人员所在的全部部门，主部门在前（id、deptName） */
	public List<Map> getDeptsByUserID(String userId);

	/**
	 * 组织的管理人员
	 * 
	 * @param orgId 组织id
	 * @param manageType 管理类型，A:管理 F:负责人
	 * @param orgType 组织类型，D:部门 G:群组
	 * @return List[User]
	 */
	public List getLeaderByOrgId(String orgId, String manageType, String orgType);
}
