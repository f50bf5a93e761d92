/*
 * Reads LDAP connection settings from LDAPConfig into static fields and builds LDAPConectionData
 * objects from them. createLDAPConection reloads the settings on every call, so edits to the
 * properties file take effect on the next connection. The pool reads MAX_NUM_CONN after calling
 * getLDAPConfig, and the instance methods read base-DN values straight from the file each time.
 */
package com.evtetec.common.adapter.ldap;

import com.novell.ldap.LDAPException;

import org.apache.log4j.Logger;

/**
 * 创建连接的方法的工厂
 * 
 */
public class LDAPConectionDataFactory {

	// LDAP服务端IP位置
	private static String LDAP_URL;

	// LDAP服务端的端口号
	private static int LDAP_PORT;

	// LDAP服务端的用户名
	private static String MANAGER_USR;

	// LDAP服务端的密码
	private static String MANAGER_PASSWD;

	// 连接池的最大连接数
	public static int MAX_NUM_CONN;

	private static Logger logger = Logger.getLogger(LDAPConectionDataFactory.class);

	public static LDAPConectionData createLDAPConection() throws LDAPException {

		// When the settings cannot be loaded no connection is built, and callers get null rather
		// than an exception.
		if (getLDAPConfig()) {
			return new LDAPConectionData(LDAP_URL, LDAP_PORT, MANAGER_USR,
					MANAGER_PASSWD);
		} else {
			logger.debug("加载LDAP配置失败！");
			return null;
		}
	}

	/**
	 * 获得LDAP配置数据的方法
	 * 
	 * @return
	 */
	public static boolean getLDAPConfig() {
		boolean suc = true;
		LDAPConfig pp = new LDAPConfig();
		String url = "";
		String port = "";
		String user = "";
		String password = "";
		String conn = "0";
		try {
			url = pp.getProperties("ldap.basedn");
			url = pp.getProperties("ldap.url");
			port = pp.getProperties("ldap.port");
			user = pp.getProperties("ldap.user");
			password = pp.getProperties("ldap.password");
			conn = pp.getProperties("ldap.conn");
			LDAP_URL = url;
			LDAP_PORT = Integer.parseInt(port);
			MANAGER_USR = user;
			MANAGER_PASSWD = password;
			MAX_NUM_CONN = Integer.parseInt(conn);
		} catch (Exception e) {
			e.printStackTrace();
			suc = false;
		}
		return suc;

	}

	public String getBaseDN() {
		LDAPConfig pp = new LDAPConfig();
		String dn = pp.getProperties("ldap.basedn");
		return dn;
	}
	
	public String getHtmlBaseDN() {
		LDAPConfig pp = new LDAPConfig();
		String dn = pp.getProperties("ldap.basedn");
		return LDAPUtil.encode("o=" + dn);
	}

	/**
	 * 获取临时部门的dn
	 * @return
	 */
	public String getProvisionalSectorDN() {
		LDAPConfig pp = new LDAPConfig();
		String dn = pp.getProperties("ldap.provisionalsector");
		return dn;
	}
}
