package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;
import com.novell.ldap.LDAPConnection;

import java.util.List;

public interface SynDeptInfoByLDAP {

	/**
	 *
	 * @param dept
	 *            部门
	 * @return
	 */
	public boolean addDeptIntoLDAP(Dept dept, LDAPConnection lc, String baseDN,
			String parentDeptCode);

	/**
	 * 根据部门代码，从LDAP中删除指定部门对象。
	 *
	 * @param deptCode
	 */
	public void deleteDeptFromLDAP(String deptCode, LDAPConnection lc,
			String baseDN, String parentDeptCode);

	/**
	 * @param dn
	 * @param lc
	 */
	public void deleteDept4Move(String dn, LDAPConnection lc);

	public void updateDeptInfo(String deptCode, Dept dept, LDAPConnection lc,
			String parentDeptCode);

	/**
	 * 根据部门代码，从LDAP中查询该部门。
	 *
	 * @param deptCode
	 * @return
	 */
	public boolean isDeptExist(String deptCode, LDAPConnection lc);

	/**
	 * 根据查询部门在LDAP中DN。
	 *
	 * @param deptCode
	 * @return
	 */
	public String getDeptInfoDN(String deptCode);

	public List findDeptEntrys(String dn, LDAPConnection lc);

	public String getDeptInfoDNByDeptCode(String deptCode);

	/**
	 * @param baseDN
	 * @param lc
	 * @return
	 */
	public List findDeptCodeNameList(String baseDN, LDAPConnection lc);

	/**
	 * @param deptCode
	 * @param lc
	 * @param baseDN
	 * @param parentDeptCode
	 */
	public void checkParentDeptByDeptID(String deptCode, LDAPConnection lc,
			String baseDN, String parentDeptCode);

	/**
	 * @param deptCode
	 * @param lc
	 * @param baseDN
	 * @param parentDeptCode
	 */
	public void checkParentDeptByDeptCode(String deptCode, LDAPConnection lc,
			String baseDN, String parentDeptCode);

}
