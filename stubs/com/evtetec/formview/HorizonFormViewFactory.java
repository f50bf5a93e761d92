/*
 * Stand-in for the workflow engine's HTML-form engine (not the real engine): gives the object that
 * would add the statements saving HTML forms. Only what workflowframe.BusinessRule uses.
 */
package com.evtetec.formview;

/**
 * 表单引擎工厂
 */
public class HorizonFormViewFactory {

	private static FormView4WorkFlow formView = new FormView4WorkFlow();

	/**
	 * 流程使用的表单引擎
	 */
	public static FormView4WorkFlow getFormView4WorkFlow() {
		return formView;
	}
}
