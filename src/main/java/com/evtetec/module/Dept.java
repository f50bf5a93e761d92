/*
 * Tree node for one department that adds code, remark, comments, leader and order number to the
 * inherited node. The name accessors hold no field of their own and read or write Node's name, so
 * renaming the department renames the tree node.
 */
package com.evtetec.module;

import com.evtetec.util.tree.Node;

/**
 * 部门（TO_HORIZON_DEPT），部门名称即节点名称；
 * 字符串属性初始为 ""，LDAP 同步用全部属性生成条目
 */
public class Dept extends Node {

	private String deptCode = "";

	private String deptRemark = "";

	private String comments = "";

	private String leader = "";

	/**
	 * Filled from d.order_no by the department queries, and stays 0 when no value is mapped.
	 */
	private int orderNo;

	public String getDeptName() {
		return getNodeName();
	}

	public void setDeptName(String deptName) {
		setNodeName(deptName);
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptRemark() {
		return deptRemark;
	}

	public void setDeptRemark(String deptRemark) {
		this.deptRemark = deptRemark;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
}
