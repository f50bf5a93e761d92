/*
 * Links a root node and a list of nodes into a tree. The constructor indexes every node by id
 * first and only then attaches each listed node to the node whose id equals its parentId, so a
 * child listed before its parent still attaches, and siblings keep list order. getAllNodes walks
 * depth first from the root.
 */
package com.evtetec.util.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 由节点列表按 parentId 组成的树
 */
public class Tree {

	private Node rootNode;

	private Map<String, Node> nodes = new LinkedHashMap<String, Node>();

	/**
	 * @param rootNode 根节点
	 * @param nodeList 其余节点（已按显示顺序排列）
	 */
	public Tree(Node rootNode, List nodeList) {
		this.rootNode = rootNode;
		nodes.put(rootNode.getId(), rootNode);
		for (Object o : nodeList) {
			Node node = (Node) o;
			nodes.put(node.getId(), node);
		}
		for (Object o : nodeList) {
			Node node = (Node) o;
			Node parent = nodes.get(node.getParentId());
			// A node whose parent id matches no node, or that names itself as parent, stays
			// detached: getNode finds it, but getAllNodes does not reach it.
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
	}

	public Node getRootNode() {
		return rootNode;
	}

	public Node getNode(String id) {
		return id == null ? null : nodes.get(id);
	}

	/**
	 * 全部节点，上级在下级之前
	 */
	public List getAllNodes() {
		List all = new ArrayList();
		addNodes(rootNode, all);
		return all;
	}

	private void addNodes(Node node, List all) {
		all.add(node);
		for (Object child : node.getChildren()) {
			addNodes((Node) child, all);
		}
	}
}
