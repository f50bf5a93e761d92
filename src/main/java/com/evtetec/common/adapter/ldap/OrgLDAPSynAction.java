/*
 * Rebuilds the LDAP directory from the in-memory department tree and reports each step as an HTML
 * string. synDepts2LDAP opens one connection and deletes every entry below o=baseDN. It then walks
 * the tree's nodes, adding each department that has a parent and the users of every department
 * through the SynDeptInfoByLDAP and SynUserInfoByLDAP implementations. Per-item outcomes and
 * totals go into the request attribute resultStr, while connection or config failures set a
 * context message instead; every path returns "result".
 */
package com.evtetec.common.adapter.ldap;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 部门和用户同步到LDAP
 * 
 */
public class OrgLDAPSynAction {

	private static Logger logger = Logger.getLogger(OrgLDAPSynAction.class);

	/**
	 * Department names, user names and DNs are inserted into the HTML report, so these five
	 * characters become entities; null passes through as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	public String synDepts2LDAP() {

		Tree tree = MemoryTree.getInstance().getDeptTree();
		StringBuffer sb = new StringBuffer();
		sb.append("");
		// Counts of departments and users added (ds, us) and failed (df, uf), used for the closing
		// summary.
		int ds = 0, us = 0, df = 0, uf = 0;
		Context ctx = ContextFactory.getContext();
		List l = tree.getAllNodes();
		// With a null or empty node list no LDAP work happens, and the report holds only the
		// completion line.
		if (null != l && l.size() > 0) {

			LDAPConectionDataFactory factory = new LDAPConectionDataFactory();
			String baseDN = "";

			// A missing or empty ldap.basedn leaves baseDN empty, so the root becomes "o=".
			if (factory.getBaseDN() != null && !factory.getBaseDN().equals("")) {
				baseDN = factory.getBaseDN();
			}
			LDAPConectionData lcd = null;
			try {
				lcd = LDAPConectionDataFactory.createLDAPConection();
			} catch (LDAPException e) {
				ctx.setMessage("连接LDAP服务失败。");
				return "result";
			}
			if (lcd != null) {
				LDAPConnection lc = lcd.getConn();
				SynDeptInfoByLDAP sdibl = new SynDeptInfoByLDAPImp();
				SynUserInfoByLDAP suibl = new SynUserInfoByLDAPImp();
				UserOperImpl uoi = new UserOperImpl();
				// 先删除所有对象
				LDAPSearchResults rs = null;
				// If the search fails, rs stays null and nothing is deleted, but the adds below
				// still run.
				try {
					rs = lc.search("o=" + baseDN, LDAPConnection.SCOPE_SUB,
							"objectClass=*", null, false);
				} catch (LDAPException e) {
					e.printStackTrace();
				}
				List l1 = new ArrayList();
				while (rs != null && rs.hasMore()) {
					LDAPEntry entry;
					try {
						entry = rs.next();
						l1.add(entry);
					} catch (LDAPException e) {
						e.printStackTrace();
					}
				}
				if (null != l1 && l1.size() > 0) {
					// LDAP refuses to delete an entry that still has children, so the results are
					// walked backwards and the base entry is kept; a failed delete is only logged
					// and does not stop the loop.
					for (int i = l1.size() - 1; i >= 0; i--) {
						LDAPEntry entry = (LDAPEntry) l1.get(i);
						String dn = entry.getDN();
						if (!dn.equals("o=" + baseDN)) {
							try {
								lc.delete(dn);
							} catch (LDAPException e) {
								logger.debug("<font color=red>从LDAP删除对象【DN:"
										+ dn + "】失败。</font><br>");
								e.printStackTrace();
							}
						}
					}
				}

				int on = 0;
				for (int i = 0; i < l.size(); i++) {
					Dept dept = (Dept) l.get(i);
					Dept d1 = (Dept) tree.getNode(dept.getId());
					// The department DN is the prefix from getDeptInfoDNByDeptCode followed by
					// o=baseDN; user DNs below are built on it.
					String dn = sdibl.getDeptInfoDNByDeptCode(dept.getDeptCode())
							+ "o=" + baseDN;
					// Only nodes with a parent id are added as entries, using the parent's code
					// from the tree; a node without one is not added, yet its users are still
					// added under its DN.
					if (StringUtil.hasValue(dept.getParentId())) {
						// 添加部门对象
						on++;
						String pc = ((Dept) d1.getParent()).getDeptCode();
						boolean isOk = sdibl.addDeptIntoLDAP(dept, lc, baseDN, pc);
						if (isOk) {
							ds++;
							sb.append(on + "、成功向LDAP添加部门对象'" + escapeHtml(dept.getDeptName())
									+ "'【dn:" + escapeHtml(dn) + "】。<br>");
						} else {
							df++;
							sb.append("<font color=red>" + on + "、向LDAP添加部门对象'"
									+ escapeHtml(dept.getDeptName()) + "'【dn:" + escapeHtml(dn)
									+ "】失败。</font><br>");
						}
					}

					// 添加用户对象
					List uLst = uoi.getUsersByDeptID(dept.getId());
					if (null != uLst && uLst.size() > 0) {
						for (int k = 0; k < uLst.size(); k++) {
							int onu = k + 1;
							User user = (User) uLst.get(k);
							String userDN = "cn=" + user.getLoginName() + ","
									+ dn;
							// 添加用户
							boolean isOk = suibl.addUserIntoLDAP(user, lc,
									userDN);
							if (isOk) {
								us++;
								sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
										+ "&nbsp;&nbsp;&nbsp;&nbsp;"
										+ onu
										+ "、成功添加用户对象'" + escapeHtml(user.getName())
										+ "'【dn:" + escapeHtml(userDN) + "】。<br>");
							} else {
								uf++;
								sb
										.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
												+ "&nbsp;&nbsp;&nbsp;&nbsp;<font color=red>"
												+ onu + "、添加用户对象'"
												+ escapeHtml(user.getName()) + "'【dn:"
												+ escapeHtml(userDN) + "】失败。</font><br>");
							}
						}
					}

				}
				// 同步完成后断开连接
				lcd.closeLDAPConnection();
			} else {
				ctx.setMessage("加载LDAP配置失败。");
				return "result";
			}
		}
		sb.append("<br><font color=blue>LDAP同步完成。</font>");
		StringBuffer sb1 = new StringBuffer();
		// The blue totals appear only if something succeeded, and the red failure counts only if
		// something failed.
		if (ds > 0 || us > 0) {
			sb1.append("<font color=blue>部门" + ds + "个，</font>");
			sb1.append("<font color=blue>用户" + us + "个。</font>");
		}

		if (df > 0 || uf > 0) {
			sb1.append("<font color=red>有" + df + "个部门同步失败，</font>");
			sb1.append("<font color=red>有" + uf + "个用户同步失败。</font>");
		}
		sb.append(sb1.toString());
		ctx.setRequestAttribute("resultStr", sb.toString());
		return "result";
	}
}
