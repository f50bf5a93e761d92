package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;
import com.novell.ldap.LDAPConnection;

import java.util.List;

/**
 * Callers pass an open connection and close it themselves, as OrgLDAPSynAction does.
 */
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
	 * 根据部门ID，从LDAP中删除指定部门对象。
	 *
	 * @param deptId
	 */
	public void deleteDeptFromLDAP(String deptId, LDAPConnection lc,
			String baseDN, String psDN);

	/**
	 * @param dn
	 * @param lc
	 */
	public void deleteDept4Move(String dn, LDAPConnection lc);

	public void updateDeptInfo(String oldDeptDN, Dept dept, LDAPConnection lc,
			String baseDN);

	/**
	 * 根据部门DN，从LDAP中查询该部门。
	 *
	 * @param dn
	 * @return
	 */
	public boolean isDeptExist(String dn, LDAPConnection lc);

	/**
	 * 根据查询部门在LDAP中DN。
	 *
	 * @param deptId
	 * @return
	 */
	public String getDeptInfoDN(String deptId);

	public List findDeptEntrys(String dn, LDAPConnection lc);

	/**
	 * The result is a DN prefix ending in a comma. OrgLDAPSynAction appends "o=" and the base DN
	 * to it.
	 */
	public String getDeptInfoDNByDeptCode(String deptCode);

	/**
	 * @param dn
	 * @param lc
	 * @return
	 */
	public List findDeptCodeNameList(String dn, LDAPConnection lc);

	/**
	 * @param deptId
	 * @param lc
	 * @param baseDN
	 * @param parentDeptCode
	 */
	public void checkParentDeptByDeptID(String deptId, LDAPConnection lc,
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
