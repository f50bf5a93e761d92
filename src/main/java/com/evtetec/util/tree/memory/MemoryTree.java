/*
 * Builds the department tree from TO_HORIZON_DEPT on every call rather than caching it, so the
 * single shared instance holds no state. The row with id root_node_id becomes the root, and the
 * other rows go to Tree in order_no order, which sets the order among siblings.
 */
package com.evtetec.util.tree.memory;

import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.util.tree.Tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织树：每次按 TO_HORIZON_DEPT 的当前数据生成
 */
public class MemoryTree {

	private static final String SQL_DEPT = "select id,dept_name,dept_code,parent_id,order_no,dept_remark,comments,leader"
			+ " from TO_HORIZON_DEPT order by order_no";

	private static final MemoryTree instance = new MemoryTree();

	private MemoryTree() {
	}

	public static MemoryTree getInstance() {
		return instance;
	}

	/**
	 * 部门树，根节点为 root_node_id 部门，同级按 order_no 排列
	 */
	public Tree getDeptTree() {
		List depts = Access.getMultiObject(SQL_DEPT, null, Dept.class);
		Dept root = null;
		List nodes = new ArrayList();
		for (Object o : depts) {
			Dept dept = (Dept) o;
			if ("root_node_id".equals(dept.getId())) {
				root = dept;
			} else {
				nodes.add(dept);
			}
		}
		return new Tree(root, nodes);
	}
}
