/*
 * Static helpers for the attendance calendar: generating weekday rows for a range of months,
 * deleting them, listing configured months and work days, and checking settings in
 * TZ_OA_ATTENDANCE_SET. Month ranges are expanded by getKqy into year-month strings, which
 * createGzr walks day by day and deleteGzr turns into delete parameters. checkKqsz,
 * getAllKqszMonth and getAllKqszGzr climb the department tree through getParentDeptId until a
 * query finds rows or the parent is "root_node_id" or empty. Unit and department ids are matched
 * with LIKE '%id%', so any organid or UNITID containing the id as a substring matches.
 */
package com.evtetec.framework.workcalendar;

import com.evtetec.db.Access;
import com.evtetec.module.User;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.resource.role.RoleUtil;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 考勤管理工具类 包括生成工作日数据 字符串处理 考勤设置权限判读 考勤设置校验等
 * 
 */
public class KqglUtil {
	private static Logger logger = Logger.getLogger(KqglAction.class.getName());

	/**
	 * 生成工作日
	 * 
	 * @param organid
	 * @param startY
	 * @param startM
	 * @param endY
	 * @param endM
	 * @param type
	 * @param id
	 * @return
	 */
	public static String createGzr(String organid, String startY,
			String startM, String endY, String endM, String type, String id) {
		// In "edit" mode the rows of setting id are deleted first; if that fails, "0" is returned
		// and nothing new is saved.
		boolean f = true;
		List listWorkday = new ArrayList();
		ArrayList monthList = new ArrayList();
		String nowdate = DateUtil.formatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
		if ("edit".equals(type)) {
			f = KqglUtil.deleteGzr(id);
			if (!f) {
				logger.debug("删除工作日数据结果：不成功");
				return "0";
			}
		}

		monthList = getKqy(startY, startM, endY, endM,monthList);

		for (int i = 0; i < monthList.size(); i++) {
			String yearmonth = (String) monthList.get(i);
			String strYear = yearmonth.split("-")[0];
			// Pads the month because getKqy copies sm unchanged when start and end are the same
			// month, which can give a one-digit month such as 2010-3.
			String strMonth = (yearmonth.split("-")[1]).length() < 2 ? "0"
					+ (yearmonth.split("-")[1]) : (yearmonth.split("-")[1]);
			// addStringMonth with 0 only reformats to a padded year-month, so 2010-3 becomes
			// 2010-03 and strStart becomes 2010-03-01.
			String strStart = addStringMonth(yearmonth, 0) + "-" + "01";
			int intMonth = Integer.parseInt(strMonth);
			String strEnd = "";
			// Last day of the month, e.g. month 2 of 2012 gives 2012-02-29.
			strEnd = getEndDate(yearmonth, strYear, intMonth);

			Date workdayStart = DateUtil.getDate(strStart + " 00:00:00", null);
			Date workdayEnd = DateUtil.getDate(strEnd + " 00:00:00", null);
			// Walks every day up to and including strEnd. Days that getWeek names as Saturday or
			// Sunday (DAY_OF_WEEK 7 and 1) are skipped, and every other day becomes one row
			// carrying the unit and the shared creation time.
			while (!workdayStart.after(workdayEnd)) {
				if ("星期六".equals(KqglUtil.getWeek(workdayStart))
						|| "星期日".equals(KqglUtil.getWeek(workdayStart))) {

				} else {
					Kqgzr kqgzr = new Kqgzr();
					kqgzr.setFYear(strYear);
					kqgzr.setFMonth(strMonth);
					kqgzr.setFDate(DateUtil.formatDateTime(workdayStart,
							"yyyy-MM-dd"));// 日
					kqgzr.setUnitid(organid);// 设置部门
					kqgzr.setCreatedate(nowdate);
					listWorkday.add(kqgzr);
				}
				workdayStart = DateUtil.addDateDay(workdayStart, 1);
			}
		}
		
		// All rows for all months go to the database in a single save call; "0" means that call
		// failed and "1" means it succeeded.
		LinkedHashMap lhmap = new LinkedHashMap(1);
		lhmap.put("TZ_OA_ATTENDANCE_WORKDAY", listWorkday);
		boolean state = Access.saveObjectData(lhmap);
		if (!state) {
			return "0";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("保存工作日数据结果：成功");
		}
		return "1";
	}

	/**
	 * 简单删除功能
	 * 
	 * @param id
	 * @return
	 */
	public static boolean deleteGzr(String id) {
		String deleteSql = "delete from TZ_OA_ATTENDANCE_WORKDAY where UNITID like ? and F_YEAR=? and F_MONTH=?";
		String sql = "";
		String tempStr = "";
		ArrayList monthList = null;
		LinkedHashMap map = new LinkedHashMap();
		List paramList = new ArrayList();
		// id may hold several setting ids joined by ';'; each one contributes its own months to
		// the same parameter list.
		String[] ids = id.split(";");
		for(int i= 0;i<ids.length;i++) {
			id = ids[i];
			sql = "select k.start_y, k.start_m, k.end_y, k.end_m,k.organid from TZ_OA_ATTENDANCE_SET k where k.id=?";
			List idConditions = new ArrayList(1);
			idConditions.add(id);
			// Columns are read by position in select order: start year, start month, end year, end
			// month, then organid.
			List tempList = Access.getSingleList(sql, idConditions);
			String sy = tempList.get(0).toString();
			String sm = tempList.get(1).toString();
			String ey = tempList.get(2).toString();
			String em = tempList.get(3).toString();
			//部门ID
			String unitid = tempList.get(4).toString();
			monthList = new ArrayList();
			monthList = getKqy(sy, sm, ey, em, monthList);
			for (int j = 0; j < monthList.size(); j++) {
				tempStr = (String) monthList.get(j);
				List params = new ArrayList(3);
				// Each month of the setting's range becomes one parameter set of LIKE pattern,
				// year and month. The year and month are taken straight from the getKqy string.
				params.add("%"+unitid+"%");
				params.add(tempStr.split("-")[0]);
				params.add(tempStr.split("-")[1]);
				paramList.add(params);
			}
		}
		map.put(deleteSql, paramList);
		// All collected parameter sets run against the single delete statement in one batched
		// call.
		boolean f = Access.executeMultiUpdate(map);
		if (!f) {
			return false;
		}
		return true;
	}

	/**
	 * 处理字符串相关月份
	 * 
	 * @param yearmonth
	 * @param addCount
	 *            负一月
	 * @return
	 */
	public static String addStringMonth(String yearmonth, int addCount) {
		if (!StringUtil.hasValue(yearmonth) || "".equals(yearmonth))
			return null;

		int intYear = Integer.parseInt(yearmonth.split("-")[0]);
		int intMonth = Integer.parseInt(yearmonth.split("-")[1]);
		// Only addCount -1 changes the value, stepping back one month and wrapping January to
		// December of the year before. Any other count just re-pads, so 2010-01 with -1 gives
		// 2009-12, and 2010-3 with 0 gives 2010-03.
		if (addCount == -1 && intMonth == 1) {
			intMonth = 12;
			intYear--;
		} else if (addCount == -1) {
			intMonth--;
		}

		if (intMonth > 9)
			return intYear + "-" + intMonth;
		else
			return intYear + "-" + "0" + intMonth;

	}

	/**
	 * 获取date所在周的星期
	 * 
	 * @param datenow
	 * @return
	 */
	public static String getWeek(Date datenow) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(datenow);

		// Calendar.DAY_OF_WEEK counts 1 for Sunday up to 7 for Saturday; any other value falls
		// through to the empty string.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			return "星期日";
		case 2:
			return "星期一";
		case 3:
			return "星期二";
		case 4:
			return "星期三";
		case 5:
			return "星期四";
		case 6:
			return "星期五";
		case 7:
			return "星期六";
		}
		return "";
	}

	public static boolean isLeapYear(int year) {
		// && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible by
		// 400: 1900 gives false, 2000 true, 2012 true.
		if (year % 4 == 0 && (year % 100 != 0) || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param deptid
	 *            部门id
	 * @param userid
	 *            人员id
	 * @return boolean 是否为部门负责人
	 */
	public static boolean isLeader(String deptid, String userid) {
		boolean isleader = false;
		List leaders = null;
		User leader = null;

		OrganizationCommonSelectInterface ooi = OrganizationCommonFactory
				.getOrgSelectInstance();
		// Only the first leader returned for the department is compared with userid; a null or
		// empty list gives false.
		leaders = ooi.getLeaderByOrgId(deptid, "F", "D");
		if (null != leaders && leaders.size() != 0) {
			if (leaders.size() > 0) {
				leader = (User) leaders.get(0);
				// A null userid throws NullPointerException inside equals, which is caught and
				// reported as not a leader.
				try {
					if (userid.equals(leader.getId())) {
						isleader = true;
					}
				} catch (NullPointerException ex) {
					isleader = false;
					ex.printStackTrace();
				}
				return isleader;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 依据参数返回该月最后一天，格式如2010-02-28
	 * @param yearmonth
	 * @param strYear
	 * @param intMonth
	 * @return
	 */
	public static String getEndDate(String yearmonth, String strYear, int intMonth) {
		String strEnd = null;
		// The month number picks the day count, and February asks isLeapYear about strYear. The
		// prefix comes from yearmonth via addStringMonth, so ("2010-02", "2010", 2) gives
		// 2010-02-28. A month outside 1 to 12 returns null.
		if (intMonth == 1 || intMonth == 3 || intMonth == 5 || intMonth == 7
				|| intMonth == 8 || intMonth == 10 || intMonth == 12) {
			strEnd = addStringMonth(yearmonth, 0) + "-" + "31";
		}
		if (intMonth == 4 || intMonth == 6 || intMonth == 9 || intMonth == 11) {
			strEnd = addStringMonth(yearmonth, 0) + "-" + "30";
		}
		if (intMonth == 2) {
			if (KqglUtil.isLeapYear(Integer.parseInt(strYear))) {
				strEnd = addStringMonth(yearmonth, 0) + "-" + "29";
			} else {
				strEnd = addStringMonth(yearmonth, 0) + "-" + "28";
			}
		}
		return strEnd;
	}

	/**
	 * 获取某天的前一天,返回如 2010-01-04
	 * @param year  2010
	 * @param month 01
	 * @param day   04
	 * @return
	 */
	public static String getLastDay(String year, String month, String day) {
		String lastday = "";

		// Day "01" steps back to the last day of the previous month, wrapping "01" months to
		// December of the prior year. Other days subtract one and re-pad: 2010, 03, 01 gives
		// 2010-02-28; 2010, 01, 01 gives 2009-12-31; 2010, 01, 10 gives 2010-01-09. Month and day
		// must be two-digit strings for the "01" tests to match.
		if ("01".equals(day)) {
			if ("01".equals(month)) {
				int lastyear = Integer.parseInt(year) - 1;
				lastday = getEndDate(lastyear+"-12", Integer.toString(lastyear),12);
			} else {
				int lastmonth = Integer.parseInt(month) - 1;
				if (lastmonth < 10) {
					lastday = getEndDate(year+"-0"+lastmonth, year, lastmonth);
				} else {// 得到某年某月的最后一天 传过来的格式为 2010-12
					lastday = getEndDate(year+"-"+lastmonth, year, lastmonth);
				}
			}
		} else {
			int tmpday = Integer.parseInt(day) - 1;
			if (tmpday < 10) {
				lastday = year + "-" + month + "-0" + tmpday;
			} else {
				lastday = year + "-" + month + "-" + tmpday;
			}
		}
		return lastday;
	}

	/**
	 * @param deptId
	 *            部门ID
	 * @param type
	 *            增加或编辑
	 * @param id
	 *            考勤设置ID
	 * @return
	 */

	public static String checkKqszOrgan(String deptId, int startYM, int endYM,
			String type, String id) {
		String sql = "";
		try {
			
			// In edit mode the setting being edited is excluded by id, so its id is added before
			// the LIKE pattern to follow placeholder order.
			if ("edit".equals(type))// 编辑的情况下
				sql ="select k.start_y, k.start_m, k.end_y, k.end_m from TZ_OA_ATTENDANCE_SET k where k.id != ? and k.organid like ? ";
			else if ("add".equals(type))// 增加的情况下
				sql = "select k.start_y, k.start_m, k.end_y, k.end_m from TZ_OA_ATTENDANCE_SET k where k.organid like ?";
			//可以选择多个部门
			String[] deptIds = deptId.split(";");
			for(int k= 0;k<deptIds.length;k++) {
				List lstConditions = new ArrayList(2);
				if ("edit".equals(type))
					lstConditions.add(id);
		        lstConditions.add("%"+deptIds[k]+"%");
		        List list = Access.getMultiList(sql, lstConditions);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						List kqsz = (List) list.get(i);
						// Year and month are joined as text, so a setting of 2010 and 03 becomes
						// 201003; this compares correctly with startYM and endYM only when months
						// are stored with two digits.
						String start = kqsz.get(0).toString()
								+ kqsz.get(1).toString();
						String end = kqsz.get(2).toString()
								+ kqsz.get(3).toString();

						// Two ranges overlap when each starts no later than the other ends. For an
						// existing 201001 to 201006 and a requested 201005 to 201008, 201008 >=
						// 201001 and 201005 <= 201006 hold, so "1" is returned.
						if (endYM >= Integer.parseInt(start)
								&& startYM <= Integer.parseInt(end))
							return "1";
					}
				}
			}	
			return "0";
		} catch (Exception ex) {

			ex.printStackTrace();
			// Any exception also yields "1", the same answer as an overlap.
			return "1";
		}
	}

	/**
	 * @param deptId
	 *            部门id
	 * @param roleCode
	 *            角色代码
	 * @param userName
	 *            当前操作用户的用户名
	 * @return 用于加载考勤周期时的考勤设置情况
	 */
	public static String getCheckResult(String deptId, String roleCode,
			String userName) {
		// The coverage check runs first, so the role lookup only happens when no setting covers
		// the current month. The results are "1" for covered, "2" for a user holding roleCode, and
		// "3" otherwise.
		boolean kqszflag = KqglUtil.checkKqsz(deptId);// 判断部门一个月中是否位于考勤设置中
		if (kqszflag)
			return "1";

		boolean authflag = KqglUtil.checkKqszAuth(roleCode, userName);// 判断当前操作人员是否具有考勤设置权限
		if (authflag)
			return "2";
		return "3";
	}

	/**
	 * @param deptId
	 *            部门ID
	 * @return 部门一个月中是否位于考勤设置中
	 */
	public static boolean checkKqsz(String deptId) {
		List timeList = new ArrayList();
		// The current month as yyyyMM is compared as text with HZSQL_CONCAT of the start and end
		// year and month columns.
		String nowDate = DateUtil.formatDateTime(new Date(System.currentTimeMillis()),"yyyyMM");
		String sql = "select * from TZ_OA_ATTENDANCE_SET s where s.organid like ? and '"+ nowDate + "' between HZSQL_CONCAT(s.start_y,s.start_m) and HZSQL_CONCAT(s.end_y,s.end_m) ";
		List lstConditions = new ArrayList(1);
        lstConditions.add("%"+deptId+"%");
		try{
			timeList = Access.getMultiList(sql, lstConditions);
			// Climbs one parent per query until a setting covers the current month. It stops with
			// false at "root_node_id", or when getParentDeptId fails and returns the empty string.
			while(timeList == null || timeList.size()==0) {
				deptId = getParentDeptId(deptId);
				if("root_node_id".equals(deptId) || "".equals(deptId)) {//连根目录部门都没有包含在内
					return false;
				} 
				List parentidList= new ArrayList(1);
				parentidList.add("%"+deptId+"%");
				timeList = Access.getMultiList(sql, parentidList);
			}
			//逐级获取上级部门看其有无考勤设置，到根目录部门仍获取不到，则算没有被考勤设置
			if(timeList!=null && timeList.size()>0) {
				return true;
			}
		}catch(Exception ex){
			// Database failures are rethrown as IllegalStateException, so callers see an error
			// rather than a false result.
			throw new IllegalStateException("检查考勤设置失败", ex);
		}
		return false;
	}

	/**
	 * @param roleCode
	 *            角色代码
	 * @param userName
	 *            当前操作用户的用户名
	 * @return 是否含有权限操作
	 */
	public static boolean checkKqszAuth(String roleCode, String userName) {
		List list = RoleUtil.getUsersByRoleCode(roleCode);
		boolean authflag = false;
		// Linear scan comparing userName with each user's name, stopping at the first match;
		// userName must not be null.
		for (int i = 0; i < list.size(); i++) {
			User user = (User) list.get(i);
			if (userName.equals(user.getName())) {
				authflag = true;
				break;
			}
		}
		return authflag;
	}


	/**
	 * 获取所有的kqsz的list
	 * 
	 * @return
	 */
	public static List getAllKqsz() {
		String sql = "select k.start_y, k.start_m, k.end_y, k.end_m,k.id,k.organid from TZ_OA_ATTENDANCE_SET k";
		List kqszList = Access.getMultiList(sql, null);
		return kqszList;
	}

	/**
	 * 获取所有的部门id
	 * 
	 * @return
	 */
	public static List getAllKqszDept() {
		String sql = "select distinct organid from TZ_OA_ATTENDANCE_SET ";
		List kqszList = Access.getMultiList(sql, null);
		return kqszList;
	}

	/**
	 * 获取相关ID的考勤月份
	 * 
	 * @param id
	 * @return
	 */
	public static ArrayList getKqszMonthById(String id) {
		ArrayList monthList = new ArrayList();
		List list = null;
		String sql = "select k.start_y, k.start_m, k.end_y, k.end_m from TZ_OA_ATTENDANCE_SET k where k.id=?";
		List lstConditions = new ArrayList(1);
        lstConditions.add(id);
		list = Access.getMultiList(sql,lstConditions);
	
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				List kqsz = (List) list.get(i);
				String sy = kqsz.get(0).toString();
				String sm = kqsz.get(1).toString();
				String ey = kqsz.get(2).toString();
				String em = kqsz.get(3).toString();
				// Every row found for the id appends its months to the same list through getKqy.
				monthList = getKqy(sy,sm,ey,em,monthList);
			}
		}
		return monthList;
	}



	/**
	 * 获取相关ID的部门id
	 * 
	 * @param id
	 * @return
	 */
	public static List getKqszDeptById(String id) {
		String sql = "select k.organid from TZ_OA_ATTENDANCE_SET k where k.id=?";
		List lstConditions = new ArrayList(1);
        lstConditions.add(id);
		List list = Access.getSingleList(sql, lstConditions);
		return list;
	}

	/**
	 * 获取所有的月份 从最小的年月开始排序
	 * @param deptId  部门ID
	 * @return
	 */
	public static ArrayList getAllKqszMonth(String deptId) {
		ArrayList monthList = new ArrayList();
		List list = null;
		try {
			String sql = "select k.start_y, k.start_m, k.end_y, k.end_m from TZ_OA_ATTENDANCE_SET k where k.organid like ? order by k.start_y,k.start_m";
			List lstConditions = new ArrayList(1);
	        lstConditions.add("%"+deptId+"%");
			list =Access.getMultiList(sql,lstConditions);
			// Same parent climb as checkKqsz. If nothing is found up to the root, the list stays
			// empty.
			while(list == null || list.size()==0) {
				deptId = getParentDeptId(deptId);
				if("root_node_id".equals(deptId) || "".equals(deptId)) {//连根目录部门都没有包含在内
					return monthList;
				}
				List parentidList= new ArrayList(1);
				parentidList.add("%"+deptId+"%");
				list = Access.getMultiList(sql, parentidList);
			}
			

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					List kqsz = (List) list.get(i);
					String sy = kqsz.get(0).toString();
					String sm = kqsz.get(1).toString();
					String ey = kqsz.get(2).toString();
					String em = kqsz.get(3).toString();
					// Rows come in start year and month order and their months are appended
					// without removing duplicates, so overlapping settings repeat months.
					monthList = getKqy(sy,sm,ey,em,monthList);
				}
			}
			return monthList;
		} catch (Exception e) {
			e.printStackTrace();
			return monthList;
		}

	}

	/**
	 * 获取指定月份日期下的所有考勤设置ID的工作日集合
	 * @param yearmonth    2010-03
	 * @param kqszid	             abcd;acfsdfadfasdfa
	 * @return
	 */
	public static List getAllKqszGzr(String yearmonth, String kqszid) {
		List gzrList = new ArrayList();
		try {
			// A null or empty yearmonth skips the query and returns the empty list.
			if (!"".equals(yearmonth) && yearmonth != null) {
				// The correlated subquery keeps a row only when no row with the same unit pattern,
				// year, month and F_DATE has a later CREATEDATE, so a day added more than once
				// appears once, as its newest row.
				String sql = "SELECT A.* FROM TZ_OA_ATTENDANCE_WORKDAY A WHERE A.UNITID like ? AND A.F_YEAR = ? " +
						"AND A.F_MONTH = ? AND " +
						"(SELECT COUNT(*) FROM TZ_OA_ATTENDANCE_WORKDAY " +
						"WHERE UNITID like ? AND F_YEAR = ? AND F_MONTH = ? " +
						"AND F_DATE = A.F_DATE AND CREATEDATE>A.CREATEDATE)=0 order by A.f_date asc";
				// The six parameters fill both halves of the query in the same order: pattern,
				// year and month twice.
				List objList = new ArrayList(6);
				objList.add("%"+kqszid+"%");
				objList.add(yearmonth.split("-")[0]);
				objList.add(yearmonth.split("-")[1]);
				objList.add("%"+kqszid+"%");
				objList.add(yearmonth.split("-")[0]);
				objList.add(yearmonth.split("-")[1]);
				gzrList = Access.getMultiObject(sql, objList, Kqgzr.class);
				// When the unit has no rows for that month, the same query is repeated for each
				// ancestor until rows appear or the root or an empty parent is reached.
				while(gzrList == null || gzrList.size()==0) {
					kqszid = getParentDeptId(kqszid);
					if("root_node_id".equals(kqszid) || "".equals(kqszid)) {
						return gzrList;
					}
					List parentidList= new ArrayList(6);
					parentidList.add("%"+kqszid+"%");
					parentidList.add(yearmonth.split("-")[0]);
					parentidList.add(yearmonth.split("-")[1]);
					parentidList.add("%"+kqszid+"%");
					parentidList.add(yearmonth.split("-")[0]);
					parentidList.add(yearmonth.split("-")[1]);
					gzrList = Access.getMultiObject(sql, parentidList, Kqgzr.class);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalStateException("获取工作日失败", ex);
		}
		return gzrList;
	}

	/**
	 * 将时间格式化成分钟
	 * @param time 如2:09或9两种格式
	 * @return
	 */
	public static int getFormatTime(String time) {
		// 1500 is returned for every invalid input; it is larger than 24 * 60 = 1440, the largest
		// valid result.
		int errTime = 1500;
		try {
			// Without a colon the value is whole hours; with one it is hours and the part after
			// the colon. For example, "9" gives 540, "2:09" gives 129, and "25" or "2:61" gives
			// 1500. Hours 0 to 24 and the second part 0 to 60 are accepted inclusively.
			if (time.indexOf(":") == -1) {
				if (Integer.parseInt(time) < 0 || Integer.parseInt(time) > 24) {
					return errTime;
				} else {
					return Integer.parseInt(time) * 60;
				}
			} else {
				String hour = time.split(":")[0];
				String second = time.split(":")[1];
				if (Integer.parseInt(hour) < 0 || Integer.parseInt(hour) > 24) {
					return errTime;
				} else {
					if (Integer.parseInt(second) < 0
							|| Integer.parseInt(second) > 60) {
						return errTime;
					} else {
						return (Integer.parseInt(hour) * 60 + Integer
								.parseInt(second));
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return errTime;
	}
	
	/**
	 *  获取该部门的直接上级部门
	 * @param deptId
	 * @return  部门ID
	 */
	
	public static String  getParentDeptId(String deptId){
		 String sql = "select d.parent_id from TO_HORIZON_dept d where d.id = ?";
		 List lstConditions = new ArrayList(1);
	     lstConditions.add(deptId);
		// Any failure, including no row for deptId, yields the empty string, which the climbing
		// loops treat like the root and stop on.
		try{
				List list = Access.getSingleList(sql, lstConditions);
				return (list.get(0)).toString();
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * 依据考勤设置的起始、结束年月份，返回这个范围的所有月份
	 * @param sy
	 * @param sm
	 * @param ey
	 * @param em
	 * @param monthList
	 * @return
	 */
	public static ArrayList getKqy(String sy, String sm, String ey, String em, ArrayList monthList){
		// Appends to and returns the list passed in. Within one year a single month is added
		// exactly as given, otherwise sm to em padded. Across years the first year runs sm to 12,
		// the last 1 to em, and years between all 12. For example 2010, 11 to 2011, 02 gives
		// 2010-11, 2010-12, 2011-01, 2011-02.
		if(sy.equals(ey)){
			if(sm.equals(em)){
				monthList.add(sy + "-" + sm); 
			}else{
				for(int j = Integer.parseInt( sm);j <= Integer.parseInt( em) ;j++){
					if(Integer.toString(j).length()!=2){
						monthList.add(sy + "-0" + j); 
					}else{
						monthList.add(sy + "-" + j); 
					}
				}
			}
		}else{
			for(int j = Integer.parseInt( sy);j <= Integer.parseInt( ey) ;j++){
				if(j==Integer.parseInt( sy)){
					for(int k = Integer.parseInt( sm);k <= 12;k++){
						if(Integer.toString(k).length()!=2){
							monthList.add(j + "-0" + k);
						}else{
							monthList.add(j + "-" + k);
						}
					}
				}else if(j==Integer.parseInt( ey)){
					for(int k = 1;k <= Integer.parseInt( em);k++){
						if(Integer.toString(k).length()!=2){
							monthList.add(j + "-0" + k);
						}else{
							monthList.add(j + "-" + k);
						}
					}
				}else{
					for(int k = 1;k <= 12;k++){
						if(Integer.toString(k).length()!=2){
							monthList.add(j + "-0" + k);
						}else{
							monthList.add(j + "-" + k);
						}
					}
				}	
			}
		}
		return monthList;
	}
}
