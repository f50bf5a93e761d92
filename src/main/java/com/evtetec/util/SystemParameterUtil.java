/*
 * Reads system.properties once at class load through LanguageUtil.load, so the file is read as
 * UTF-8, and gives null for missing names.
 */
package com.evtetec.util;

/**
 * 系统参数：取自 system.properties
 */
public class SystemParameterUtil {

	private static java.util.Properties props = LanguageUtil.load("/system.properties");

	public static String getSystemInfo(String name) {
		return props.getProperty(name);
	}
}
