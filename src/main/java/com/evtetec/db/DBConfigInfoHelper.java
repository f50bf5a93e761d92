/*
 * Reads database.properties from the classpath once, when the class loads, and answers setting
 * lookups. A JVM system property with the same key wins over the file. Settings are keyed by
 * database identifier, such as main.url or main.driver, and the default identifier sits under the
 * key default.
 */
package com.evtetec.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 数据库配置信息：读取 database.properties，系统属性可覆盖其中的设置
 */
public class DBConfigInfoHelper {

	private static Properties props = new Properties();

	static {
		InputStream in = DBConfigInfoHelper.class.getResourceAsStream("/database.properties");
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("无法读取数据库配置文件 database.properties", e);
		}
	}

	public static String getSetting(String key) {
		String value = System.getProperty(key);
		return value != null ? value : props.getProperty(key);
	}

	public static String getDefaultDatabaseIdentifier() {
		return getSetting("default");
	}

	/**
	 * 没有自己设置的数据库标识使用默认标识
	 */
	public static String getIdentifier(String identifier) {
		// An identifier with no .url setting of its own falls back to the default; for example, if
		// org.url is absent, org is treated as the default database.
		if (identifier == null || getSetting(identifier + ".url") == null) {
			return getDefaultDatabaseIdentifier();
		}
		return identifier;
	}

	public static String getDatabaseType(String identifier) {
		return getSetting(getIdentifier(identifier) + ".type");
	}
}
