/*
 * Handles two request actions that add or remove a single day row in TZ_OA_ATTENDANCE_WORKDAY for
 * one unit. Both read unitid, yearmonth and dayNum from the current Context. If any of them is
 * null or empty, they return "error" with a message. Otherwise they build the day as yearmonth
 * plus a two-digit day, and return "success" only when the database call reports success.
 */
package com.evtetec.framework.workcalendar;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class KqglAction  {
	private static Logger logger = Logger.getLogger(KqglAction.class.getName());
	/**
	 * Matches on the exact F_DATE text, so the date built in deleteGzr must have the same padded
	 * yyyy-MM-dd form that saveGzr stores.
	 */
	private static final String DEL_KQGZR_BY_UNITID_FDATE = "delete from TZ_OA_ATTENDANCE_WORKDAY where UNITID=? and F_DATE=?";

	/**
	 * the result from action
	 */
	private static final String EXEC_SUCCESS = "success";
	private static final String EXEC_FAIL = "error";

	// 上下班时间更新
	String mysql = "update TZ_OA_ATTENDANCE_WORKDAY set SBEGINTIME=?,SENDTIME=?,XBEGINTIME=?,XENDTIME=? where F_year=? and F_month=?";
	
	/**
	 * 新增一条工作日记录
	 * 返回编辑结果到前端页面
	 * @return the execution result
	 */
	public String saveGzr() {
		Context context = ContextFactory.getContext();
		String unitid = context.getParameter("unitid");
		String yearmonth = context.getParameter("yearmonth");
		String dayNum = context.getParameter("dayNum");
		if (unitid == null || "".equals(unitid)) {
			context.setMessage("没有获得考勤设置数据！");
			return EXEC_FAIL;
		}
		if (yearmonth == null || "".equals(yearmonth)) {
			context.setMessage("没有获得考勤设置数据！");
			return EXEC_FAIL;
		}
		if (dayNum == null || "".equals(dayNum)) {
			context.setMessage("没有获得考勤设置数据！");
			return EXEC_FAIL;
		}
		
		String nowdate = DateUtil.formatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
		Kqgzr kqgzr = new Kqgzr();
		
		kqgzr.setId(Access.getUUID());
		kqgzr.setUnitid(unitid);
		kqgzr.setCreatedate(nowdate);
		// yearmonth must contain a dash: the year is the part before it and the month the part
		// after, so 2010-03 gives 2010 and 03.
		kqgzr.setFYear(yearmonth.split("-")[0]);
		kqgzr.setFMonth(yearmonth.split("-")[1]);
		// One-digit days are zero-padded: yearmonth 2010-03 with dayNum 5 gives 2010-03-05, and
		// with 15 gives 2010-03-15. Three or more characters end with "error".
		if(dayNum.length() == 1) {
			kqgzr.setFDate(yearmonth + "-0" + dayNum);
		} else if(dayNum.length() == 2) {
			kqgzr.setFDate(yearmonth + "-" + dayNum);
		} else {
			context.setMessage("参数传递不正确!");
			return EXEC_FAIL;
		}
		LinkedHashMap map = new LinkedHashMap(1);
		// The save call takes a map keyed by table name; here it holds one record, while createGzr
		// passes a list of them.
		map.put("TZ_OA_ATTENDANCE_WORKDAY", kqgzr);
		boolean f = Access.saveObjectData(map);
		if (!f) {
			context.setMessage("保存操作失败!");
			
			return EXEC_FAIL;
		}
		
		return EXEC_SUCCESS;
	}

	public String deleteGzr() {
		Context context = ContextFactory.getContext();
		String unitid = context.getParameter("unitid");
		String yearmonth = context.getParameter("yearmonth");
		String dayNum = context.getParameter("dayNum");
		if (unitid == null || "".equals(unitid)) {
			context.setMessage("没有获得考勤设置数据！");
			return EXEC_FAIL;
		}
		if (yearmonth == null || "".equals(yearmonth)) {
			context.setMessage("没有获得考勤设置数据！");
			return EXEC_FAIL;
		}
		if (dayNum == null || "".equals(dayNum)) {
			context.setMessage("没有获得考勤设置数据！");
			return EXEC_FAIL;
		}
		
		List objList = new ArrayList(2);
		// Parameter order follows the placeholders: unitid first, then the padded date.
		objList.add(unitid);
		if(dayNum.length() == 1) {
			objList.add(yearmonth + "-0" + dayNum);
		} else if(dayNum.length() == 2) {
			objList.add(yearmonth + "-" + dayNum);
		} else {
			context.setMessage("参数传递不正确!");
			return EXEC_FAIL;
		}
		
		if (!Access.executeUpdate(DEL_KQGZR_BY_UNITID_FDATE, objList)) {
			context.setMessage("删除操作失败!");
			
			return EXEC_FAIL;
		}

		return EXEC_SUCCESS;
	}
}
