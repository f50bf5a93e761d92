/*
 * Returns the menu IDs held by the authentication object that AuthenticationUtil gives for this
 * request.
 */
package com.evtetec.permission.validate;

import com.evtetec.authority.AuthenticationUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 资源权限校验工具类
 */
public class ResValidateUtil {

	/**
	 * 当前会话用户有权查看的菜单ID；系统管理员为 null（由调用方按管理员标志处理）
	 */
	public static List getAuthModuleMenuList(HttpServletRequest request) {
		return AuthenticationUtil.getAuthentication(request).getAuthMenuIds();
	}
}
