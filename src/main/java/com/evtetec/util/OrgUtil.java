/*
 * Lazily created singleton holding server settings read from TS_HORIZON_SERVER. getUserType runs
 * the query and caches the org database, department root id and admin name, and the other getters
 * return those cached values.
 */
package com.evtetec.util;

import com.evtetec.db.Access;

import java.util.List;

public class OrgUtil {

	private static OrgUtil singleton = null;
	private String orgdb = "";
	private String usertype = "";
	private String deptrootid = "";
	private String sysadmin = "";

	public String getUserType() {
		List rs = Access
				.getSingleList(
						"select SERVER_USERTYPE,ORG_DB,DEPT_ROOT_ID,SYS_ADMIN from TS_HORIZON_SERVER",
						null);
		if (rs != null && rs.size() > 0) {
			usertype = rs.get(0).toString();
			// Only user type "2" loads the other three values, with defaults when the root id or
			// admin column is null. Until then the getters return empty strings.
			if ("2".equals(usertype)) {
				orgdb = rs.get(1).toString();
				if (rs.get(2) != null)
					deptrootid = rs.get(2).toString();
				else
					deptrootid = "root_node_id";
				if (rs.get(3) != null)
					sysadmin = rs.get(3).toString();
				else
					sysadmin = "admin";
			}
		}
		return usertype;
	}

	public String getOrgDB() {
		return orgdb;
	}

	public String getDeptrootid() {
		return deptrootid;
	}

	public String getSysadmin() {
		return sysadmin;
	}

	private OrgUtil() {

	}

	/**
	 * Synchronized, so concurrent first calls still create one instance.
	 */
	public synchronized static OrgUtil getInstance() {

		if (singleton == null) {
			singleton = new OrgUtil();
		}

		return singleton;
	}
}
