/*
 * Flat bean that merges columns from three kinds of row: a user's selected layout, a layout format
 * and a content module. One object can therefore carry whichever columns a query returns. Fields a
 * query does not fill stay null, except layoutSize, which stays 0. No method validates, parses or
 * derives anything.
 */
package com.evtetec.layout;

/**
 * 页面布局内容：用户所选布局（TL_HORIZON_Selected）、布局格式（TL_HORIZON_Format）及内容模块（TL_HORIZON_Content）
 */
public class LayoutContent {

	// 主键
	private String id;

	// 布局ID
	private String layoutId;

	// 用户ID
	private String userId;

	// 布局内容，如 dom0:1,2|dom1:|dom2:|
	private String content;

	// 布局名称
	private String layoutName;

	// 布局栏数
	private int layoutSize;

	// 布局模板文件
	private String layoutFile;

	// 布局编码
	private String layoutCode;

	// 内容模块ID
	private String contentId;

	// 内容模块名称
	private String contentName;

	// 内容模块编号
	private String contentCode;

	// 内容模块链接
	private String contentLink;

	// 内容模块类型
	private String type;

	// 上级内容模块
	private String parent;

	// 更多链接
	private String extend;

	// 是否显示标题，0 为不显示
	private String titleflg;

	// 模块高度
	private String height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the layout string untouched. In the sample format, each entry ending in | is a dom
	 * name, a colon and a comma-separated list, so dom0:1,2|dom1:|dom2:| has three entries and
	 * only the first is non-empty. Splitting the string is left to callers.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	/**
	 * Being an int, this reads 0 rather than null when the column was not loaded, so an unset
	 * count cannot be told apart from a zero one.
	 */
	public int getLayoutSize() {
		return layoutSize;
	}

	public void setLayoutSize(int layoutSize) {
		this.layoutSize = layoutSize;
	}

	public String getLayoutFile() {
		return layoutFile;
	}

	public void setLayoutFile(String layoutFile) {
		this.layoutFile = layoutFile;
	}

	public String getLayoutCode() {
		return layoutCode;
	}

	public void setLayoutCode(String layoutCode) {
		this.layoutCode = layoutCode;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getContentCode() {
		return contentCode;
	}

	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public String getContentLink() {
		return contentLink;
	}

	public void setContentLink(String contentLink) {
		this.contentLink = contentLink;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	/**
	 * Kept as a string, so a check for a hidden title compares against the text "0". Null or any
	 * other text is not the hidden value.
	 */
	public String getTitleflg() {
		return titleflg;
	}

	public void setTitleflg(String titleflg) {
		this.titleflg = titleflg;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
