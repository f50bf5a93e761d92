/*
 * Creates an object of the given class by reflection, passing the request to its constructor.
 */
package com.evtetec.resource;

import javax.servlet.http.HttpServletRequest;

/**
 * 资源对象工厂
 */
public class ResourceFactory {

	/**
	 * 生成绑定到当前请求的资源对象（该类须有以 HttpServletRequest 为参数的构造方法）
	 */
	public static Object getNewInstance(HttpServletRequest request, Class clazz) {
		try {
			return clazz.getConstructor(HttpServletRequest.class).newInstance(request);
		} catch (Exception e) {
			// Any reflection failure, such as a missing constructor or one that throws, is
			// rethrown unchecked with the class name and the cause.
			throw new RuntimeException("无法生成资源对象 " + clazz.getName(), e);
		}
	}
}
