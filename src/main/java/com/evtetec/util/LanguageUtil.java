/*
 * Serves message text from language.properties, read once as UTF-8 when the class loads, and gives
 * null for unknown keys. Every getInfo overload ends in the same key lookup, so the request or
 * Context passed in does not change the result. load is shared with SystemParameterUtil.
 */
package com.evtetec.util;

import com.evtetec.context.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * 多语言信息：取自 UTF-8 的 language.properties，没有的键返回 null
 */
public class LanguageUtil {

	private static Properties props = load("/language.properties");

	/**
	 * 读取类路径上的 UTF-8 属性文件
	 */
	static Properties load(String resource) {
		Properties p = new Properties();
		InputStream in = LanguageUtil.class.getResourceAsStream(resource);
		try {
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			// Thrown from the static field initializer, so a read failure surfaces when the class
			// is first used.
			throw new RuntimeException("无法读取 " + resource, e);
		}
		return p;
	}

	public static String getInfo(String key) {
		return props.getProperty(key);
	}

	public static String getInfo(String key, HttpServletRequest request) {
		return getInfo(key);
	}

	public static String getInfo(String key, Context context) {
		return getInfo(key);
	}
}
