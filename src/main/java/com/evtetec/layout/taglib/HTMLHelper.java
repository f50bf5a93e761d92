package com.evtetec.layout.taglib;

import com.evtetec.util.StringUtil;

/**
 * 页面标签用的 HTML 工具类
 */
public class HTMLHelper {

	/**
	 * 还原经 HTML 转义的文本（StringUtil.encode 的逆操作），null 返回空串
	 */
	public static String decode(String str) {
		// Thin delegate; all behaviour, null handling included, comes from StringUtil.decode.
		return StringUtil.decode(str);
	}
}
