/*
 * Stand-in for the workflow engine's HTML-form engine (not the real engine): the real one adds the
 * statements that save the submitted HTML forms; this stand-in holds no HTML forms, so it adds
 * nothing and reports success. Only what workflowframe.BusinessRule uses.
 */
package com.evtetec.formview;

import java.util.LinkedHashMap;

/**
 * 流程使用的表单引擎
 */
public class FormView4WorkFlow {

	/**
	 * 把 HTML 表单的保存语句加入 dataMap（数据库标识 -> (语句 -> 参数)）
	 * 
	 * @param hashMap 流程数据
	 * @param dataMap 保存语句
	 * @param identifier 数据库标识
	 * @return 是否成功
	 */
	public boolean getAppSQL(LinkedHashMap hashMap, LinkedHashMap dataMap, String identifier) {
		return true;
	}
}
