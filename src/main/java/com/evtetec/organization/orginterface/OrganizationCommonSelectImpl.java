/*
 * Answers organization lookups by building SQL against the user, department, group, role and
 * position tables. ID-list queries go through getMaps, which expands an {ids} token into one
 * placeholder per ID and returns an empty list for null or empty input. Member lookups first
 * splice a relation subquery into SQL_USERS through getUsers. The department and group All
 * variants widen the IDs to whole subtrees with getTreeIds, and camel turns snake_case column keys
 * into camelCase for many results.
 */
package com.evtetec.organization.orginterface;

import com.evtetec.db.Access;
import com.evtetec.module.User;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 组织通用查询的实现：查询组织表（TO_HORIZON_*、TOR_HORIZON_*）
 */
public class OrganizationCommonSelectImpl implements OrganizationCommonSelectInterface {

	/** 人员列表，{sub} 为取人员id的子查询，{ids} 为 id 占位符 */
	private static final String SQL_USERS = "select id,name,login_name from TO_HORIZON_USER"
			+ " where id in ({sub} in ({ids})) order by order_no";

	/**
	 * Each SUB_ fragment ends just before in, so getUsers can splice it in as {sub}. For example,
	 * SUB_GROUP with two IDs gives where id in (select user_id from TOR_HORIZON_USER_GROUP where
	 * group_id in (?,?)).
	 */
	private static final String SUB_DEPT_MAIN = "select user_id from TOR_HORIZON_USER_DEPT where main_dept='1' and dept_id";

	private static final String SUB_DEPT = "select user_id from TOR_HORIZON_USER_DEPT where dept_id";

	private static final String SUB_GROUP = "select user_id from TOR_HORIZON_USER_GROUP where group_id";

	private static final String SUB_ROLE = "select user_id from TOR_HORIZON_USER_ROLE where role_id";

	private static final String SUB_POSITION = "select user_id from TOR_HORIZON_USER_POSITION where position_id";

	public List getUserInfoByLetter(String letter, String info) {
		List params = new ArrayList();
		// The trailing % turns the letter into a prefix match, and upper-casing both sides makes
		// it case-insensitive, so "a" matches login names starting with a or A.
		params.add(letter.toUpperCase() + "%");
		return Access.getMultiList("select " + info + " from TO_HORIZON_USER where upper(login_name) like ? order by order_no",
				params);
	}

	public List getUserInfoByID(String[] ids, String info) {
		// info becomes the select list, so asking for login_name gives the key loginName after
		// camel.
		return camel(getMaps("select " + info + " from TO_HORIZON_USER where id in ({ids}) order by order_no", ids, null));
	}

	public List getUserInfoByInfo(String search, String info) {
		List params = new ArrayList();
		// The same %search% pattern is bound twice, once for name and once for login_name; an
		// empty search matches any non-null name.
		params.add("%" + search + "%");
		params.add("%" + search + "%");
		return camel(Access.getMultiMap("select " + info + " from TO_HORIZON_USER where name like ? or login_name like ?"
				+ " order by order_no", params));
	}

	public List getAllUsersByDeptIds(String[] deptIds) {
		// Expands the departments through the in-memory department tree to include every
		// descendant, then matches main-department membership only. IDs missing from the tree are
		// dropped.
		return getUsers(SUB_DEPT_MAIN, getTreeIds(MemoryTree.getInstance().getDeptTree(), deptIds), null);
	}

	public List getUsersByDeptIds(String[] deptIds) {
		return getUsers(SUB_DEPT_MAIN, deptIds, null);
	}

	public List getAllUsersByGroupIds(String[] groupIds) {
		// The group tree is rebuilt from the database on each call and used only to collect
		// descendant IDs.
		return getUsers(SUB_GROUP, getTreeIds(getGroupTree(null), groupIds), null);
	}

	public List getUsersByGroupIds(String[] groupIds) {
		return getUsers(SUB_GROUP, groupIds, null);
	}

	public List getAllUsersByRoleIds(String[] roleIds) {
		// Despite the All prefix, roles get no tree expansion; the role IDs are used as given.
		return getUsers(SUB_ROLE, roleIds, null);
	}

	public List getUsersByGroupID(String groupId) {
		return camel(getUsers(SUB_GROUP, new String[] { groupId }, null));
	}

	public List getUsersByDeptIdWithPluralism(String deptId) {
		// SUB_DEPT has no main_dept filter, so people linked to the department as a secondary
		// department are included.
		return camel(getUsers(SUB_DEPT, new String[] { deptId }, null));
	}

	public List getRolesOfUser(String[] roleIds, String dbIdentifier) {
		return camel(getUsers(SUB_ROLE, roleIds, dbIdentifier));
	}

	public List getUsersByPositionId(String positionId, String dbIdentifier) {
		return camel(getUsers(SUB_POSITION, new String[] { positionId }, dbIdentifier));
	}

	public Tree getGroupTree(String dbIdentifier) {
		List groups = Access.getMultiObject("select id,group_name node_name,parent_id from TO_HORIZON_GROUP order by order_no",
				null, Node.class, dbIdentifier);
		Node root = null;
		List nodes = new ArrayList();
		for (Object o : groups) {
			Node node = (Node) o;
			// A stored row whose id is root_node_id becomes the root instead of a child. Without
			// such a row, a root named 群组 is created below.
			if ("root_node_id".equals(node.getId())) {
				root = node;
			} else {
				// 顶级群组挂在根节点下
				if (!StringUtil.hasValue(node.getParentId())) {
					node.setParentId("root_node_id");
				}
				nodes.add(node);
			}
		}
		if (root == null) {
			root = new Node();
			root.setId("root_node_id");
			root.setNodeName("群组");
		}
		return new Tree(root, nodes);
	}

	public List getPositionsByDeptId(String deptId, String dbIdentifier) {
		List params = new ArrayList();
		params.add(deptId);
		return camel(Access.getMultiMap("select id,position_name from TO_HORIZON_POSITION where dept_id=? order by order_no",
				params, dbIdentifier));
	}

	public List getRoleByIDs(String[] ids) {
		if (ids == null) {
			// A null array means no filter and returns all roles, whereas an empty array goes
			// through getMaps and returns an empty list.
			return camel(Access.getMultiMap("select id,role_name from TO_HORIZON_ROLE order by order_no", null));
		}
		return camel(getMaps("select id,role_name from TO_HORIZON_ROLE where id in ({ids}) order by order_no", ids, null));
	}

	public Map getPositionById(String id, String dbIdentifier) {
		List params = new ArrayList();
		params.add(id);
		Map position = Access.getSingleMap("select id,position_name from TO_HORIZON_POSITION where id=?", params, dbIdentifier);
		// camel is applied only to a found row, because camel iterates the map's entries and
		// cannot take null.
		return position == null ? null : camel(position);
	}

	public List<Map> getUserByIDs(String[] ids, String identifier) {
		return camel(getMaps("select id,name from TO_HORIZON_USER where id in ({ids})", ids, identifier));
	}

	public List<Map> getDeptsByIDs(String[] ids, String identifier) {
		return camel(getMaps("select id,dept_name from TO_HORIZON_DEPT where id in ({ids})", ids, identifier));
	}

	public List<Map> getGroupByIDs(String[] ids, String identifier) {
		return camel(getMaps("select id,group_name from TO_HORIZON_GROUP where id in ({ids})", ids, identifier));
	}

	public List<Map> getPositionByIDs(String[] ids, String identifier) {
		return camel(getMaps("select id,position_name from TO_HORIZON_POSITION where id in ({ids})", ids, identifier));
	}

	public List<Map> getDeptsByUserID(String userId) {
		List params = new ArrayList();
		params.add(userId);
		// Sorting main_dept descending puts '1' ahead of lower-sorting values; department order_no
		// breaks ties.
		return camel(Access.getMultiMap("select d.id,d.dept_name from TO_HORIZON_DEPT d,TOR_HORIZON_USER_DEPT ud"
				+ " where ud.dept_id=d.id and ud.user_id=? order by ud.main_dept desc,d.order_no", params));
	}

	public List getLeaderByOrgId(String orgId, String manageType, String orgType) {
		// Reuses UserOperImpl.SQL_USER, so each leader comes back as a full User with its main
		// department rather than as a map.
		String sql = UserOperImpl.SQL_USER + " where u.id in (select m.user_id from TOR_HORIZON_ORG_MANAGER m"
				+ " where m.org_id=? and m.manage_type=? and m.org_type=?) order by u.order_no";
		List params = new ArrayList();
		params.add(orgId);
		params.add(manageType);
		params.add(orgType);
		return Access.getMultiObject(sql, params, User.class);
	}

	/**
	 * 子查询取得的人员（id、name、login_name）
	 */
	private static List getUsers(String sub, String[] ids, String identifier) {
		return getMaps(SQL_USERS.replace("{sub}", sub), ids, identifier);
	}

	/**
	 * 执行 sql，其中 {ids} 换为与 ids 个数相同的占位符；ids 为空时为空列表
	 */
	private static List getMaps(String sql, String[] ids, String identifier) {
		// Returning early keeps an empty placeholder string out of the SQL, since in () with
		// nothing inside is not valid SQL.
		if (ids == null || ids.length == 0) {
			return new ArrayList();
		}
		// Example: ids {a,b} turns in ({ids}) into in (?,?) with the parameters [a,b], bound in
		// array order.
		return Access.getMultiMap(sql.replace("{ids}", OrgCommonTool.getSqlChars(ids.length)),
				OrgCommonTool.getSqlList(ids), identifier);
	}

	/**
	 * 树中这些节点及其全部下级节点的id
	 */
	private static String[] getTreeIds(Tree tree, String[] ids) {
		List result = new ArrayList();
		// ids must not be null here. Overlapping subtrees add the same ID more than once, which
		// does not change an SQL in-list result.
		for (String id : ids) {
			Node node = tree.getNode(id);
			if (node != null) {
				addTreeIds(node, result);
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	private static void addTreeIds(Node node, List result) {
		// Adds the parent before its children, depth-first, so recursion depth equals tree depth.
		result.add(node.getId());
		for (Object child : node.getChildren()) {
			addTreeIds((Node) child, result);
		}
	}

	/**
	 * 键由小写列名改为驼峰式，如 login_name -> loginName
	 */
	private static List<Map> camel(List rows) {
		List<Map> result = new ArrayList<Map>();
		for (Object row : rows) {
			result.add(camel((Map) row));
		}
		return result;
	}

	private static Map camel(Map row) {
		Map map = new HashMap();
		for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			StringBuffer key = new StringBuffer();
			// Only the first letter of each later part is changed: dept_name gives deptName and
			// a__b gives aB. Upper-case keys such as DEPT_NAME would become DEPTNAME, so keys must
			// already be lower case.
			String[] parts = ((String) entry.getKey()).split("_");
			for (int i = 0; i < parts.length; i++) {
				key.append(i == 0 || parts[i].length() == 0 ? parts[i]
						: Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1));
			}
			// Values are put by reference into a new HashMap and the source row is left unchanged.
			// Two keys with the same camel form collide, and the one iterated last wins.
			map.put(key.toString(), entry.getValue());
		}
		return map;
	}
}
