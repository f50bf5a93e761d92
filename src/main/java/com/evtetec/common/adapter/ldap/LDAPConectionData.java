/*
 * Wraps one LDAP connection that is opened and bound with a user DN and password while the object
 * is built, plus a free flag that callers use to mark it in use or available. If the bind fails,
 * the constructor disconnects before rethrowing the exception.
 */
package com.evtetec.common.adapter.ldap;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * 一个已绑定的 LDAP 连接及其是否空闲的标记
 * 
 */
public class LDAPConectionData {

	private static Logger logger = Logger.getLogger(LDAPConectionData.class);

	// LDAP连接
	private LDAPConnection conn;

	// 连接是否空闲
	private boolean conetIsFree = true;

	/**
	 * 连接LDAP服务端并以管理用户绑定
	 * 
	 * @param url 服务端地址
	 * @param port 端口号
	 * @param user 用户DN
	 * @param password 密码
	 * @throws LDAPException 连接或绑定失败
	 */
	public LDAPConectionData(String url, int port, String user, String password) throws LDAPException {
		conn = new LDAPConnection();
		conn.connect(url, port);
		try {
			// The password is sent as UTF-8 bytes on an LDAP version 3 bind.
			conn.bind(LDAPConnection.LDAP_V3, user, password.getBytes(Charset.forName("UTF-8")));
		} catch (LDAPException e) {
			// 绑定失败时断开已建立的连接
			closeLDAPConnection();
			throw e;
		}
	}

	public LDAPConnection getConn() {
		return conn;
	}

	public boolean getConetIsFree() {
		return conetIsFree;
	}

	/**
	 * The flag is only stored, and nothing in this class changes it, so whoever hands out the
	 * connection must set it and reset it.
	 */
	public void setConetIsFree(boolean conetIsFree) {
		this.conetIsFree = conetIsFree;
	}

	/**
	 * 断开LDAP连接
	 */
	public void closeLDAPConnection() {
		// A failed disconnect is only logged, so closing never throws to the caller.
		try {
			conn.disconnect();
		} catch (LDAPException e) {
			logger.error("断开LDAP连接失败", e);
		}
	}
}
