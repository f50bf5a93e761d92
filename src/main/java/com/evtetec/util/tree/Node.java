/*
 * A tree node holding an id, display name and parent id, plus the parent link and children list
 * that Tree fills in by matching parentId. getParents follows the parent links upward and returns
 * a new list ordered from the top.
 */
package com.evtetec.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class Node {

	private String id;

	private String nodeName;

	private String parentId;

	private Node parent;

	private List children = new ArrayList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	/**
	 * 全部上级节点（新的列表，根节点在前）
	 */
	public List getParents() {
		List parents = new ArrayList();
		// Inserting at index 0 reverses the walk; for root > A > B, B.getParents() gives [root,
		// A].
		for (Node p = parent; p != null; p = p.getParent()) {
			parents.add(0, p);
		}
		return parents;
	}
}
