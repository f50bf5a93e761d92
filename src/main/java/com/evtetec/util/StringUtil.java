/*
 * Tests whether a string has non-blank content, and escapes or unescapes the five HTML-special
 * characters; both escape helpers turn null into an empty string.
 */
package com.evtetec.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 是否有值（非 null 且去掉空白后不为空）
	 */
	public static boolean hasValue(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * HTML 转义，null 返回空串
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 还原 encode 转义的字符，null 返回空串
	 */
	public static String decode(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is restored last, so "&amp;lt;" becomes "&lt;" rather than "<", which exactly
		// undoes one encode.
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}
}
