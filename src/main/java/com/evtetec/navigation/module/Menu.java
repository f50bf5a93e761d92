/*
 * Navigation entry held as a flat row that points to its parent through parentId and also carries
 * the parent's name, so no tree object is needed. Order and enabled state are plain values with no
 * checks.
 */
package com.evtetec.navigation.module;

/**
 * 导航菜单（TL_HORIZON_NAVIGATION）
 */
public class Menu {

	// 主键
	private String id;

	// 名称
	private String name;

	// 上级ID
	private String parentId;

	// 上级名称
	private String parentName;

	// 菜单编码
	private String menuCode;

	// 链接地址
	private String pathLink;

	// 图片地址
	private String imgLink;

	// 链接类型：root 分类，VIEW 视图，URL 地址
	private String linkType;

	// 打开目标
	private String linkTarget;

	// 排序号
	private int orderNo;

	// 是否启用
	private String active;

	// 备注
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Stored beside parentId, with nothing keeping the two in step, so the name stays as loaded if
	 * the parent changes.
	 */
	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getPathLink() {
		return pathLink;
	}

	public void setPathLink(String pathLink) {
		this.pathLink = pathLink;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

	/**
	 * Being an int, an unset order number reads as 0 and cannot be told apart from an explicit 0.
	 */
	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Held as a string, not a boolean. The class fixes no enabled value, so callers decide what
	 * counts as active.
	 */
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
