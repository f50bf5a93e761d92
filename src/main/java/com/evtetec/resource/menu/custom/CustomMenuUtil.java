/*
 * Loads a class by name, creates it through its no-argument constructor and calls its
 * genMenuTreeXml(HttpServletRequest) by reflection, returning the result under "xml". Any failure
 * along the way is caught, "xml" is set to "" and the reason goes under "errorMsg".
 */
package com.evtetec.resource.menu.custom;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 自定义菜单树：由指定类生成三级菜单树的 xml
 */
public class CustomMenuUtil {

	/**
	 * 生成菜单树 xml：指定类须有无参构造方法和 public String genMenuTreeXml(HttpServletRequest) 方法
	 * @return xml：菜单树 xml；errorMsg：出错信息，成功时为 ""
	 */
	public static Map genMenuTreeXmlByClassName(String className, HttpServletRequest request) {
		Map map = new HashMap();
		try {
			// Passing false leaves static initialization to newInstance below, not to the lookup
			// itself.
			Class clazz = Class.forName(className, false, CustomMenuUtil.class.getClassLoader());
			Method method = clazz.getMethod("genMenuTreeXml", HttpServletRequest.class);
			map.put("xml", method.invoke(clazz.newInstance(), request));
			map.put("errorMsg", "");
		} catch (Exception e) {
			map.put("xml", "");
			map.put("errorMsg", "无法由 " + className + " 生成菜单树：" + e);
		}
		return map;
	}
}
