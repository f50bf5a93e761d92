/*
 * Builds the HTML and JavaScript fragments behind a user and organization picker. It renders a
 * collapsible menu tree of departments, groups, roles, positions and workflow entries, list panes
 * of radio or checkbox rows, keyword and letter searches, and a flat "id~name~login" string of
 * users under chosen units. Data comes from the shared orgSelect instance, the in-memory
 * department tree and direct SQL through Access. Each public method fills its own StringBuffer,
 * and the element ids it emits ("divX"+type+id, "divY"+type+id, "tbl"+type+id) are looked up again
 * by later responses, so all methods must agree on them. Row values carry a U_, D_, G_, P_ or R_
 * prefix, which also picks each row's icon.
 */
package com.evtetec.workflowframe;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.taglib.AfterLoginGotoDefaultPath;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SelUserUtil {

	/**
	 * Used only to report department or group ids that cannot be found in their trees; the lookup
	 * is skipped and rendering goes on.
	 */
	private static final Logger LOGGER = Logger.getLogger(SelUserUtil.class);

	/**
	 * Obtained once when the class loads; every organization lookup in this class goes through
	 * this one instance.
	 */
	private static final OrganizationCommonSelectInterface orgSelect = OrganizationCommonFactory.getOrgSelectInstance();

	/**
	 * Thin delegate; info names the columns to fetch, and the callers here pass
	 * "ID,Name,Login_Name".
	 */
	public static List getUserInfoByLetter(String letter, String info) {
		return orgSelect.getUserInfoByLetter(letter, info);
	}

	public static List getUserInfoByID(String[] ids, String info) {
		return orgSelect.getUserInfoByID(ids, info);
	}

	public static List getUserInfoByInfo(String search, String info) {
		return orgSelect.getUserInfoByInfo(search, info);
	}

	/**
	 * Returns the localized text for the key, or defaultvalue only when the lookup yields null; an
	 * empty string is returned unchanged.
	 */
	private static String getMsgInfo(String name, String defaultvalue) {
		String back = LanguageUtil.getInfo(name);
		if (back == null) {
			return defaultvalue;
		}
		return back;
	}

	/**
	 * The five private delegates below are used by getUsersByOrgID; it picks the non-"All"
	 * department and group variants when type is 1 and the "All" variants otherwise.
	 */
	private static List getAllUsersByDeptIds(String[] deptids) {
		return orgSelect.getAllUsersByDeptIds(deptids);
	}

	private static List getUsersByDeptIds(String[] deptids) {
		return orgSelect.getUsersByDeptIds(deptids);
	}

	private static List getAllUsersByGroupIds(String[] groupids) {
		return orgSelect.getAllUsersByGroupIds(groupids);
	}

	private static List getUsersByGroupIds(String[] groupids) {
		return orgSelect.getUsersByGroupIds(groupids);
	}

	private static List getAllUsersByRoleIds(String[] roleids) {
		return orgSelect.getAllUsersByRoleIds(roleids);
	}

	/**
	 * Each id argument is a one-character prefix followed by "|"-separated ids; none may be null.
	 * Users from the department, group and role lists are merged into one map keyed by user id, so
	 * a user found through several units appears once, with the last source read winning. The
	 * result is "id~name~login_name;" per user, in HashMap iteration order rather than input
	 * order.
	 */
	public static String getUsersByOrgID(String deptid, String groupid, String roleid, String type) {
		HashMap result = new HashMap();
		// splitstr is only used to detect that all three arguments are empty, in which case the
		// method returns an empty string without any lookup.
		String splitstr = deptid.length() > 0 ? deptid.substring(0, 1)
		        : groupid.length() > 0 ? groupid.substring(0, 1) : roleid.length() > 0 ? roleid.substring(0, 1) : "";
		if (splitstr.length() == 0) {
			return "";
		}
		List lst = null;
		int n = 0;
		// A length of at least 2 is needed because the first character is a prefix that is
		// dropped; for example "X12|34" becomes "12|34" and then ["12","34"] after splitting on a
		// literal "|".
		if (deptid.length() > 1) {
			// type must parse as an integer whenever a department or group list is present, or
			// Integer.parseInt throws NumberFormatException.
			if (Integer.parseInt(type) == 1) {
				lst = getUsersByDeptIds(deptid.substring(1).split("\\|"));
			} else {
				lst = getAllUsersByDeptIds(deptid.substring(1).split("\\|"));
			}
			n = lst.size();
			for (int i = 0; i < n; i++) {
				HashMap tmpUser = (HashMap) lst.get(i);
				StringBuffer id = new StringBuffer();
				id.append(String.valueOf(tmpUser.get("id"))).append("~");// id
				id.append(String.valueOf(tmpUser.get("name"))).append("~");// name
				id.append(String.valueOf(tmpUser.get("login_name")));// login_name
				// Keying by id is what removes duplicates when one user belongs to several
				// selected departments.
				result.put(String.valueOf(tmpUser.get("id")), id.toString());
			}
		}

		if (groupid.length() > 1) {
			if (Integer.parseInt(type) == 1) {
				lst = getUsersByGroupIds(groupid.substring(1).split("\\|"));
			} else {
				lst = getAllUsersByGroupIds(groupid.substring(1).split("\\|"));
			}
			n = lst.size();
			for (int i = 0; i < n; i++) {
				HashMap tmpUser = (HashMap) lst.get(i);
				StringBuffer id = new StringBuffer();
				id.append(String.valueOf(tmpUser.get("id"))).append("~");// id
				id.append(String.valueOf(tmpUser.get("name"))).append("~");// name
				id.append(String.valueOf(tmpUser.get("login_name")));// login_name
				result.put(String.valueOf(tmpUser.get("id")), id.toString());
			}
		}

		if (roleid.length() > 1) {
			// Roles have one lookup only, so type does not change the role branch.
			lst = getAllUsersByRoleIds(roleid.substring(1).split("\\|"));
			n = lst.size();
			for (int i = 0; i < n; i++) {
				HashMap tmpUser = (HashMap) lst.get(i);
				StringBuffer id = new StringBuffer();
				id.append(String.valueOf(tmpUser.get("id"))).append("~");// id
				id.append(String.valueOf(tmpUser.get("name"))).append("~");// name
				id.append(String.valueOf(tmpUser.get("login_name")));// login_name
				result.put(String.valueOf(tmpUser.get("id")), id.toString());
			}
		}
		StringBuffer sb = new StringBuffer();
		// Each entry's toString is "key=value". The key is cut off at the first "=" and then used
		// to read the value back. For example, "7=7~Ann~ann" gives field "7", and the method
		// appends "7~Ann~ann;".
		for (Iterator iterator = result.entrySet().iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			String field = o.toString();
			field = field.substring(0, field.indexOf("="));
			sb.append(String.valueOf(result.get(field))).append(";");
		}
		return sb.toString();
	}

	/**
	 * 功能： 按关键字查找部门、角色、群组及人员，生成列表脚本
	 * 
	 * @param seltype
	 *            如果选择方式为1则单选，否则多选
	 * @param search
	 *            查找的关键字
	 * @param scopes
	 *            指明在哪儿查询,dept/role/group,顺序固定,用;号做分隔
	 * @param onlyuser
	 *            为1时只查人员，为2时不查人员
	 * @param dbIdentifier
	 *            租户标识
	 * @param request
	 *            请求
	 * @return 生成的脚本，包括innerHTML部分
	 */
	public static String searchUser(int seltype, String search, String scopes, String onlyuser, String dbIdentifier,
	        HttpServletRequest request) {
		// Returns a script that replaces the lstUsers element's inner HTML with a results table
		// and then writes the number of person rows into idNum. Department, group and role matches
		// are listed but not counted.
		StringBuffer sb = new StringBuffer();
		String stylePath = new AfterLoginGotoDefaultPath().getDefaultPath(request);
		// Icon base path built from the context path and the user's skin path; writeToSB uses it
		// for every non-person icon.
		String imgPath = request.getContextPath() + "/resource/skins" + stylePath + "/css/img/userselect";
		sb.append("$(\"lstUsers\").innerHTML =\"");
		sb.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>");

		int size = 0;
		List lst = null;
		// onlyuser "1" skips the organization searches; onlyuser must be non-null because equals
		// is called on it.
		if (!onlyuser.equals("1")) {
			int i, n;
			// scopes positions are fixed: 0 is the department root id, 1 is the role setting and 2
			// is the group root id, and "0" switches a scope off. For example "root_node_id;1;0"
			// searches departments from the root and roles by name, but not groups. At least two
			// parts are needed, because index 1 is read below.
			String[] tmpScopes = scopes.split(";");
			Node searchRootNode = null;
			for (i = 0; i < tmpScopes.length; i++) {
				// Index 1 is the role setting, which is handled by SQL after the loop rather than
				// by a tree walk.
				if (tmpScopes[i].equals("0") || i == 1)
					continue;
				Tree searchTree = null;
				String type = "";
				String fix = "";
				if (i == 0) {// 部门
					searchTree = MemoryTree.getInstance().getDeptTree();
					searchRootNode = searchTree.getNode(tmpScopes[i]);
					type = getMsgInfo("com.evtetec.common.selectuser.msg001", "(部门)");
					fix = "D_";
				} else if (i == 2) {// 群组
					searchTree = getGroupTree(dbIdentifier);
					searchRootNode = searchTree.getNode(tmpScopes[i]);
					type = getMsgInfo("com.evtetec.common.selectuser.msg002", "(群组)");
					fix = "G_";
				}

				// An unknown root id gives a null node, and that scope is then silently skipped.
				if (searchRootNode != null) {
					recursionSearch(sb, search, searchRootNode, seltype, type, fix, imgPath);
				}
			}

			// "1" means match every role by name. A value of exactly 32 characters is treated as
			// one role id, which is listed only if its name contains the keyword. Any other value
			// lists no role.
			if (tmpScopes[1].equals("1")) {// 角色
				String sql = "select id,role_name from TO_HORIZON_ROLE t where role_name like ?";
				List paraList = new ArrayList();
				// The keyword is wrapped in % on both sides so it matches anywhere in role_name,
				// and it is bound as a parameter rather than concatenated into the SQL.
				paraList.add("%" + search + "%");
				lst = Access.getMultiList(sql, paraList);
				// A null result is treated like an empty result, so the loop below runs zero
				// times.
				if (lst == null)
					lst = new ArrayList(0);
				n = lst.size();
				for (i = 0; i < n; i++) {
					// Each row is a list in SELECT order: index 0 is id and index 1 is role_name.
					List tmpLst = (List) lst.get(i);
					writeToSB(sb, seltype, "R_" + tmpLst.get(0), tmpLst.get(1) + "", "",
					        getMsgInfo("com.evtetec.common.selectuser.msg003", "(角色)"), imgPath);
				}
			} else if (tmpScopes[1].length() == 32) {// 对特定id
				List paraList = new ArrayList();
				paraList.add(tmpScopes[1]);
				lst = Access.getSingleList("select role_name from TO_HORIZON_ROLE where id=?", paraList);
				if (lst != null && lst.size() > 0) {
					// getSingleList yields role_name values here, and only the first one is
					// checked against the keyword.
					String tmpName = (String) lst.get(0);
					if (tmpName.indexOf(search) != -1)
						writeToSB(sb, seltype, "R_" + tmpScopes[1], lst.get(0) + "", "",
						        getMsgInfo("com.evtetec.common.selectuser.msg003", "(角色)"), imgPath);
				}

			}
		}
		// onlyuser "2" skips people. Otherwise the people list alone sets size, which becomes the
		// count shown in idNum.
		if (!onlyuser.equals("2")) {
			lst = getUserInfoByInfo(search, "ID,Name,Login_Name");
			if (lst != null) {
				size = lst.size();
				int i, n;
				n = lst.size();
				for (i = 0; i < n; i++) {
					Map map = (Map) lst.get(i);
					// The person label is fixed text here rather than a getMsgInfo lookup, and
					// loginName fills the lg attribute.
					writeToSB(sb, seltype, "U_" + map.get("id"), map.get("name") + "", map.get("loginName") + "", "(个人)",
					        imgPath);
				}
			}
		}

		// Closes the JavaScript string literal opened at the start of the method and ends the
		// assignment statement.
		sb.append("</table>\";");
		sb.append("$('idNum').innerHTML='" + size + "';");
		return sb.toString();
	}

	/**
	 * Depth-first pre-order walk: a node's own row is written before its children's rows. The
	 * match is a case-sensitive substring test, so an empty keyword matches every node in the
	 * subtree. Each matching row's value is fix plus the node id.
	 */
	private static void recursionSearch(StringBuffer sb, String search, Node rootNode, int seltype, String type,
	        String fix, String imgPath) {
		if (rootNode.getNodeName().indexOf(search) != -1) {
			writeToSB(sb, seltype, fix + rootNode.getId(), rootNode.getNodeName(), "", type, imgPath);
		}
		List children = rootNode.getChildren();
		// getChildren must return a list rather than null for every node reached.
		if (children.size() == 0)
			return;
		int n = children.size();
		for (int i = 0; i < n; i++) {
			Node d = (Node) children.get(i);
			recursionSearch(sb, search, d, seltype, type, fix, imgPath);
		}
	}

	/**
	 * Writes one selectable row. seltype 1 gives a radio button and anything else a checkbox.
	 * value, txt and lg pass through StringUtil.encode before they go into unquoted attributes.
	 * The visible label is txt followed by the type suffix.
	 */
	private static void writeToSB(StringBuffer sb, int seltype, String value, String txt, String lg, String type,
	        String imgPath) {
		// Person rows and values with any unrecognized prefix use the bare relative "person.png";
		// only organization prefixes get the skin path.
		String img = "person.png";
		if (value.startsWith("U_"))
			img = "person.png";
		else if (value.startsWith("D_"))
			img = imgPath + "/dept.png";
		else if (value.startsWith("G_"))
			img = imgPath + "/group.png";
		else if (value.startsWith("P_"))
			img = imgPath + "/position.png";
		else if (value.startsWith("R_"))
			img = imgPath + "/role.png";
		sb.append("<tr><td>");
		sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this)  value="
		        + StringUtil.encode(value) + "  txt=" + StringUtil.encode(txt) + " lg=" + StringUtil.encode(lg) + ">");
		sb.append("</td><td onclick=funCkTD(this) >");
		sb.append("<img height=16 src='" + img + "' width=16 align=absMiddle border=0>");
		sb.append(StringUtil.encode(txt + type));
		sb.append("</td></tr>");
	}

	/**
	 * 功能： 按字母关键字取得人员信息
	 * 
	 * @param seltype
	 *            如果选择方式为1则单选，否则多选
	 * @param letter
	 *            字母关键字
	 * @return String
	 */
	public static String getUserByLetter(int seltype, String letter) {
		// Builds the same lstUsers/idNum script as searchUser, but lists only people returned by
		// the letter lookup.
		StringBuffer sb = new StringBuffer();
		sb.append("$(\"lstUsers\").innerHTML =\"");
		sb.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>");
		List lst = getUserInfoByLetter(letter, "ID,Name,Login_Name");
		List tmpLst;
		int size = 0;
		if (lst != null) {
			size = lst.size();
			int i, n;
			n = lst.size();
			for (i = 0; i < n; i++) {
				// Rows here are lists rather than maps: index 0 is the id, 1 the name and 2 the
				// login name, in the order requested by the column string.
				tmpLst = (ArrayList) lst.get(i);
				sb.append("<tr><td>");
				sb.append(
				        "<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this)  value=U_"
				                + tmpLst.get(0) + "  txt=" + StringUtil.encode(tmpLst.get(1) + "") + " lg="
				                + StringUtil.encode(tmpLst.get(2) + "") + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(tmpLst.get(1).toString()));
				sb.append("</td></tr>");
			}
		}
		sb.append("</table>\";");
		sb.append("$('idNum').innerHTML='" + size + "';");
		return sb.toString();
	}

	/**
	 * 功能： 本方法通过节点取得下面的人员列表
	 * 
	 * @param seltype
	 *            如果选择方式为1则单选，否则多选
	 * @param id
	 *            节点ID
	 * @param type
	 *            节点类型
	 *            <p>
	 *            type定义 D:部门 P:职务 R:角色 G群组 F:流程
	 *            </p>
	 *            FD等以F开头的是工作流程使用的
	 * @param users
	 *            人员
	 * @param onlyuser
	 *            为1时只列人员，为2时不列人员
	 * @param dbIdentifier
	 *            租户标识
	 * @param request
	 *            请求
	 * @return 生成的脚本，包括innerHTML部分
	 */
	public static String getUserByID(int seltype, String id, String type, String users, String onlyuser,
	        String dbIdentifier, HttpServletRequest request) {
		// Builds a script that assembles tmpHTML in the browser and then moves it into lstUsers.
		// Organization child rows, copied from an existing tbl element, come first, and the people
		// of the chosen node follow. idNum gets the number of rows returned by the per-type
		// helpers.
		StringBuffer sb = new StringBuffer();
		int total = 0;
		sb.append("var tmpHTML =\"");
		sb.append(
		        "<table width='99%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'><tr><td width=10></td><td width=95%></td></tr>\";");
		if (!onlyuser.equals("1")) {
			// Concatenating the element with an empty string turns a missing element into the text
			// "null". The copy therefore runs only if a "tbl"+type+id table, as written by
			// getNodeByID or recursionOrg, already exists on the page.
			sb.append("if($('tbl" + StringUtil.encode(type + id) + "')+'' != 'null'){");
			sb.append("tmpHTML += $('tbl" + StringUtil.encode(type + id) + "').innerHTML");
			sb.append("}");
		}
		// 生成人员列表
		if (!onlyuser.equals("2")) {
			sb.append("tmpHTML +=\"");
			// F-prefixed types such as "FD" share the plain type's branch. "F" alone lists the
			// workflow authorization entries from the request's user parameter. An unknown type
			// adds nothing and leaves total at 0.
			if (type.equalsIgnoreCase("D") || type.equalsIgnoreCase("FD")) {
				total += getListFromDept(seltype, sb, id);
			} else if (type.equalsIgnoreCase("G") || type.equalsIgnoreCase("FG")) {
				total += getListFromGroup(seltype, sb, id);
			} else if (type.equalsIgnoreCase("R") || type.equalsIgnoreCase("FR")) {
				total += getListFromRole(seltype, sb, id, dbIdentifier);
			} else if (type.equalsIgnoreCase("P") || type.equalsIgnoreCase("FP")) {
				total += getListFromPosition(seltype, sb, id, dbIdentifier);
			} else if (type.equalsIgnoreCase("F")) {// 流程授权或委托或流程发起权限
				total += getWorkFlowInitAuthor(seltype, sb, request, dbIdentifier, onlyuser);
			}
			// Closes the string literal opened by tmpHTML += above, whether or not any branch
			// wrote rows.
			sb.append("\";");
		}
		sb.append("tmpHTML +=\"</table>\";");
		sb.append("$(\"lstUsers\").innerHTML =tmpHTML;");
		sb.append("$('idNum').innerHTML='" + total + "';");
		return sb.toString();
	}

	/**
	 * The first character of users is the separator, so ";a;b" splits into "", "a" and "b",
	 * including the leading empty element. The result is the number of rows written, which is also
	 * the size of the returned list.
	 */
	@SuppressWarnings("unchecked")
	private static int getListFromUsers(int seltype, StringBuffer sb, String users) {
		int total = 0;
		String[] lstUser = users.split(users.substring(0, 1));
		List lst = getUserInfoByID(lstUser, "ID,Name,Login_Name");
		int size = 0;
		if (lst != null) {
			size = lst.size();
			Map user;
			for (int i = 0; i < size; i++) {
				user = (Map) lst.get(i);
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				        + " name=ckSelect onclick=funSelect(this)  value=U_" + user.get("id").toString() + "  txt="
				        + StringUtil.encode(user.get("name").toString() + "") + " lg="
				        + StringUtil.encode(user.get("loginName").toString() + "") + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
			}
		}
		return total + size;
	}

	/**
	 * Rows whose id is an empty string are skipped and not counted, so the return value is the
	 * number of rows actually written. id, name and loginName must be non-null in every map,
	 * because toString is called on each.
	 */
	private static int getListFromGroup(int seltype, StringBuffer sb, String id) {
		int total = 0;
		List lst = orgSelect.getUsersByGroupID(id);
		if (lst != null && lst.size() > 0) {
			Map user;
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				user = (Map) lst.get(i);
				if (user.get("id").toString().length() == 0) {
					continue;
				}
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				        + " name=ckSelect  onclick=funSelect(this) value=U_" + user.get("id").toString() + "  txt="
				        + StringUtil.encode(user.get("name").toString()) + " lg="
				        + StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this)>");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}

	private static int getListFromDept(int seltype, StringBuffer sb, String id) {
		int total = 0;
		// Same row rules as getListFromGroup: empty ids are skipped, and only written rows are
		// counted.
		List lst = orgSelect.getUsersByDeptIdWithPluralism(id);
		if (lst != null && lst.size() > 0) {
			Map user;
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				user = (Map) lst.get(i);
				if (user.get("id").toString().length() == 0) {
					continue;
				}
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				        + " name=ckSelect  onclick=funSelect(this) value=U_" + user.get("id").toString() + "  txt="
				        + StringUtil.encode(user.get("name").toString()) + " lg="
				        + StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}

	private static int getListFromRole(int seltype, StringBuffer sb, String id, String dbIdentifier) {
		int total = 0;
		// The single node id is wrapped in a one-element array for the lookup, and each returned
		// map is read for id, name and loginName.
		String para[] = new String[1];
		para[0] = id;
		List lst = orgSelect.getRolesOfUser(para, dbIdentifier);
		if (lst != null && lst.size() > 0) {
			Map user;
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				user = (Map) lst.get(i);
				if (user.get("id").toString().length() == 0) {
					continue;
				}
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				        + " name=ckSelect  onclick=funSelect(this) value=U_" + user.get("id").toString() + "  txt="
				        + StringUtil.encode(user.get("name").toString()) + " lg="
				        + StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}

	private static int getListFromPosition(int seltype, StringBuffer sb, String id, String dbIdentifier) {
		int total = 0;
		List lst = null;
		// Accepts the id with or without its "P_" prefix; for example "P_42" and "42" both look up
		// "42".
		if (id.startsWith("P_")) {
			lst = orgSelect.getUsersByPositionId(id.substring(2), dbIdentifier);
		} else {
			lst = orgSelect.getUsersByPositionId(id, dbIdentifier);
		}
		if (lst != null && lst.size() > 0) {
			Map user;
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				user = (Map) lst.get(i);
				if (user.get("id").toString().length() == 0) {
					continue;
				}
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				        + " name=ckSelect  onclick=funSelect(this) value=U_" + user.get("id").toString() + "  txt="
				        + StringUtil.encode(user.get("name").toString()) + " lg="
				        + StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}

	private static Tree getGroupTree(String dbIdentifier) {
		return orgSelect.getGroupTree(dbIdentifier);
	}

	/**
	 * 功能： 取得节点下的子节点及职务
	 * 
	 * @param seltype
	 *            如果选择方式为1则单选，否则多选
	 * @param id
	 *            节点ID
	 * @param request
	 *            请求，其中type参数为节点类型
	 *            <p>
	 *            type定义 D:部门 G:群组，以F开头的为流程使用
	 *            </p>
	 * @return 生成的脚本，包括innerHTML部分
	 */
	public static String getNodeByID(int seltype, String id, HttpServletRequest request) {
		// Answers the expansion of one node. It writes a script that fills "divX"+type+id with
		// tree markup for the node's children and positions. If any rows were produced, it also
		// fills "divY"+type+id with a "tbl" table of selectable rows, which is the table
		// getUserByID copies. The request must supply type; dept and position are optional.
		StringBuffer sb = new StringBuffer();

		String type = StringUtil.encode(request.getParameter("type"));

		String stylePath = new AfterLoginGotoDefaultPath().getDefaultPath(request);
		String imgPath = request.getContextPath() + "/resource/skins" + stylePath + "/css/img/userselect";

		String img = "dept.png";
		StringBuffer tmpChildren = new StringBuffer();

		Tree tree = null;

		sb.append("$(\"divX" + type + StringUtil.encode(id) + "\").innerHTML=\"");

		String dept = request.getParameter("dept");
		String position = request.getParameter("position");
		List poslis = null;
		// Tenant code for the current context; the group tree and the position lookups are scoped
		// by it.
		String dbIdentifier = ContextFactory.getContext().getTenantCode(); // 租户标识
		if (type.equalsIgnoreCase("D") || type.equalsIgnoreCase("FD")) {
			tree = MemoryTree.getInstance().getDeptTree();

			// With position "1", the department's positions are loaded, and the lookup id has any
			// "D_" prefix stripped first.
			if ("1".equals(position)) {
				if (id.startsWith("D_")) {
					poslis = orgSelect.getPositionsByDeptId(id.substring(2), dbIdentifier);
				} else {
					poslis = orgSelect.getPositionsByDeptId(id, dbIdentifier);
				}
			}

		} else if (type.equalsIgnoreCase("G") || type.equalsIgnoreCase("FG")) {
			img = "group.png";
			tree = getGroupTree(dbIdentifier);
		}

		// Positions are written twice: as links in the tree pane, and as P_ rows in the list
		// table, ahead of any child rows.
		if (poslis != null && poslis.size() > 0) {
			Map pos;
			String style = "";
			for (int i = 0; i < poslis.size(); i++) {
				pos = (Map) poslis.get(i);
				sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append("end")
				        .append(".gif' width=8 align=absMiddle></img>");
				sb.append("<img id='imgZ" + pos.get("id") + "' height=16  src='").append(imgPath)
				        .append("/position.png' width=16 align=absMiddle border=0 />");
				sb.append("<a  href='#' onclick=ChgSelNodeID('" + pos.get("id") + "','P',this)" + style + ">"
				        + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
				sb.append("<br>");
			}

			for (int i = 0; i < poslis.size(); i++) {
				pos = (Map) poslis.get(i);
				tmpChildren.append("<tr><td>");
				tmpChildren
				        .append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				                + " name=ckSelect  onclick=funSelect(this) value=P_" + pos.get("id") + "  txt="
				                + StringUtil.encode(pos.get("positionName").toString()) + " lg=''>");
				tmpChildren.append("</td><td onclick=funCkTD(this) >");
				tmpChildren.append("<img height=16 src='").append(imgPath)
				        .append("/position.png' width=16 align=absMiddle border=0>");
				tmpChildren.append(StringUtil.encode(pos.get("positionName").toString()));
				tmpChildren.append("</td></tr>");
			}
		}

		// tree stays null for any type other than the department and group forms, so other types
		// produce no child markup.
		if (tree != null && tree.getNode(id) != null && tree.getNode(id).getChildren() != null) {
			List children = tree.getNode(id).getChildren();
			Node d;
			int n = children.size();

			if (n > 0) {
				for (int i = 0; i < n; i++) {
					d = (Node) children.get(i);
					List childPoslis = null; // 子目录职务
					// Positions are loaded only for leaf children. A non-empty list makes
					// recursionOrg draw that leaf as expandable, so a later getNodeByID call can
					// show the positions.
					if ("1".equals(position) && d.getChildren().size() == 0) {
						if (d.getId().startsWith("D_")) {
							childPoslis = orgSelect.getPositionsByDeptId(d.getId().substring(2), dbIdentifier);
						} else {
							childPoslis = orgSelect.getPositionsByDeptId(d.getId(), dbIdentifier);
						}
					}
					// For department types, a dept parameter of "0" leaves out the child's
					// selectable cells; group types always get them.
					if (("G".equalsIgnoreCase(type) || "FG".equalsIgnoreCase(type)) || !"0".equals(dept)) {
						String tmpType = type;
						// Drops the workflow "F" from two-letter types, so "FG" becomes "G" and
						// the row value becomes "G_"+id, the same as for a plain group.
						if (tmpType.startsWith("F") && tmpType.length() == 2) {
							tmpType = tmpType.substring(1, tmpType.length());
						}

						tmpChildren.append("<tr><td>");
						tmpChildren.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
						        + " name=ckSelect  onclick=funSelect(this) value=" + tmpType + "_" + d.getId() + "  txt="
						        + StringUtil.encode(d.getNodeName()) + " lg=''>");
						tmpChildren.append("</td><td onclick=funCkTD(this) >");
						tmpChildren.append("<img height=16 id='imgY" + type + d.getId() + "' src='").append(imgPath)
						        .append("/" + img + "' width=16 align=absMiddle border=0>");
						tmpChildren.append(StringUtil.encode(d.getNodeName()));
					}
					tmpChildren.append("</td></tr>");
					// 递归子目录及其职务列表；加载树时子节点总是显示
					recursionOrg(seltype, sb, d, "", type, i != n - 1, imgPath, childPoslis, true);
				}
			}
		}
		sb.append("\";");
		// The list table is emitted only when at least one row exists, so an empty node leaves its
		// divY element untouched.
		if (tmpChildren.toString().length() > 0) {
			tmpChildren.insert(0, "<table id=tbl" + type + StringUtil.encode(id) + ">");
			tmpChildren.append("</table>");

			sb.append("$(\"divY" + type + StringUtil.encode(id) + "\").innerHTML=\"");
			sb.append(tmpChildren.toString());
			sb.append("\";");
		}

		return sb.toString();
	}

	/**
	 * 功能： 生成选择树的初始菜单
	 * 
	 * @param seltype
	 *            如果选择方式为1则单选，否则多选
	 * @param request
	 *            请求
	 * @param myDeptId
	 *            当前部门ID
	 * @return String
	 */
	public static String getMenuTree(int seltype, HttpServletRequest request, String myDeptId) {
		// Defaults flowInitseltype to 1, so the workflow section is filled whenever the flow
		// parameter is present.
		return getMenuTree(seltype, request, myDeptId, 1);
	}

	/**
	 * Sections are written in a fixed order: workflow (if flow is present), then departments,
	 * roles and groups. The dept, role and group parameters must be present, because equals is
	 * called on them, and "0" hides a section. Each section's havenext flag depends on which
	 * sections come after it, so the connector lines join up.
	 */
	public static String getMenuTree(int seltype, HttpServletRequest request, String myDeptId, int flowInitseltype) {

		StringBuffer sb = new StringBuffer();
		String deptid = request.getParameter("dept");
		// 只显示职务的条件
		String position = request.getParameter("position");
		String roleid = request.getParameter("role");
		String groupid = request.getParameter("group");
		String flow = request.getParameter("flow");

		String stylePath = new AfterLoginGotoDefaultPath().getDefaultPath(request);
		String imgPath = request.getContextPath() + "/resource/skins" + stylePath + "/css/img/userselect";
		String dbIdentifier = ContextFactory.getContext().getTenantCode(); // 租户标识
		// 树结点的初始菜单
		if (flow != null) {
			sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");

			sb.append("<tr><td align=right width=16>");
			// 显示树结构的点点
			sb.append("<img id='imgXFFlowUser' height=16  src='").append(imgPath)
			        .append("/minus.gif' width=16 align=absMiddle border=0 ");
			// 参考函数ClickThisMenu()
			sb.append(" onclick=ClickThisMenu('FlowUser',false,'F')></img></td><td>");
			sb.append("<img height=16 id='imgYFFlowUser' src='").append(imgPath)
			        .append("/fopen.gif' width=16 align=absMiddle border=0>");
			sb.append("<a  href='#' onclick=ClickThisMenu('FlowUser',true,'F')>")
			        .append(getMsgInfo("com.evtetec.common.selectuser.msg005", "流程定义列表")).append("</a>");
			sb.append("</td>");
			sb.append("</tr>");
			// The vertical connector under the workflow node is drawn only when a department, role
			// or group section follows it.
			if (deptid.equals("0") && roleid.equals("0") && groupid.equals("0")) {
				sb.append("<tr><td width=16 ></td>");
			} else {
				// 后面还有节点时才显示竖线
				sb.append("<tr><td width=16 background='").append(imgPath).append("/linemid.gif' align='right'></td>");
			}
			sb.append("<td class=b1><div style='display:none' id='divXFFlowUser'>");

			// 获得流程列表
			if (flowInitseltype == 1) {
				getWorkFlowInitAuthorTree(seltype, sb, request, imgPath, myDeptId, dbIdentifier);
			}
			sb.append("</div></td></tr>");
			sb.append("</table>");
		}

		// The department section appears when dept is not "0", or when position is "1". In the
		// second case a dept of "0" is replaced by "root_node_id", so positions are shown from the
		// top of the tree.
		if (!deptid.equals("0") || "1".equals(position))// 只显示职务的条件
		{
			Tree tree = MemoryTree.getInstance().getDeptTree();

			if ("1".equals(position) && "0".equals(deptid)) {
				deptid = "root_node_id";
			}

			// dept holds comma-separated entries, each "id" or "id~flag", and only flag "1" lets
			// the node show children. For example "D1~0,D2" draws D1 as a plain link and D2 as an
			// expandable node.
			String[] deptIdArr = deptid.split(",");
			for (int j = 0; j < deptIdArr.length; j++) {
				String[] deptInfoArr = deptIdArr[j].split("~");
				String deptIdInfo = deptIdArr[j];
				boolean isShowChild = true;
				if (deptInfoArr != null && deptInfoArr.length == 2) {
					deptIdInfo = deptInfoArr[0];
					isShowChild = "1".equals(deptInfoArr[1]);
				}
				Node deptRootNode = tree.getNode(deptIdInfo);
				if (deptRootNode == null) {
					LOGGER.error("未能获取部门:" + deptIdInfo);
				} else {
					List poslis = null;

					if ("1".equals(position)) {
						if (deptIdInfo.startsWith("D_")) {
							poslis = orgSelect.getPositionsByDeptId(deptIdInfo.substring(2), dbIdentifier);
						} else {
							poslis = orgSelect.getPositionsByDeptId(deptIdInfo, dbIdentifier);
						}
						String style = "";
						Map pos;
						// poslis must be non-null here, because its size is read without a check.
						for (int i = 0; i < poslis.size(); i++) {
							pos = (Map) poslis.get(i);
							sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append("end")
							        .append(".gif' width=8 align=absMiddle></img>");
							sb.append("<img id='imgZ" + pos.get("id") + "' height=16  src='").append(imgPath)
							        .append("/position.png' width=16 align=absMiddle border=0 />");
							sb.append("<a  href='#' onclick=ChgSelNodeID('" + pos.get("id") + "','P',this)" + style + ">"
							        + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
							sb.append("<br>");
						}
					}

					// The department node continues the connector line when a role or group
					// section follows it.
					recursionOrg(seltype, sb, deptRootNode, "", "D", !roleid.equals("0") || !groupid.equals("0"), imgPath,
					        poslis, isShowChild);
				}
			}
		}
		if (!roleid.equalsIgnoreCase("0")) {
			// A role value of "1" lists all roles, "2" lists roles bound to the user's top-level
			// department, and any other value is taken as a single role id.
			recursionRole(seltype, sb, roleid, !groupid.equals("0"), myDeptId, imgPath, dbIdentifier);
		}
		if (!groupid.equals("0")) {
			String[] groupIdArr = groupid.split(",");
			for (int j = 0; j < groupIdArr.length; j++) {
				String[] groupInfoArr = groupIdArr[j].split("~");
				String groupIdInfo = groupIdArr[j];
				boolean isShowChild = true;
				if (groupInfoArr != null && groupInfoArr.length == 2) {
					groupIdInfo = groupInfoArr[0];
					isShowChild = "1".equals(groupInfoArr[1]);
				}

				// The group tree is fetched again for each entry; entries use the same "id~flag"
				// form as departments.
				Node deptRootNode = getGroupTree(dbIdentifier).getNode(groupIdInfo);
				if (deptRootNode == null) {
					LOGGER.error("未能获取群组:" + groupid);
				} else {
					recursionOrg(seltype, sb, deptRootNode, "", "G", false, imgPath, null, isShowChild);
				}
			}

		}

		return sb.toString();
	}

	/**
	 * Renders a fixed, collapsed "Role" node: role links go in divXRRole, and a hidden divYRRole
	 * holds a tblRRole table of R_ rows. When no role matches, a single message link is written
	 * and no divYRRole is produced. havenext controls the connector line for a following group
	 * section.
	 */
	private static void recursionRole(int seltype, StringBuffer sb, String roleid, boolean havenext, String myDeptId,
	        String imgPath, String dbIdentifier) {
		StringBuffer tmpChildren = new StringBuffer();
		sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");

		sb.append("<tr><td align=right width=16>");
		sb.append("<img id='imgXRRole' height=16  src='").append(imgPath)
		        .append("/plus.gif' width=16 align=absMiddle border=0 ");
		sb.append(" onclick=ClickThisMenu('Role',false,'R')></img></td><td>");
		sb.append("<img height=16 id='imgYRRole' src='").append(imgPath)
		        .append("/fclose.gif' width=16 align=absMiddle border=0>");
		sb.append("<a  href='#' onclick=ClickThisMenu('Role',true,'R')>")
		        .append(getMsgInfo("com.evtetec.common.selectuser.msg007", "角色管理")).append("</a>");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr><td width=16 ")
		        .append(havenext ? "background='" + imgPath + "/linemid.gif' align='right'" : "").append("></td>");
		sb.append("<td class=b1><div style='display:none' id='divXRRole'>");
		List lst;

		// A user in the root department also takes the all-roles branch, which stops
		// getRoleIdsByDeptId from walking up past the root.
		if (roleid.equalsIgnoreCase("1") || myDeptId.equalsIgnoreCase("root_node_id")) {
			lst = orgSelect.getRoleByIDs(null);
		} else if (roleid.equalsIgnoreCase("2")) {
			String roleids[] = getRoleIdsByDeptId(myDeptId, true, dbIdentifier);
			lst = orgSelect.getRoleByIDs(roleids);
		} else {
			String roleids[] = new String[1];
			roleids[0] = roleid;

			lst = orgSelect.getRoleByIDs(roleids);
		}

		if (lst != null && lst.size() > 0) {
			Map tmpRole;
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				tmpRole = (Map) lst.get(i);
				sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
				        .append("/line.gif' width=8 align=absMiddle></img>");
				sb.append("<img id='imgZ" + tmpRole.get("id") + "' height=16  src='").append(imgPath)
				        .append("/folder.gif' width=16 align=absMiddle border=0 />");
				sb.append("<a  href='#' onclick=ChgSelNodeID('" + tmpRole.get("id") + "','R',this)>"
				        + StringUtil.encode((String) tmpRole.get("roleName")) + "</a>");
				sb.append("<br>");
				// 列表显示
				tmpChildren.append("<tr><td>");
				tmpChildren
				        .append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
				                + " name=ckSelect  onclick=funSelect(this) value=R_" + tmpRole.get("id") + "  txt="
				                + StringUtil.encode((String) tmpRole.get("roleName")) + " lg=''>");
				tmpChildren.append("</td><td onclick=funCkTD(this) >");
				tmpChildren.append(StringUtil.encode((String) tmpRole.get("roleName")
				        + getMsgInfo("com.evtetec.common.selectuser.msg003", "(角色)")));
				tmpChildren.append("</td></tr>");
			}
			sb.append("</div></td></tr></table>");
			sb.append("<div id='divYRRole' style='display:none'>");
			tmpChildren.insert(0, "<table id=tblRRole>");
			tmpChildren.append("</table>");
			sb.append(tmpChildren.toString());
			sb.append("</div>");
		} else {
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
			        .append("/line.gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZRole' height=16  src='").append(imgPath)
			        .append("/folder.gif' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' >")
			        .append(getMsgInfo("com.evtetec.common.selectuser.msg008", "没有符合条件的角色")).append("</a>");
			sb.append("</div></td></tr></table>");
		}
	}

	/**
	 * With type true, the method climbs from myDeptId to the ancestor whose parent is
	 * "root_node_id". For example, C under B under A, where A's parent is the root, resolves to A.
	 * It then returns the ids of roles linked to that department through resource type 3, which
	 * may be an empty array. myDeptId must exist in the department tree.
	 */
	private static String[] getRoleIdsByDeptId(String myDeptId, boolean type, String dbIdentifier) {
		String deptId = "";
		if (!type) {
			deptId = myDeptId;
		} else {
			Tree tree = MemoryTree.getInstance().getDeptTree();
			Node deptRootNode = tree.getNode(myDeptId);
			while (!deptRootNode.getParentId().equalsIgnoreCase("root_node_id")) {
				deptRootNode = deptRootNode.getParent();
			}
			deptId = deptRootNode.getId();
		}

		String sql = "select t.id as id   from TO_HORIZON_ROLE t,TPR_HORIZON_Resource_Org b  where t.id=b.res_id and b.res_type=3 and org_id=?";
		List paraList = new ArrayList(1);
		paraList.add(deptId);
		List resList = Access.getMultiMap(sql, paraList);
		String bak[] = new String[resList.size()];
		int n = resList.size();
		for (int i = 0; i < n; i++) {
			Map tmpMap = (Map) resList.get(i);
			bak[i] = tmpMap.get("id").toString();
		}
		return bak;
	}

	/**
	 * Renders one tree node and its subtree. A node with no children and no positions, or one with
	 * isShowChild false, becomes a connector and a ChgSelNodeID link. Any other node becomes a
	 * toggle row with imgX and imgY images calling ClickThisMenu, a divX container and a hidden
	 * divY list table.
	 */
	private static void recursionOrg(int seltype, StringBuffer sb, Node deptRootNode, String showid, String type,
	        boolean havenext, String imgPath, List poslis, boolean isShowChild) {
		List children = deptRootNode.getChildren();

		String style = "";

		String fopen = "fopen.gif";
		String fclose = "fclose.gif";
		String folder = "folder.gif";

		// The icon follows the node type, and the workflow forms use the same icons as their plain
		// types.
		if ("D".equals(type) || "FD".equals(type)) {
			folder = "/dept.png";
		} else if ("P".equals(type) || "FP".equals(type)) {
			folder = "/position.png";
		} else if ("G".equals(type) || "FG".equals(type)) {
			folder = "/group.png";
		}
		boolean showPos = true;
		// 若岗位列表为空
		if (poslis == null || poslis.isEmpty()) {
			showPos = false;
		}
		if ((children.size() == 0 && !showPos) || !isShowChild) {
			// "line.gif" keeps the vertical line going when more siblings follow, and
			// "lineend.gif" closes it for the last one.
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append(havenext ? "" : "end")
			        .append(".gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZ" + deptRootNode.getId() + "' height=16  src='").append(imgPath)
			        .append("/" + folder + "' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' onclick=ChgSelNodeID('" + deptRootNode.getId() + "','" + type + "',this)" + style
			        + ">" + StringUtil.encode(deptRootNode.getNodeName()) + "</a>");
			sb.append("<br>");
		} else {
			StringBuffer tmpChildren = new StringBuffer();
			sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");

			// /////显示树结构的点点
			sb.append("<tr><td align=right width=16>");
			// A node renders expanded only when showid contains its id. Every outside call passes
			// an empty showid, so any node with a non-empty id starts collapsed with plus and
			// closed-folder icons.
			sb.append("<img id='imgX" + type + deptRootNode.getId() + "' height=16  src='").append(imgPath)
			        .append("/" + (showid.indexOf(deptRootNode.getId()) > -1 ? "minus.gif" : "plus.gif")
			                + "' width=16 align=absMiddle border=0 ");
			// 参考函数ClickThisMenu()
			sb.append(" onclick=ClickThisMenu('" + deptRootNode.getId() + "',false,'" + type + "')></img></td><td>");
			sb.append("<img height=16 id='imgY" + type + deptRootNode.getId() + "' src='").append(imgPath)
			        .append("/" + (showid.indexOf(deptRootNode.getId()) > -1 ? fopen : fclose)
			                + "' width=16 align=absMiddle border=0>");
			sb.append("<a  href='#' onclick=ClickThisMenu('" + deptRootNode.getId() + "',true,'" + type + "')" + style
			        + ">" + StringUtil.encode(deptRootNode.getNodeName()) + "</a>");
			sb.append("</td>");
			sb.append("</tr>");

			sb.append("<tr><td width=16 ")
			        .append(havenext ? "background='" + imgPath + "/linemid.gif' align='right'" : "").append("></td>");

			// Children are written inline only for an expanded node; for a collapsed node, both
			// divX and the list table stay empty for getNodeByID to fill later.
			if (showid.indexOf(deptRootNode.getId()) > -1 && isShowChild) {
				sb.append("<td class=b1><div style='display:block' id='divX" + type + deptRootNode.getId() + "'>");
				Node d;
				int n = children.size();
				List childPosList = null;
				for (int i = 0; i < n; i++) {
					d = (Node) children.get(i);

					if (!"D".equalsIgnoreCase(type) && "FD".equalsIgnoreCase(type)) {

					}

					tmpChildren.append("<tr><td>");
					// Child rows carry the parent's type letter as their value prefix, for example
					// "D_"+childId.
					tmpChildren.append("<input type=" + (seltype == 1 ? "radio" : "checkbox")
					        + " name=ckSelect onclick=funSelect(this) value=" + type + "_" + d.getId() + "  txt="
					        + StringUtil.encode(d.getNodeName()) + " lg=''>");
					tmpChildren.append("</td><td onclick=funCkTD(this) >");
					tmpChildren.append("<img height=16 src='").append(imgPath)
					        .append("/" + (showid.indexOf(deptRootNode.getId()) > -1 ? fopen : fclose)
					                + "' width=16 align=absMiddle border=0>");
					tmpChildren.append(StringUtil.encode(d.getNodeName()));
					tmpChildren.append("</td></tr>");

					// Recursion passes no positions, so below the top level, only nodes with
					// children get the expandable form.
					recursionOrg(seltype, sb, d, showid, type, i != n - 1, imgPath, null, isShowChild);
				}
			} else {
				sb.append("<td class=b1><div style='display:none' id='divX" + type + deptRootNode.getId() + "'>");
			}
			sb.append("</div></td></tr></table>");

			// 列表显示
			sb.append("<div id='divY" + type + deptRootNode.getId() + "' style='display:none'>");
			// The table id "tbl"+type+id is the one getUserByID copies into the user list.
			tmpChildren.insert(0, "<table id=tbl" + type + deptRootNode.getId() + ">");
			tmpChildren.append("</table>");
			sb.append(tmpChildren.toString());
			sb.append("</div>");
		}
	}

	/**
	 * 功能： 根据请求中的user参数生成流程授权的部门、群组、职务树
	 */
	private static void getWorkFlowInitAuthorTree(int seltype, StringBuffer sb, HttpServletRequest request,
	        String imgPath, String myDeptId, String dbIdentifier) {
		// Reads the request's user parameter as ";"-separated entries. Entries carrying a D_, G_,
		// P_ or R_ marker but no U_ become organization roots, each tagged "~1" so its children
		// show. A missing parameter is treated as an empty string.
		String user = request.getParameter("user") == null ? "" : request.getParameter("user");
		String deptid = "";
		String groupid = "";
		String position = "";
		String roleid = "";
		if (user.indexOf(";") < 0) {
			user += ";";
		}
		String[] tempArray = user.split(";");
		for (String tempStr : tempArray) {
			if (tempStr.indexOf("D_") > -1 && tempStr.indexOf("U_") == -1) {
				// Example: "D_12" becomes "D_12~1;". After the replacements below it is "D_12~1,",
				// and the lookup then uses node id "D_12" with isShowChild true.
				deptid += tempStr + "~1" + ";";
			} else if (tempStr.indexOf("G_") > -1 && tempStr.indexOf("U_") == -1) {
				groupid += tempStr + "~1" + ";";
			} else if (tempStr.indexOf("P_") > -1 && tempStr.indexOf("U_") == -1) {
				position += tempStr + "~1" + ";";
			} else if (tempStr.indexOf("R_") > -1 && tempStr.indexOf("U_") == -1) {
				roleid += tempStr + "~1" + ";";
			}
		}

		// Strips any "/"+prefix fragment and turns the ";" separators into commas. split then
		// drops the trailing empty entry.
		deptid = deptid.replaceAll("/D_", "").replaceAll(";", ",");
		groupid = groupid.replaceAll("/G_", "").replaceAll(";", ",");
		position = position.replaceAll("/P_", "").replaceAll(";", ",");
		roleid = roleid.replaceAll("/R_", "").replaceAll(";", ",");

		if (deptid.length() > 0 && (!deptid.equals("0") || "1".equals(position))) {
			Tree tree = MemoryTree.getInstance().getDeptTree();

			if ("1".equals(position) && "0".equals(deptid)) {
				deptid = "root_node_id";
			}

			// Same "id~flag" handling as the department section of getMenuTree, with unknown ids
			// logged and skipped.
			String[] deptIdArr = deptid.split(",");
			for (int j = 0; j < deptIdArr.length; j++) {
				String[] deptInfoArr = deptIdArr[j].split("~");
				String deptIdInfo = deptIdArr[j];
				boolean isShowChild = true;
				if (deptInfoArr != null && deptInfoArr.length == 2) {
					deptIdInfo = deptInfoArr[0];
					isShowChild = "1".equals(deptInfoArr[1]);
				}
				Node deptRootNode = tree.getNode(deptIdInfo);
				if (deptRootNode == null) {
					LOGGER.error("未能获取部门:" + deptIdInfo);
				} else {
					List poslis = null;

					if ("1".equals(position)) {
						if (deptIdInfo.startsWith("D_")) {
							poslis = orgSelect.getPositionsByDeptId(deptIdInfo.substring(2), dbIdentifier);
						} else {
							poslis = orgSelect.getPositionsByDeptId(deptIdInfo, dbIdentifier);
						}
						String style = "";
						Map pos;
						// poslis must be non-null whenever positions are requested here.
						for (int i = 0; i < poslis.size(); i++) {
							pos = (Map) poslis.get(i);
							sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append("end")
							        .append(".gif' width=8 align=absMiddle></img>");
							sb.append("<img id='imgZF" + pos.get("id") + "' height=16  src='").append(imgPath)
							        .append("/position.png' width=16 align=absMiddle border=0 />");
							sb.append("<a  href='#' onclick=ChgSelNodeID('" + pos.get("id") + "','FP',this)" + style + ">"
							        + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
							sb.append("<br>");
						}
					}

					// Each department root is drawn with the plain "D" type, so its element ids
					// match those getNodeByID builds for "D".
					recursionOrg(seltype, sb, deptRootNode, "", "D", !roleid.equals("0") || !groupid.equals("0"), imgPath,
					        poslis, isShowChild);
				}
			}
		}

		if (groupid.length() > 0 && !groupid.equals("0")) {
			String[] groupIdArr = groupid.split(",");
			for (int j = 0; j < groupIdArr.length; j++) {
				String[] groupInfoArr = groupIdArr[j].split("~");
				String groupIdInfo = groupIdArr[j];
				boolean isShowChild = true;
				if (groupInfoArr != null && groupInfoArr.length == 2) {
					groupIdInfo = groupInfoArr[0];
					isShowChild = "1".equals(groupInfoArr[1]);
				}

				Node deptRootNode = getGroupTree(dbIdentifier).getNode(groupIdInfo);
				if (deptRootNode == null) {
					LOGGER.error("未能获取群组:" + groupid);
				} else {
					recursionOrg(seltype, sb, deptRootNode, "", "G", false, imgPath, null, isShowChild);
				}
			}

		}
		// 拼职务
		if (position.length() > 0) {
			String[] positionArr = position.split(",");
			for (int j = 0; j < positionArr.length; j++) {
				String[] positionInfoArr = positionArr[j].split("~");
				String positionInfo = positionArr[j];
				if (positionInfoArr != null && positionInfoArr.length == 2) {
					positionInfo = positionInfoArr[0];
				}
				Map pos = orgSelect.getPositionById(positionInfo, dbIdentifier);
				if (pos != null && pos.size() > 0) {
					String style = "";
					sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append("end")
					        .append(".gif' width=8 align=absMiddle></img>");
					sb.append("<img id='imgZF" + pos.get("id") + "' height=16  src='").append(imgPath)
					        .append("/position.png' width=16 align=absMiddle border=0 />");
					sb.append("<a  href='#' onclick=ChgSelNodeID('" + pos.get("id") + "','P',this)" + style + ">"
					        + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
					sb.append("<br>");
				}
			}

		}

	}

	/**
	 * 功能： 根据请求中的user参数生成流程授权的人员列表
	 * 
	 * @return 列出的人员数
	 */
	private static int getWorkFlowInitAuthor(int seltype, StringBuffer sb, HttpServletRequest request,
	        String dbIdentifier, String onlyuser) {
		// Lists the entries from the request's user parameter and returns the number of person
		// rows. Organization rows are written too but are not counted.
		String user = request.getParameter("user") == null ? "" : request.getParameter("user");

		// 兼容之前用户id格式
		if (StringUtil.hasValue(user)) {
			StringBuilder userIdBuilder = new StringBuilder();
			DeptOperImpl impl = new DeptOperImpl();
			String[] userIds = user.split(";");
			for (String userId : userIds) {
				// A bare user entry gets its department added; for example "U_5" becomes
				// "U_5/D_"+deptId. getDeptByUserID must return a department for every such user.
				// All other entries are copied unchanged.
				if (userId.indexOf("U_") > -1 && userId.indexOf("D_") < 0 &&
						userId.indexOf("G_") < 0 && userId.indexOf("P_") < 0 &&
						userId.indexOf("R_") < 0) {
					userIdBuilder.append(userId);
					userIdBuilder.append("/");
					Dept dept = impl.getDeptByUserID(userId.replace("U_", ""));
					userIdBuilder.append("D_").append(dept.getId());
					userIdBuilder.append(";");
				} else {
					userIdBuilder.append(userId);
					userIdBuilder.append(";");
				}
			}
			// Drops the separator left after the last rebuilt entry, so the later split yields no
			// trailing empty entry.
			userIdBuilder.deleteCharAt(userIdBuilder.lastIndexOf(";"));
			user = userIdBuilder.toString();
		}

		StringBuffer person = new StringBuffer();
		StringBuffer userDept = new StringBuffer();
		StringBuffer userGroup = new StringBuffer();
		StringBuffer userPosition = new StringBuffer();
		StringBuffer userRole = new StringBuffer();

		StringBuffer deptid = new StringBuffer();
		StringBuffer groupid = new StringBuffer();
		StringBuffer positionid = new StringBuffer();
		StringBuffer roleid = new StringBuffer();
		StringBuffer userids = new StringBuffer();

		int size = 0;
		List<List<String>> alllist = new ArrayList<List<String>>();
		List<List<String>> userlist = new ArrayList<List<String>>();

		Map<String, String> map = null;
		// 先进行统一取值的操作
		String[] orgidArray = user.split(";");
		// Each organization entry must have the form "[U_uid]/X_orgid". After the prefixes are
		// removed, "U_5/D_3" gives user id "5" and department id "3", while "/D_3" gives an empty
		// user id. An entry without "/" has no index 1 and throws.
		for (String tempStr : orgidArray) {
			if (tempStr.indexOf("D_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("D_", "");
				String[] tempArray = tempStr.split("/");
				String tmpuserid = tempArray[0];
				if (null != tmpuserid && !"".equals(tmpuserid)) {
					userids.append(tmpuserid + ";");
				}
				userDept.append(tempStr + ";");
				deptid.append(tempArray[1] + ";");
			} else if (tempStr.indexOf("G_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("G_", "");
				String[] tempArray = tempStr.split("/");
				String tmpuserid = tempArray[0];
				if (null != tmpuserid && !"".equals(tmpuserid)) {
					userids.append(tmpuserid + ";");
				}
				userGroup.append(tempStr + ";");
				groupid.append(tempArray[1] + ";");
			} else if (tempStr.indexOf("P_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("P_", "");
				String[] tempArray = tempStr.split("/");
				String tmpuserid = tempArray[0];
				if (null != tmpuserid && !"".equals(tmpuserid)) {
					userids.append(tmpuserid + ";");
				}
				userPosition.append(tempStr + ";");
				positionid.append(tempArray[1] + ";");
			} else if (tempStr.indexOf("R_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("R_", "");
				String[] tempArray = tempStr.split("/");
				String tmpuserid = tempArray[0];
				if (null != tmpuserid && !"".equals(tmpuserid)) {
					userids.append(tmpuserid + ";");
				}
				userRole.append(tempStr + ";");
				roleid.append(tempArray[1] + ";");
			} else {
				tempStr = tempStr.replaceAll("U_", "");
				person.append(tempStr + ";");
				userids.append(tempStr + ";");
			}
		}

		// Names for all collected user ids are fetched in one call and keyed by user id, then
		// shared by every getUserRelation call below.
		Map<String, String> userMap = UserOrgUtil.getUserMap(userids.toString(), dbIdentifier);

		// Department, group, position and role entries are handled in that order. Their
		// organization rows go straight into alllist, and user rows wait in userlist, so every
		// organization row is listed before any person row.
		if (userDept.length() != 0) {
			map = UserOrgUtil.getDeptMap(deptid.toString(), dbIdentifier);
			List<List<List<String>>> templist = getUserRelation(userDept, userMap, map, "D");
			if (null != templist && !templist.isEmpty()) {
				alllist.addAll(templist.get(0));
				userlist.addAll(templist.get(1));
			}
		}
		if (userGroup.length() != 0) {
			map = UserOrgUtil.getGroupMap(groupid.toString(), dbIdentifier);
			List<List<List<String>>> templist = getUserRelation(userGroup, userMap, map, "G");
			if (null != templist && !templist.isEmpty()) {
				alllist.addAll(templist.get(0));
				userlist.addAll(templist.get(1));
			}
		}
		if (userPosition.length() != 0) {
			map = UserOrgUtil.getPositionMap(positionid.toString(), dbIdentifier);
			List<List<List<String>>> templist = getUserRelation(userPosition, userMap, map, "P");
			if (null != templist && !templist.isEmpty()) {
				alllist.addAll(templist.get(0));
				userlist.addAll(templist.get(1));
			}
		}
		if (userRole.length() != 0) {
			map = UserOrgUtil.getRoleMap(roleid.toString(), dbIdentifier);
			List<List<List<String>>> templist = getUserRelation(userRole, userMap, map, "R");
			if (null != templist && !templist.isEmpty()) {
				alllist.addAll(templist.get(0));
				userlist.addAll(templist.get(1));
			}
		}

		if (!userlist.isEmpty()) {
			alllist.addAll(userlist);
		}

		// 下面进行拼人员列表的html操作
		if (!alllist.isEmpty()) {
			String stylePath = new AfterLoginGotoDefaultPath().getDefaultPath(request);
			String imgPath = request.getContextPath() + "/resource/skins" + stylePath + "/css/img/userselect";
			for (List<String> tmpLst : alllist) {
				String img = "person.png";
				// Each entry is [value id, display text, type letter], and only "U" entries
				// increase the count returned to getUserByID.
				if ("U".equals(tmpLst.get(2))) {
					size++;
					img = "person.png";
				} else if ("D".equals(tmpLst.get(2))) {
					img = imgPath + "/dept.png";
				} else if ("G".equals(tmpLst.get(2))) {
					img = imgPath + "/group.png";
				} else if ("P".equals(tmpLst.get(2))) {
					img = imgPath + "/position.png";
				} else if ("R".equals(tmpLst.get(2))) {
					img = imgPath + "/role.png";
				}

				sb.append("<tr><td>");
				// The value is the type letter plus the id. For a user, the id still carries its
				// organization, for example "U_5/D_3". lg repeats the display text.
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this)  value="
				        + tmpLst.get(2) + "_" + tmpLst.get(0) + "  txt=" + StringUtil.encode(tmpLst.get(1)) + " lg="
				        + StringUtil.encode(tmpLst.get(1)) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='" + img + "' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(tmpLst.get(1)));
				sb.append("</td></tr>");
			}
		}
		return size;
	}

	/**
	 * 功能： 将"人员id/组织id"串拆分为组织列表和人员列表
	 * 
	 * @param allId
	 *            以;分隔的"人员id/组织id"串，人员id可为空
	 * @param userMap
	 *            key是人员id
	 * @param orgMap
	 *            key是组织id
	 * @param type
	 *            组织类型
	 * @return 第一项为组织列表，第二项为人员列表
	 */
	private static List<List<List<String>>> getUserRelation(StringBuffer allId, Map<String, String> userMap,
	        Map<String, String> orgMap, String type) {
		// With type "D", "5/3" becomes the user row ["5/D_3", name of 5 + "(" + name of 3 + ")",
		// "U"], and "/3" becomes the organization row ["3", name of 3, "D"]. In the user row, a
		// name missing from either map shows as "null", because string concatenation turns null
		// into that text.
		List<List<String>> orglist = new ArrayList<List<String>>();
		List<List<String>> userlist = new ArrayList<List<String>>();
		List<List<List<String>>> returnlist = new ArrayList<List<List<String>>>();
		String[] userOrgArray = allId.toString().split(";");
		for (String userOrginfo : userOrgArray) {
			List<String> tmplist = new ArrayList<String>();
			String[] tempArray = userOrginfo.split("/");
			String tmpuserid = tempArray[0];
			if (null != tmpuserid && !"".equals(tmpuserid)) {
				tmplist.add(userOrginfo.replaceAll("/", "/" + type + "_"));
				tmplist.add(userMap.get(tmpuserid) + "(" + orgMap.get(tempArray[1]) + ")");
				tmplist.add("U");
				userlist.add(tmplist);
			} else {
				tmplist.add(tempArray[1]);
				tmplist.add(orgMap.get(tempArray[1]));
				tmplist.add(type);
				orglist.add(tmplist);
			}
		}
		// The order is fixed: index 0 holds the organization rows and index 1 the user rows, and
		// getWorkFlowInitAuthor relies on that order.
		returnlist.add(orglist);
		returnlist.add(userlist);
		return returnlist;
	}

}
