package com.evtetec.common.adapter.ldap;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads WEB-INF/config-ldap.properties under the context's project path once per instance and
 * answers key lookups from it.
 */
public class LDAPConfig {

	Properties properties;

	public LDAPConfig() {
		properties = new Properties();
		// An IOException is only printed and leaves the properties empty, so every getProperties
		// call then returns null.
		try {
			parseProp();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Properties parseProp() throws IOException {

		Context ctx = ContextFactory.getContext();
		InputStream is = new FileInputStream(ctx.getProjectPath()
				+ "/WEB-INF/config-ldap.properties");
		properties.load(is);
		is.close();
		// The loaded values go into the properties field; the return value is always null.
		return null;
	}

	public String getProperties(String propStr) {
		return properties.getProperty(propStr);
	}

	public static void main(String args[]) {
		LDAPConfig pp = new LDAPConfig();
		pp.getProperties("ldap.basedn");
	}

}
