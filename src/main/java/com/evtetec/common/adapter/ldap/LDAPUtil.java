/*
 * Turns department lists into DN prefixes and wraps DESEDE for the encoded ids that the reader
 * classes pass around.
 */
package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;
import com.evtetec.util.encrypt.DESEDE;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;

import java.util.List;

/**
 * 对数据库数据和LDAP中数据进行转换类。
 * 
 */
public class LDAPUtil {

	public String getStringDN4User(List deptList) {

		StringBuffer sb = new StringBuffer();
		// Walks the list from last to first, so [A, B, C] with codes a, b, c gives
		// "ou=c,ou=b,ou=a,"; the trailing comma lets a caller append the rest of the DN.
		for (int i = deptList.size() - 1; i >= 0; i--) {
			Dept di = (Dept) deptList.get(i);
			String deptCode = di.getDeptCode();
			sb.append("ou=" + deptCode + ",");
		}
		return sb.toString();
	}

	public String getStringDN4Dept(List deptList) {
		StringBuffer sb = new StringBuffer();
		for (int i = deptList.size() - 1; i >= 0; i--) {
			Dept di = (Dept) deptList.get(i);
			// 根部门是当前组织，不加入
			if (!di.getId().equals("root_node_id")) {
				String deptCode = di.getDeptCode();
				sb.append("ou=" + deptCode + ",");
			}
		}
		return sb.toString();
	}

	public void removeAllEntrys(String dn, LDAPConnection lc) {
		try {
			lc.delete(dn);
		} catch (LDAPException e) {

			e.printStackTrace();
		}
	}

	public static String encode(String str) {
		return DESEDE.encryptIt(str);
	}

	public static String decode(String str) {
		return DESEDE.decryptIt(str);
	}

}
