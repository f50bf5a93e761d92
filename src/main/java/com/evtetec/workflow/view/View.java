/*
 * Holds the from part and the where condition of one view definition, as read from tf_horizon_view
 * by ViewStaticFun.
 */
package com.evtetec.workflow.view;

/**
 * 视图定义（tf_horizon_view）
 */
public class View {

	/** 视图的 from 部分 */
	private String viewFrom;

	/** 视图的 where 条件 */
	private String viewWhere;

	public String getViewFrom() {
		return viewFrom;
	}

	public void setViewFrom(String viewFrom) {
		this.viewFrom = viewFrom;
	}

	public String getViewWhere() {
		return viewWhere;
	}

	public void setViewWhere(String viewWhere) {
		this.viewWhere = viewWhere;
	}
}
