package com.evtetec.common.workpiece;

import java.util.List;

/**
 * 指标视图显示VO
 * 
 */
public class ViewShowVO {

	private String viewid;

	/**
	 * totalNum, totalPage, showNum and curPage are set independently and nothing here keeps them
	 * consistent. The caller must derive totalPage itself, e.g. 60 items at 25 per page give 3
	 * pages.
	 */
	private int totalNum = 0; // 共有多少个指标项

	private int totalPage = 0; // 共有多少页

	private int showNum = 25; // 每页显示多少个指标项

	/**
	 * Page numbering starts at 1 by default.
	 */
	private int curPage = 1; // 当前页

	private boolean showSearch = false; // 是否显示搜索

	private boolean showButton = false; // 是否显示按钮

	private boolean showPage = true; // 是否显示分页导航

	private boolean chgShowNum = true; // 能否改变每页显示值

	private boolean needRefresh = false; // 页面是否需要刷新

	private String viewSQL; // 视图SQL语句

	private List<?> viewPara; // 视图参数

	private List<?> headlist; // 视图标题

	private List<?> datalist; // 视图内容

	private List<?> buttons; // 指标显示的按钮事件
	
	private List<?> searchFields;  // 搜索字段

	/**
	 * Read and written through getStaticGroup and setStaticGroup; the setter assigns without this.
	 * because the parameter name differs in case.
	 */
	private List<?> StaticGroup; // 分组统计
	
	private String dbIdentifier ;
	
	/**
	 * @return the dbIdentifier
	 */
	public String getDbIdentifier() {
		return dbIdentifier;
	}

	/**
	 * @param dbIdentifier the dbIdentifier to set
	 */
	public void setDbIdentifier(String dbIdentifier) {
		this.dbIdentifier = dbIdentifier;
	}

	/**
	 * @return the viewid
	 */
	public String getViewid() {
		return viewid;
	}

	/**
	 * @param viewid the viewid to set
	 */
	public void setViewid(String viewid) {
		this.viewid = viewid;
	}

	/**
	 * @return the totalNum
	 */
	public int getTotalNum() {
		return totalNum;
	}

	/**
	 * @param totalNum the totalNum to set
	 */
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * @return the totalPage
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * @param totalPage the totalPage to set
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * @return the showNum
	 */
	public int getShowNum() {
		return showNum;
	}

	/**
	 * @param showNum the showNum to set
	 */
	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	/**
	 * @return the curPage
	 */
	public int getCurPage() {
		return curPage;
	}

	/**
	 * @param curPage the curPage to set
	 */
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/**
	 * @return the showSearch
	 */
	public boolean isShowSearch() {
		return showSearch;
	}

	/**
	 * @param showSearch the showSearch to set
	 */
	public void setShowSearch(boolean showSearch) {
		this.showSearch = showSearch;
	}

	/**
	 * @return the showButton
	 */
	public boolean isShowButton() {
		return showButton;
	}

	/**
	 * @param showButton the showButton to set
	 */
	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	/**
	 * @return the showPage
	 */
	public boolean isShowPage() {
		return showPage;
	}

	/**
	 * @param showPage the showPage to set
	 */
	public void setShowPage(boolean showPage) {
		this.showPage = showPage;
	}

	/**
	 * @return the chgShowNum
	 */
	public boolean isChgShowNum() {
		return chgShowNum;
	}

	/**
	 * @param chgShowNum the chgShowNum to set
	 */
	public void setChgShowNum(boolean chgShowNum) {
		this.chgShowNum = chgShowNum;
	}

	/**
	 * @return the needRefresh
	 */
	public boolean isNeedRefresh() {
		return needRefresh;
	}

	/**
	 * @param needRefresh the needRefresh to set
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * @return the viewSQL
	 */
	public String getViewSQL() {
		return viewSQL;
	}

	/**
	 * @param viewSQL the viewSQL to set
	 */
	public void setViewSQL(String viewSQL) {
		this.viewSQL = viewSQL;
	}

	/**
	 * @return the viewPara
	 */
	public List<?> getViewPara() {
		return viewPara;
	}

	/**
	 * @param viewPara the viewPara to set
	 */
	public void setViewPara(List<?> viewPara) {
		this.viewPara = viewPara;
	}

	/**
	 * @return the headlist
	 */
	public List<?> getHeadlist() {
		return headlist;
	}

	/**
	 * @param headlist the headlist to set
	 */
	public void setHeadlist(List<?> headlist) {
		this.headlist = headlist;
	}

	/**
	 * @return the datalist
	 */
	public List<?> getDatalist() {
		return datalist;
	}

	/**
	 * @param datalist the datalist to set
	 */
	public void setDatalist(List<?> datalist) {
		this.datalist = datalist;
	}

	/**
	 * @return the buttons
	 */
	public List<?> getButtons() {
		return buttons;
	}

	/**
	 * @param buttons the buttons to set
	 */
	public void setButtons(List<?> buttons) {
		this.buttons = buttons;
	}

	/**
	 * @return the searchFields
	 */
	public List<?> getSearchFields() {
		return searchFields;
	}

	/**
	 * @param searchFields the searchFields to set
	 */
	public void setSearchFields(List<?> searchFields) {
		this.searchFields = searchFields;
	}

	/**
	 * @return the staticGroup
	 */
	public List<?> getStaticGroup() {
		return StaticGroup;
	}

	/**
	 * @param staticGroup the staticGroup to set
	 */
	public void setStaticGroup(List<?> staticGroup) {
		StaticGroup = staticGroup;
	}

	
}
