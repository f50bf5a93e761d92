/*
 * Lazily created singleton holding the request paths that need a duplicate-submission check. The
 * paths are read once from the comma-separated uri.filter.paths entry of uri-filter.properties on
 * the classpath. Each entry is trimmed and blank entries are dropped, so a missing key gives an
 * empty set.
 */
package com.evtetec.components.uri.authconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 需校验重复提交的表单提交路径，取自 uri-filter.properties
 */
public class URIService {

	private static URIService instance = null;

	// 需要校验的路径
	private Set<String> filterPaths = new HashSet<String>();

	private URIService() {
		Properties p = new Properties();
		InputStream in = URIService.class.getResourceAsStream("/uri-filter.properties");
		try {
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("无法读取 uri-filter.properties", e);
		}
		for (String path : p.getProperty("uri.filter.paths", "").split(",")) {
			if (path.trim().length() > 0) {
				filterPaths.add(path.trim());
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls build only one instance. A failed load throws before
	 * the assignment, so instance stays null and the next call tries again.
	 */
	public static synchronized URIService getInstance() {
		if (instance == null) {
			instance = new URIService();
		}
		return instance;
	}

	/**
	 * 请求路径是否需要经过表单重复提交校验
	 * 
	 * @param servletPath 请求路径
	 * @param params 请求参数
	 * @return 是否需要校验
	 */
	public boolean validateFilterPath(String servletPath, Map params) {
		// The match is exact on the whole servlet path, so a path differing only in case or in a
		// trailing slash is not in the set.
		return filterPaths.contains(servletPath);
	}
}
