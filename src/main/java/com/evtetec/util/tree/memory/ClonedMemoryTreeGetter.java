/*
 * Returns a department tree that MemoryTree builds anew on each call.
 */
package com.evtetec.util.tree.memory;

import com.evtetec.util.tree.Tree;

/**
 * 取得部门树的副本，调用者可以自由修改
 */
public class ClonedMemoryTreeGetter {

	/**
	 * 部门树每次由当前数据新建，即为一份新的副本
	 */
	public static Tree getClonedDeptMemoryTree() {
		return MemoryTree.getInstance().getDeptTree();
	}
}
