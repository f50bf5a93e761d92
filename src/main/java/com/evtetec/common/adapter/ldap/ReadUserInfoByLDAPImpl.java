/*
 * Reads user entries from LDAP over one connection opened in the constructor. It maps them to User
 * objects whose id is the encoded entry DN and whose deptId is the encoded DN of the entry's
 * direct parent. List lookups go through findUserList, which takes an encoded DN and a search
 * scope, while findUser takes a plain search base and a raw filter and returns the first match.
 * The user object class and the two name attributes are loaded from config into static fields on
 * first use and shared by all instances.
 */
package com.evtetec.common.adapter.ldap;

import com.evtetec.module.User;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReadUserInfoByLDAPImpl implements IReadUserInfoByLDAP {
	private static Logger logger = Logger.getLogger(SynUserInfoByLDAPImp.class);

	private static String userClass = "";

	private static String userLoginName = "";

	private static String userName = "";

	LDAPConnection lc = null;

	public ReadUserInfoByLDAPImpl() {
		createConn();
	}

	private void createConn() {
		LDAPConectionDataFactory factory = new LDAPConectionDataFactory();
		LDAPConectionData lcd = null;
		try {
			lcd = LDAPConectionDataFactory.createLDAPConection();
		} catch (LDAPException e) {
			throw new IllegalStateException("连接LDAP服务失败", e);
		}
		lc = lcd.getConn();
	}

	/**
	 * Fills all three attribute settings; callers test only userClass to decide whether this has
	 * run.
	 */
	private void init() {
		LDAPConfig pp = new LDAPConfig();
		userClass = pp.getProperties("ldap.userclass");
		userLoginName = pp.getProperties("ldap.loginname");
		userName = pp.getProperties("ldap.username");
		pp = null;
	}

	private List<User> findUserList(String dn, int level) {
		// A value that decodes is replaced by its decoded DN; when decoding yields null, the value
		// is searched as given.
		if (LDAPUtil.decode(dn) != null) {
			dn = LDAPUtil.decode(dn);
		}
		List userList = new ArrayList();
		LDAPSearchResults rs = null;
		try {
			if ("".equals(userClass)) {
				init();
			}
			rs = lc.search(dn, level, "objectClass=" + userClass, null, false);
		} catch (LDAPException e) {
			e.printStackTrace();
		}
		if (rs == null) {
			return userList;
		}

		while (rs.hasMore()) {
			LDAPEntry entry = null;
			try {
				entry = rs.next();
				User user = new User();
				user.setName(entry.getAttribute(userName).getStringValue());
				user.setLoginName(entry.getAttribute(userLoginName).getStringValue());
				String edn = entry.getDN();
				// The department id is everything after the first comma, so
				// "cn=u1,ou=Sales,o=Corp" gets its deptId from "ou=Sales,o=Corp".
				String deptid = edn.substring(edn.indexOf(",") + 1);
				user.setId(LDAPUtil.encode(edn));
				user.setDeptId(LDAPUtil.encode(deptid));
				userList.add(user);
			} catch (LDAPException e) {
				logger.debug("无法找到" + entry + "节点");
			}
		}
		return userList;
	}

	/**
	 *@see com.evtetec.common.adapter.ldap.IReadUserInfoByLDAP#getAllUserList()
	 *@return
	 */
	@Override
	public List<User> getAllUserList() {
		return findUserList(new LDAPConectionDataFactory().getHtmlBaseDN(), LDAPConnection.SCOPE_SUB);
	}

	/**
	 *@see com.evtetec.common.adapter.ldap.IReadUserInfoByLDAP#getOneUser(java.lang.String)
	 *@param dn
	 *@return
	 */
	@Override
	public User getOneUser(String dn) {
		List<User> lis = findUserList(dn, LDAPConnection.SCOPE_BASE);
		if (lis != null && !lis.isEmpty()) {
			return lis.get(0);
		}
		return null;
	}

	/**
	 *@see com.evtetec.common.adapter.ldap.IReadUserInfoByLDAP#getSubUserList(java.lang.String)
	 *@param dn
	 *@return
	 */
	@Override
	public List<User> getSubUserList(String dn) {
		// Subtree scope, so users in nested departments below dn are returned too.
		return findUserList(dn, LDAPConnection.SCOPE_SUB);
	}

	/**
	 *
	 *@param searchBase
	 *@param searchFilter
	 *@return
	 */
	@Override
	public User findUser(String searchBase, String searchFilter) {
		// searchBase is used as a plain DN, not decoded; a null or blank one defaults to "o=" plus
		// ldap.basedn.
		if(searchBase==null || "".equals(searchBase.trim())){
			LDAPConectionDataFactory factory = new LDAPConectionDataFactory();
			searchBase = "o=" + factory.getBaseDN();
		}
		List userList = new ArrayList();
		LDAPSearchResults rs = null;
		try {
			// The user class is not part of this search, but init must run so that the name
			// attributes read below are set.
			if ("".equals(userClass)) {
				init();
			}
			rs = lc.search(searchBase, LDAPConnection.SCOPE_SUB,
 searchFilter, null, false);
		} catch (LDAPException e) {
			e.printStackTrace();
		}
		if (rs == null) {
			return null;
		}

		// Only the first entry that reads without an LDAPException is returned; the result is null
		// when the search failed or nothing matched.
		while (rs.hasMore()) {
			LDAPEntry entry = null;
			try {
				User user=new User();
				entry = rs.next();
				user.setName(entry.getAttribute(userName).getStringValue());
				user.setLoginName(entry.getAttribute(userLoginName).getStringValue());
				String edn = entry.getDN();
				String deptid = edn.substring(edn.indexOf(",") + 1);
				user.setId(LDAPUtil.encode(edn));
				user.setDeptId(LDAPUtil.encode(deptid));
				return user;
			} catch (LDAPException e) {
				logger.debug("无法找到" + entry + "节点");
			}
		}
		return null;
	}
}
