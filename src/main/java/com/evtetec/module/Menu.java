/*
 * Menu item kept as a tree node. It stores its own menuName copy and mirrors it into the inherited
 * node name on every set. It also carries link, link type, target, icon, code, category, level,
 * order and owning department. Only link starts as an empty string; the other strings start null
 * and orderNo starts at 0.
 */
package com.evtetec.module;

import com.evtetec.util.tree.Node;

/**
 * 菜单（TS_HORIZON_MENU），菜单名称即节点名称
 */
public class Menu extends Node {

	/** 菜单名称（即节点名称） */
	private String menuName;

	/** 链接 */
	private String link = "";

	/** 链接类型：URL、View、Form、XML */
	private String urltype;

	/** 打开目标 */
	private String target;

	/** 图标 */
	private String menuImg;

	/** 菜单编码 */
	private String menuCode;

	/** 是否私有 */
	private String isPrivate;

	/** 菜单类别：1 业务类，2 管理类 */
	private String menuCategory;

	/** 菜单级别 */
	private String menuLevel;

	/** 排序号 */
	private int orderNo;

	/** 所属部门ID */
	private String deptId;

	/** 所属部门名称 */
	private String deptName;

	/** 点击时执行的脚本 */
	private String func;

	/** 标识 */
	private String identity;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
		// Keeps the node name in step with menuName so tree code reading node names shows the menu
		// name. Calling Node's setNodeName directly would leave menuName out of step.
		setNodeName(menuName);
	}

	/**
	 * Starts as an empty string rather than null, so a menu with no link returns a non-null value
	 * until null is set explicitly.
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUrltype() {
		return urltype;
	}

	public void setUrltype(String urltype) {
		this.urltype = urltype;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getMenuImg() {
		return menuImg;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getMenuCategory() {
		return menuCategory;
	}

	public void setMenuCategory(String menuCategory) {
		this.menuCategory = menuCategory;
	}

	public String getMenuLevel() {
		return menuLevel;
	}

	public void setMenuLevel(String menuLevel) {
		this.menuLevel = menuLevel;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
