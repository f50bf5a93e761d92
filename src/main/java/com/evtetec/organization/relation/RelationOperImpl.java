/*
 * Builds a department's ancestor path from the cached in-memory department tree, without a
 * database query.
 */
package com.evtetec.organization.relation;

import com.evtetec.module.Dept;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门关系查询
 */
public class RelationOperImpl {

	/**
	 * 部门所在的部门路径：从根部门起的全部上级部门（LDAPUtil.getStringDN4Dept 由后向前生成DN）
	 * 
	 * @param deptId 部门id
	 * @param isIncludeSelf 是否在最后加入本部门
	 * @return List[Dept]，根部门在前；部门不存在时为空列表
	 */
	public List getAllSubDeptsByDeptID(String deptId, boolean isIncludeSelf) {
		Dept dept = (Dept) MemoryTree.getInstance().getDeptTree().getNode(deptId);
		if (dept == null) {
			return new ArrayList();
		}
		List depts = dept.getParents();
		if (isIncludeSelf) {
			// Self goes last: for B under A under the root, [root, A] becomes [root, A, B].
			depts.add(dept);
		}
		return depts;
	}
}
