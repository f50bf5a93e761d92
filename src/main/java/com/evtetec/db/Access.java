/*
 * Static JDBC helper used for queries and updates. Each call resolves a database identifier
 * through DBConfigInfoHelper, where null or an unconfigured identifier means the default. It takes
 * a connection from that identifier's idle list or opens one from the configured driver, URL, user
 * and password, then returns it with any open transaction rolled back. All queries pass through
 * one private method that turns rows into ordered maps of lower-case label to string; the public
 * forms reshape these into lists, maps, beans or counts. Updates run in one transaction per call,
 * and parameter lists of lists are sent as JDBC batches.
 */
package com.evtetec.db;

import com.evtetec.db.module.Pages;
import com.evtetec.db.module.TableColumn;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 数据访问类：每个方法都有不带和带数据库标识两种形式，没有自己设置的标识使用默认标识。
 * 查询的值一律按字符串返回，map 的键为小写的列名。
 */
public class Access {

	private static Logger logger = Logger.getLogger(Access.class);

	/** 每个数据库标识的空闲连接 */
	private static Map<String, LinkedList<Connection>> idleConnections = new HashMap<String, LinkedList<Connection>>();

	public static String getUUID() {
		// Gives 32 hexadecimal characters: a random UUID with its four hyphens removed.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/*------------------------------ 连接 ------------------------------*/

	private static Connection getConnection(String identifier) throws SQLException {
		synchronized (idleConnections) {
			LinkedList<Connection> idle = idleConnections.get(identifier);
			// Closed connections found in the list are dropped and the next one is tried. If none
			// remain, a new one is opened outside the lock, so a slow connect does not block other
			// threads.
			while (idle != null && !idle.isEmpty()) {
				Connection conn = idle.removeFirst();
				if (!conn.isClosed()) {
					return conn;
				}
			}
		}
		try {
			// Loading the driver class by name registers it with DriverManager for drivers that
			// need explicit loading.
			Class.forName(DBConfigInfoHelper.getSetting(identifier + ".driver"));
		} catch (ClassNotFoundException e) {
			throw new SQLException("找不到数据库驱动：" + e.getMessage());
		}
		return DriverManager.getConnection(DBConfigInfoHelper.getSetting(identifier + ".url"),
				DBConfigInfoHelper.getSetting(identifier + ".user"), DBConfigInfoHelper.getSetting(identifier + ".password"));
	}

	private static void release(Connection conn, String identifier) {
		if (conn == null) {
			return;
		}
		try {
			// A connection left in manual-commit mode is rolled back and reset, so the next
			// borrower never inherits uncommitted work or disabled autocommit. After a successful
			// commit this rollback has nothing to undo.
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			synchronized (idleConnections) {
				LinkedList<Connection> idle = idleConnections.get(identifier);
				if (idle == null) {
					idle = new LinkedList<Connection>();
					idleConnections.put(identifier, idle);
				}
				idle.add(conn);
			}
		} catch (SQLException e) {
			// If the check or the rollback fails, the connection is only logged and is not put
			// back in the list.
			logger.error("释放数据库连接失败", e);
		}
	}

	private static String prepareSql(String sql, String identifier) {
		// Rewrites the HZSQL_CONCAT( marker, in any letter case, to CONCAT(; for example,
		// hzsql_concat(a,b) becomes CONCAT(a,b).
		return sql.replaceAll("(?i)HZSQL_CONCAT\\(", "CONCAT(");
	}

	private static void setParameters(PreparedStatement ps, List params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			// JDBC indexes start at 1, so list element 0 binds the first question mark.
			ps.setObject(i + 1, params.get(i));
		}
	}

	/**
	 * 关闭语句或结果集（已关闭的再关闭无影响）
	 */
	private static void close(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				logger.error("关闭失败", e);
			}
		}
	}

	/**
	 * 执行查询，每行为小写列名到字符串值的 LinkedHashMap；同名的列各占一项（列名的值为第一个同名列的，
	 * 其后的键为 列名#列序号），按位置取的列表不丢列。查询失败时抛出异常，不当作没有数据
	 */
	private static List<LinkedHashMap<String, String>> query(String sql, List params, String identifier) {
		// Resolved once, so the same identifier is used to borrow and to return the connection.
		String id = DBConfigInfoHelper.getIdentifier(identifier);
		List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = getConnection(id);
			ps = conn.prepareStatement(prepareSql(sql, id));
			setParameters(ps, params);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Labels follow AS aliases. Lower-casing is why callers read keys such as
					// dept_id whatever case the database reports.
					String label = md.getColumnLabel(i).toLowerCase();
					// For example, select a.id, b.id gives the keys id and id#2.
					row.put(row.containsKey(label) ? label + "#" + i : label, rs.getString(i));
				}
				rows.add(row);
			}
			// On failure the finally block closes the statement instead, which under JDBC also
			// closes its result set.
			rs.close();
			ps.close();
		} catch (SQLException e) {
			logger.error("查询失败：" + sql, e);
			throw new RuntimeException("查询失败：" + sql, e);
		} finally {
			close(ps);
			release(conn, id);
		}
		return rows;
	}

	/*------------------------------ 查询 ------------------------------*/

	public static List getMultiList(String sql, List params) {
		return getMultiList(sql, params, null);
	}

	public static List getMultiList(String sql, List params, String identifier) {
		List result = new ArrayList();
		for (Map<String, String> row : query(sql, params, identifier)) {
			// Callers index these lists by position; for example, get(0) is the first selected
			// column.
			result.add(new ArrayList<String>(row.values()));
		}
		return result;
	}

	public static List getSingleList(String sql, List params) {
		return getSingleList(sql, params, null);
	}

	public static List getSingleList(String sql, List params, String identifier) {
		List rows = getMultiList(sql, params, identifier);
		// An empty list, never null, when there are no rows; later rows are ignored.
		return rows.isEmpty() ? new ArrayList() : (List) rows.get(0);
	}

	public static List getMultiMap(String sql, List params) {
		return getMultiMap(sql, params, null);
	}

	public static List getMultiMap(String sql, List params, String identifier) {
		List result = new ArrayList();
		for (Map<String, String> row : query(sql, params, identifier)) {
			// Copied into a HashMap, so column order is lost; use getMultiList when order matters.
			result.add(new HashMap<String, String>(row));
		}
		return result;
	}

	public static HashMap getSingleMap(String sql, List params) {
		return getSingleMap(sql, params, null);
	}

	public static HashMap getSingleMap(String sql, List params, String identifier) {
		List rows = getMultiMap(sql, params, identifier);
		// Null rather than an empty map when nothing matches, which is what ContextFilter and
		// AttachmentUtil test for.
		return rows.isEmpty() ? null : (HashMap) rows.get(0);
	}

	public static List getMultiObject(String sql, List params, Class clazz) {
		return getMultiObject(sql, params, clazz, null);
	}

	/**
	 * 列 a_b 设置属性 aB（忽略大小写匹配 setter），NULL 列跳过
	 */
	public static List getMultiObject(String sql, List params, Class clazz, String identifier) {
		List result = new ArrayList();
		// Built once per call and shared by every row.
		Map<String, Method> setters = getSetters(clazz);
		for (Map<String, String> row : query(sql, params, identifier)) {
			try {
				Object bean = clazz.newInstance();
				for (Map.Entry<String, String> col : row.entrySet()) {
					// Underscores are removed from the lower-case label to match the setter key;
					// for example, dept_name becomes deptname and finds setDeptName. A label
					// suffixed with #n finds no setter, so only the first of several same-named
					// columns is set.
					Method setter = setters.get(col.getKey().replaceAll("_", ""));
					if (setter != null && col.getValue() != null) {
						// Conversion uses the setter's only parameter type. A value that cannot be
						// converted, or a setter that throws, aborts the whole call with a
						// RuntimeException.
						setter.invoke(bean, convert(col.getValue(), setter.getParameterTypes()[0]));
					}
				}
				result.add(bean);
			} catch (Exception e) {
				logger.error("无法生成对象 " + clazz.getName(), e);
				throw new RuntimeException("无法生成对象 " + clazz.getName(), e);
			}
		}
		return result;
	}

	public static Object getSingleObject(String sql, List params, Class clazz) {
		return getSingleObject(sql, params, clazz, null);
	}

	public static Object getSingleObject(String sql, List params, Class clazz, String identifier) {
		List beans = getMultiObject(sql, params, clazz, identifier);
		return beans.isEmpty() ? null : beans.get(0);
	}

	public static int getRsCount(String sql, List params) {
		return getRsCount(sql, params, null);
	}

	public static int getRsCount(String sql, List params, String identifier) {
		// The caller's SQL becomes a subquery, so it must be one complete select. The count comes
		// back as a string like every value and is parsed here.
		List row = getSingleList("select count(*) from (" + sql + ") hz_count", params, identifier);
		return row.isEmpty() ? 0 : Integer.parseInt((String) row.get(0));
	}

	public static List getPagingMap(String sql, List params, Pages pages) {
		return getPagingMap(sql, params, pages, null);
	}

	public static List getPagingMap(String sql, List params, Pages pages, String identifier) {
		List pageParams = params == null ? new ArrayList() : new ArrayList(params);
		pageParams.add(Integer.valueOf(pages.getPageSize()));
		// The offset is (page - 1) * size; for example, page 3 at 20 per page skips 40 rows. Both
		// values are appended after the caller's parameters because limit and offset are the last
		// placeholders. The caller's list is copied, not changed.
		pageParams.add(Integer.valueOf((pages.getCurrentPage() - 1) * pages.getPageSize()));
		return getMultiMap("select * from (" + sql + ") hz_page limit ? offset ?", pageParams, identifier);
	}

	/**
	 * 表的列信息：列名到 TableColumn
	 */
	public static LinkedHashMap getTableColumnMsg(String tableName, boolean isLowerCase, String identifier) {
		String id = DBConfigInfoHelper.getIdentifier(identifier);
		LinkedHashMap columns = new LinkedHashMap();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(id);
			DatabaseMetaData md = conn.getMetaData();
			// The table name is upper-cased for the metadata lookup, so it only finds tables the
			// database reports in upper case.
			rs = md.getColumns(null, null, tableName.toUpperCase(), null);
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				TableColumn column = new TableColumn();
				column.setColumnName(name);
				column.setColumnTypeName(rs.getString("TYPE_NAME"));
				column.setColumnSize(rs.getInt("COLUMN_SIZE"));
				columns.put(isLowerCase ? name.toLowerCase() : name, column);
			}
			rs.close();
		} catch (SQLException e) {
			// Unlike query, errors here are only logged, and the method returns whatever columns
			// were read so far, possibly none.
			logger.error("读取表结构失败：" + tableName, e);
		} finally {
			close(rs);
			release(conn, id);
		}
		return columns;
	}

	/*------------------------------ 更新 ------------------------------*/

	public static boolean executeUpdate(String sql, List params) {
		return executeUpdate(sql, params, null);
	}

	public static boolean executeUpdate(String sql, List params, String identifier) {
		LinkedHashMap map = new LinkedHashMap();
		// A single statement becomes a one-entry map so it shares the transaction and batch
		// handling below.
		map.put(sql, params);
		return executeMultiUpdate(map, identifier);
	}

	public static boolean executeUpdate(LinkedHashMap sqlMap) {
		return executeMultiUpdate(sqlMap, null);
	}

	public static boolean executeUpdate(LinkedHashMap sqlMap, String identifier) {
		return executeMultiUpdate(sqlMap, identifier);
	}

	public static boolean executeMultiUpdate(LinkedHashMap sqlMap) {
		return executeMultiUpdate(sqlMap, null);
	}

	/**
	 * 在一个事务中执行全部语句；参数为 List 的 List 时按批执行
	 */
	public static boolean executeMultiUpdate(LinkedHashMap sqlMap, String identifier) {
		String id = DBConfigInfoHelper.getIdentifier(identifier);
		Connection conn = null;
		PreparedStatement ps = null;
		String sql = null;
		try {
			conn = getConnection(id);
			// With autocommit off, every statement in the map joins one transaction. An
			// SQLException skips the commit, and release then rolls everything back.
			conn.setAutoCommit(false);
			for (Iterator it = sqlMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				sql = (String) entry.getKey();
				List params = (List) entry.getValue();
				ps = conn.prepareStatement(prepareSql(sql, id));
				// The first parameter decides the mode: if it is a List, each element binds one
				// batch row. For example, a list holding [a] and [b] runs the statement twice.
				if (params != null && !params.isEmpty() && params.get(0) instanceof List) {
					for (Object batch : params) {
						setParameters(ps, (List) batch);
						ps.addBatch();
					}
					ps.executeBatch();
				} else {
					setParameters(ps, params);
					ps.executeUpdate();
				}
				// Closed for each entry because ps is reassigned for the next one; the finally
				// block only sees the last.
				ps.close();
			}
			conn.commit();
			return true;
		} catch (SQLException e) {
			logger.error("更新失败：" + sql, e);
			// Update failures are reported as false, while query failures throw.
			return false;
		} finally {
			close(ps);
			release(conn, id);
		}
	}

	public static boolean saveObjectData(LinkedHashMap tableMap) {
		return saveObjectData(tableMap, null);
	}

	/**
	 * 插入对象的非空属性：属性 fYear/FYear 对应列 F_YEAR；值为 List 时插入其中每个对象
	 */
	public static boolean saveObjectData(LinkedHashMap tableMap, String identifier) {
		LinkedHashMap sqlMap = new LinkedHashMap();
		for (Iterator it = tableMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// A single bean is wrapped in a list so both forms share one loop.
			List beans = entry.getValue() instanceof List ? (List) entry.getValue() : java.util.Collections.singletonList(entry.getValue());
			for (Object bean : beans) {
				StringBuffer columns = new StringBuffer();
				StringBuffer marks = new StringBuffer();
				List params = new ArrayList();
				try {
					// Stopping at Object leaves out getClass, so only the bean's own properties
					// become columns.
					BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
					for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
						Object value = pd.getReadMethod() == null ? null : pd.getReadMethod().invoke(bean);
						// Null properties are omitted, so those columns take their database
						// defaults.
						if (value == null) {
							continue;
						}
						// Inserts an underscore before each capital letter except a leading one,
						// then upper-cases; for example, deptName becomes DEPT_NAME and FYear
						// becomes F_YEAR.
						columns.append(columns.length() > 0 ? "," : "").append(pd.getName().replaceAll("(?<=.)([A-Z])", "_$1").toUpperCase());
						marks.append(marks.length() > 0 ? ",?" : "?");
						params.add(value);
					}
				} catch (Exception e) {
					logger.error("读取对象属性失败", e);
					return false;
				}
				// 列相同的对象合为一批
				String sql = "insert into " + entry.getKey() + " (" + columns + ") values (" + marks + ")";
				List batch = (List) sqlMap.get(sql);
				if (batch == null) {
					batch = new ArrayList();
					sqlMap.put(sql, batch);
				}
				batch.add(params);
			}
		}
		// Every value in sqlMap is a list of parameter lists, so each distinct insert runs as a
		// batch, and all tables run in one transaction.
		return executeMultiUpdate(sqlMap, identifier);
	}

	/*------------------------------ 对象 ------------------------------*/

	/**
	 * setter 以去掉 set 的小写名为键
	 */
	private static Map<String, Method> getSetters(Class clazz) {
		Map<String, Method> setters = new HashMap<String, Method>();
		for (Method m : clazz.getMethods()) {
			if (m.getName().startsWith("set") && m.getParameterTypes().length == 1) {
				// Keys are lower-case; for example, setDeptName is stored under deptname. Of
				// several one-argument setters with the same name, the last one getMethods lists
				// wins.
				setters.put(m.getName().substring(3).toLowerCase(), m);
			}
		}
		return setters;
	}

	/**
	 * 字符串转换为 setter 的参数类型，空数值为 0
	 */
	public static Object convert(String value, Class type) {
		if (type == String.class || type == Object.class) {
			// String and Object targets take the raw value, so null stays null.
			return value;
		}
		String v = value == null ? "" : value.trim();
		if (type == int.class || type == Integer.class) {
			// Parsing through BigDecimal drops the fraction instead of failing on decimal text, so
			// 12.7 becomes 12; blank gives 0.
			return v.length() == 0 ? 0 : Integer.valueOf(new java.math.BigDecimal(v).intValue());
		}
		if (type == long.class || type == Long.class) {
			return v.length() == 0 ? 0L : Long.valueOf(new java.math.BigDecimal(v).longValue());
		}
		if (type == double.class || type == Double.class) {
			return v.length() == 0 ? 0D : Double.valueOf(v);
		}
		if (type == float.class || type == Float.class) {
			return v.length() == 0 ? 0F : Float.valueOf(v);
		}
		if (type == boolean.class || type == Boolean.class) {
			// Only true in any letter case, or 1, counts as true; anything else, blank included,
			// is false.
			return Boolean.valueOf("true".equalsIgnoreCase(v) || "1".equals(v));
		}
		// Any other type gets the raw string, and the setter call fails if it cannot take one.
		return value;
	}
}
