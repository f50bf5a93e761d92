/*
 * Stand-in for the workflow engine (not the real engine): takes a workflow form's submission through the
 * front controller, hands the business rule workflowframe.BusinessRule the engine's running data, runs the
 * rule, then executes the statements the rule handed back. Nothing more of the engine (no flows, steps or
 * instances).
 */
package com.evtetec.wf.core;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.wf.core.rule.BaseRuleImpl;
import com.evtetec.workflowframe.BusinessRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程引擎：提交流程表单时执行业务规则
 */
public class WorkflowEngineAction {

	// 引擎的初始数据项
	private static String[] INIT_KEYS = { "FORMID", "DATAIDENTIFIER", "USERID", "WORKID" };

	/**
	 * 提交流程表单
	 */
	public String submit() {
		Context context = ContextFactory.getContext();
		Map init = new HashMap();
		for (int i = 0; i < INIT_KEYS.length; i++) {
			if (context.getParameter(INIT_KEYS[i]) != null) {
				init.put(INIT_KEYS[i], context.getParameter(INIT_KEYS[i]));
			}
		}
		BusinessRule rule = new BusinessRule();
		BaseRuleImpl.RunningData rd = new BaseRuleImpl.RunningData(init);
		rule.setRunningdata(rd);
		if (rule.executeRule() && Access.executeMultiUpdate(rd.getDataMap(), context.getParameter("DATAIDENTIFIER"))) {
			context.setMessage("提交成功！");
			return "success";
		}
		context.setMessage("提交失败！");
		return "error";
	}
}
