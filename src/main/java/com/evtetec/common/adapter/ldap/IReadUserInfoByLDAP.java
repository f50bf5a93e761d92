package com.evtetec.common.adapter.ldap;

import com.evtetec.module.User;

import java.util.List;

/**
 * 从LDAP中读取用户信息的类
 */
public interface IReadUserInfoByLDAP {

	public List<User> getAllUserList();

	/**
	 * 获取部门下用户
	 * @param dn
	 * @return
	 */
	public List<User> getSubUserList(String dn);

	/**
	 * 获取一个用户
	 * @param dn
	 * @return
	 */
	public User getOneUser(String dn);
	
	/**
	 * Returns the first matching user under searchBase, or null when nothing matches.
	 */
	public User findUser(String searchBase,String searchFilter);
}
