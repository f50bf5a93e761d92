package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;

import java.util.List;

/**
 * 从LDAP中读取部门信息接口类
 */
public interface IReadDeptInfoByLDAP {

	/**
	 * 获取notes1级部门
	 * @return
	 */
	public List<Dept> getBaseDeptList();

	/**
	 * 获取一级部门
	 * @param dn
	 * @return
	 */
	public Dept getOneDept(String dn);

	/**
	 * 获取子部门
	 * @param dn
	 * @return
	 */
	public List<Dept> getSubDeptList(String dn);
	
	/**
	 * 获取所有部门
	 * @return
	 */
	public List<Dept> getAllDeptList();
	
	/**
	 * Returns "o=" plus the configured base DN in LDAPUtil.encode form, which is the same form the
	 * dn arguments of the other methods take.
	 */
	public String getHtmlBaseDN();

	/**
	 *@param dn
	 *@return
	 */
	public Dept getparentDept(String dn);
}
