/*
 * Loads a view's from and where text by view id through one shared instance, passing identifier on
 * to Access.getSingleObject.
 */
package com.evtetec.workflow.view;

import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图公共方法
 */
public class ViewStaticFun {

	private static ViewStaticFun instance = new ViewStaticFun();

	private ViewStaticFun() {
	}

	public static ViewStaticFun getInstance() {
		return instance;
	}

	/**
	 * 按视图ID读取视图定义，不存在时为 null
	 */
	public View getViewObject(String viewId, String identifier) {
		List params = new ArrayList(1);
		params.add(viewId);
		return (View) Access.getSingleObject("select view_from,view_where from tf_horizon_view where id=?", params, View.class, identifier);
	}
}
