/*
 * Plain data holder for one flow definition row. It has five string fields, each read and written
 * only through its own getter and setter, with no checks, defaults or derived values.
 */
package com.evtetec.framework.flowshare.model;

/**
 * <p>Description: 流程定义Bean类（tw_horizon_flow_def）</p>
 */
public class FlowDef {

	// 主键
	private String id;

	// 流程ID
	private String flowid;

	// 流程名称
	private String flowname;

	// 版本
	private String version;

	// 表单ID
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlowid() {
		return flowid;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public String getFlowname() {
		return flowname;
	}

	public void setFlowname(String flowname) {
		this.flowname = flowname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The property is exposed under the name type, so any code that reads or writes the form ID by
	 * property name must use type.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
