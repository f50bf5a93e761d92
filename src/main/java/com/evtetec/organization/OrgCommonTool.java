/*
 * Builds the two halves of a SQL IN list, a placeholder string and a parameter list, whose sizes
 * must match.
 */
package com.evtetec.organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组织查询的 SQL 工具
 */
public class OrgCommonTool {

	/**
	 * n 个参数占位符，如 "?,?,?"
	 */
	public static String getSqlChars(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			// An n of 0 or below yields an empty string; getMaps returns before reaching that
			// case.
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * 数组转为参数列表
	 */
	public static List getSqlList(String[] values) {
		// Copied into a new ArrayList because Arrays.asList gives a fixed-size view, and the copy
		// can be extended.
		return new ArrayList(Arrays.asList(values));
	}
}
