/*
 * Stand-in for the LDAP directory server that the organisation sync writes to (not a real directory):
 * UnboundID's in-memory server on the address, with the base entry "o=" + ldap.basedn and the manager
 * account that WEB-INF/config-ldap.properties names. It checks no schema (the sync writes attributes and
 * values that a checking schema refuses, as the directory it was written for did not). Entries live only
 * while it runs.
 */
package com.evtetec.stub.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

/**
 * LDAP 目录服务（替身）
 */
public class LDAPDirectoryServer {

	/**
	 * 按 LDAP 设置启动目录服务
	 * 
	 * @param settings config-ldap.properties 的设置
	 * @param port 监听端口，0 为任一空闲端口（getListenPort() 取得）
	 */
	public static InMemoryDirectoryServer start(Properties settings, int port) throws Exception {
		String base = "o=" + settings.getProperty("ldap.basedn");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		config.setSchema(null);
		config.addAdditionalBindCredentials(settings.getProperty("ldap.user"), settings.getProperty("ldap.password"));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName(settings.getProperty("ldap.url")), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: " + base, "objectClass: top", "objectClass: organization", "o: "
				+ settings.getProperty("ldap.basedn"));
		server.startListening();
		return server;
	}

	/**
	 * 以设置文件（默认 src/main/webapp/WEB-INF/config-ldap.properties）中的地址和端口启动，直到进程结束
	 */
	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(args.length > 0 ? args[0]
				: "src/main/webapp/WEB-INF/config-ldap.properties");
		settings.load(in);
		in.close();
		InMemoryDirectoryServer server = start(settings, Integer.parseInt(settings.getProperty("ldap.port")));
		System.out.println("LDAP directory stand-in: ldap://" + settings.getProperty("ldap.url") + ":"
				+ server.getListenPort() + "/o=" + settings.getProperty("ldap.basedn") + " (Ctrl+C stops it)");
		Thread.sleep(Long.MAX_VALUE);
	}
}
