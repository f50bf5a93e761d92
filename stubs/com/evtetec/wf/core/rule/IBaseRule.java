/*
 * Stand-in for the workflow engine (not the real engine): the interface of a business rule that the
 * engine runs when a workflow step is submitted. Only what workflowframe.BusinessRule uses.
 */
package com.evtetec.wf.core.rule;

/**
 * 流程业务规则
 */
public interface IBaseRule {

	/**
	 * 执行规则
	 * 
	 * @return 是否成功
	 */
	public boolean executeRule();
}
