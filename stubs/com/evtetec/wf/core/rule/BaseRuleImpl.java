/*
 * Stand-in for the workflow engine (not the real engine): the base of a business rule, holding the
 * running data that the engine sets before it calls executeRule(), and collecting the statements
 * (sql -> params) that the rule hands back for the engine to execute. Only what
 * workflowframe.BusinessRule uses.
 */
package com.evtetec.wf.core.rule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程业务规则的基类
 */
public abstract class BaseRuleImpl implements IBaseRule {

	// 引擎设置的运行数据
	private RunningData runningdata;

	public RunningData getRunningdata() {
		return runningdata;
	}

	public void setRunningdata(RunningData runningdata) {
		this.runningdata = runningdata;
	}

	/**
	 * 流程运行数据：引擎的初始数据，以及规则交给引擎执行的语句
	 */
	public static class RunningData {

		private InitData initData;

		// 语句 -> 参数（参数为 List 的 List 时按批执行）
		private LinkedHashMap dataMap = new LinkedHashMap();

		/**
		 * @param hashMap 引擎的初始数据（FORMID、DATAIDENTIFIER、USERID、WORKID 等）
		 */
		public RunningData(Map hashMap) {
			initData = new InitData(hashMap);
		}

		public InitData getInitData() {
			return initData;
		}

		/**
		 * 加入一条由引擎执行的语句
		 */
		public void setValueToDataMap(String sql, List params) {
			dataMap.put(sql, params);
		}

		public LinkedHashMap getDataMap() {
			return dataMap;
		}
	}

	/**
	 * 流程初始数据
	 */
	public static class InitData {

		private Map hashMap;

		public InitData(Map hashMap) {
			this.hashMap = hashMap;
		}

		public Map getHashMap() {
			return hashMap;
		}
	}
}
