/*
 * Reads department entries from LDAP over one connection opened in the constructor and returns
 * them as Dept objects whose ids are encoded DNs. Every lookup goes through findDeptList, which
 * decodes the given id, searches with the requested scope and derives each entry's parent id by
 * removing its leading name part. The object class and name attribute are loaded from config into
 * static fields on first search and shared by all instances.
 */
package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 从LDAP中读取部门信息的类
 */
public class ReadDeptInfoByLDAPImpl implements IReadDeptInfoByLDAP {
	private static Logger logger = Logger.getLogger(ReadDeptInfoByLDAPImpl.class);

	/**
	 * An empty value means the setting is not loaded yet; findDeptList fills this and deptName on
	 * first use.
	 */
	private static String deptClass = "";

	private static String deptName = "";

	LDAPConnection lc = null;

	/**
	 * Holds the encoded form of "o=" plus ldap.basedn, the root that getBaseDeptList and
	 * getAllDeptList search from.
	 */
	String baseDn = "";

	public ReadDeptInfoByLDAPImpl() {
		createConn();
	}

	private void createConn() {
		LDAPConectionDataFactory factory = new LDAPConectionDataFactory();
		LDAPConectionData lcd = null;
		baseDn = factory.getHtmlBaseDN();
		try {
			lcd = LDAPConectionDataFactory.createLDAPConection();
		} catch (LDAPException e) {
			throw new IllegalStateException("连接LDAP服务失败", e);
		}
		lc = lcd.getConn();
	}

	private List<Dept> findDeptList(String dn, int level) {
		dn = LDAPUtil.decode(dn);
		List deptList = new ArrayList();
		LDAPSearchResults rs = null;
		try {
			if ("".equals(deptClass)) {
				LDAPConfig pp = new LDAPConfig();
				deptClass = pp.getProperties("ldap.deptclass");
				deptName = pp.getProperties("ldap.deptname");
				pp = null;
			}
			rs = lc.search(dn, level, "objectClass=" + deptClass, null, false);

		} catch (LDAPException e) {
			e.printStackTrace();
		}
		// A failed search yields an empty list rather than an error.
		if (rs == null) {
			return deptList;
		}
		int count = 0;
		while (rs.hasMore()) {
			LDAPEntry entry = null;
			try {
				entry = rs.next();
				Dept dept = new Dept();
				String entryDn = entry.getDN();
				dept.setId(LDAPUtil.encode(entryDn));
				dept.setDeptName(entry.getAttribute(deptName).getStringValue());
				// Example with deptName "ou": entry "ou=Sales,o=Corp" has "ou=Sales," removed,
				// giving parent "o=Corp", which is stored encoded; the base entry gets no parent
				// id.
				if (!LDAPUtil.decode(baseDn).equals(entryDn)) {
					dept.setParentId(LDAPUtil.encode(entryDn.replace(deptName + "=" + entry.getAttribute(deptName).getStringValue() + ",", "")));
				}
				deptList.add(dept);
			} catch (LDAPException e) {
				logger.debug("未找到" + entry + "记录!");
			}
		}
		return deptList;
	}

	@Override
	public List<Dept> getBaseDeptList() {
		return findDeptList(baseDn, LDAPConnection.SCOPE_BASE);
	}

	@Override
	public Dept getOneDept(String dn) {
		List<Dept> deptlis = findDeptList(dn, LDAPConnection.SCOPE_BASE);
		if (deptlis != null && !deptlis.isEmpty()) {
			return deptlis.get(0);
		}
		return null;
	}

	@Override
	public List<Dept> getSubDeptList(String dn) {
		return findDeptList(dn, LDAPConnection.SCOPE_ONE);
	}

	@Override
	public List<Dept> getAllDeptList() {
		return findDeptList(baseDn, LDAPConnection.SCOPE_SUB);
	}

	@Override
	public String getHtmlBaseDN() {
		return baseDn;
	}

	/**
	 *@see com.evtetec.common.adapter.ldap.IReadDeptInfoByLDAP#getparentDept(java.lang.String)
	 *@param dn
	 *@return
	 */
	@Override
	public Dept getparentDept(String dn) {
		if (dn != null && !dn.equals(baseDn)) {
			dn = LDAPUtil.decode(dn);
			// Drops the first name part of the decoded DN, so "ou=A,ou=B,o=Corp" becomes
			// "ou=B,o=Corp", and looks that up at base scope; a null dn or the base itself gives
			// null.
			dn = dn.substring(dn.indexOf(",") + 1);
			dn = LDAPUtil.encode(dn);
			return this.getOneDept(dn);
		}
		return null;
	}
}
