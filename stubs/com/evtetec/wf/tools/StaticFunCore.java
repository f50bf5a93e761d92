/*
 * Stand-in for the workflow engine (not the real engine): the engine's helpers for its data maps
 * (form values keyed by field name). Only what workflowframe.BusinessRule uses.
 */
package com.evtetec.wf.tools;

import java.util.Iterator;
import java.util.Map;

/**
 * 流程数据集合的工具方法
 */
public class StaticFunCore {

	/**
	 * 存入字段值，多个值以逗号连接
	 * 
	 * @param map 数据集合
	 * @param name 字段名
	 * @param values 字段值
	 */
	public static void setValueToHashMap(Map map, String name, String[] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(values[i]);
		}
		map.put(name, sb.toString());
	}

	/**
	 * 取键的值，没有时为空串
	 */
	public static String getValueFromHashMap(Map map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * 取名称（不分大小写）对应的值，没有时为空串
	 */
	public static String getValueFromHashMapByName(Map map, String name) {
		String value = getObjFromHashMapByName(map, name);
		return value == null ? "" : value;
	}

	/**
	 * 取名称（不分大小写）对应的值，没有时为 null
	 */
	public static String getObjFromHashMapByName(Map map, String name) {
		Object value = map.get(name);
		if (value == null) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (name.equalsIgnoreCase(String.valueOf(key))) {
					value = map.get(key);
					break;
				}
			}
		}
		return value == null ? null : value.toString();
	}
}
