/*
 * Checks the work calendar: storing and removing single workdays, generating the weekdays of an
 * attendance setting, and finding a setting's months and days from a department. Tests drive the
 * kqgl actions through a WebTestSupport.Browser or call KqglUtil directly, then read
 * TZ_OA_ATTENDANCE_WORKDAY back through Access. Each database test inserts its own settings and
 * department rows with ids starting i4a_, and most remove their setting again through deleteGzr.
 * monthAndTimeRules touches no table and only checks the date and time helpers.
 */
package com.evtetec.framework.workcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/**
 * 工作日历
 */
public class KqglTest {

	/**
	 * Counts the workday rows stored under one unitid string; for a generated setting that string
	 * is the whole semicolon-joined department list, as in i4a_kq1;i4a_kq2.
	 */
	private static int days(String unitid) {
		return Access.getRsCount("select f_date from TZ_OA_ATTENDANCE_WORKDAY where unitid='" + unitid + "'", null);
	}

	@Test
	public void marksAndUnmarksAWorkday() throws Exception {
		WebTestSupport.Browser browser = new WebTestSupport.Browser();
		// Marking day 5 of 2026-12 stores the year, the month and the full date 2026-12-05 in a
		// single row for the unit.
		browser.get("/kqgl/saveGzr.action?loginName=admin&unitid=i4a_u&yearmonth=2026-12&dayNum=5");
		assertEquals(Arrays.asList("2026", "12", "2026-12-05"),
				Access.getSingleList("select f_year,f_month,f_date from TZ_OA_ATTENDANCE_WORKDAY where unitid='i4a_u'", null));
		browser.get("/kqgl/deleteGzr.action?unitid=i4a_u&yearmonth=2026-12&dayNum=5");
		assertEquals(0, days("i4a_u"));

		// dayNum 105 can be no day of a month, so the page shows the parameter error instead of
		// storing a row; the next request, with an empty unitid, gets the no-setting message.
		String page = browser.get("/kqgl/saveGzr.action?unitid=i4a_u&yearmonth=2026-12&dayNum=105");
		assertTrue(page, page.contains("参数传递不正确!"));
		page = browser.get("/kqgl/deleteGzr.action?unitid=&yearmonth=2026-12&dayNum=5");
		assertTrue(page, page.contains("没有获得考勤设置数据！"));
	}

	@Test
	public void generatesWeekdaysOfASettingAndFindsThemFromASubDepartment() throws Exception {
		WebTestSupport.start();
		// The setting covers February to March 2027 for two departments; i4a_kq3 is placed under
		// i4a_kq1 so that lookups can start from a department with no setting of its own.
		assertTrue(Access.executeUpdate("insert into TZ_OA_ATTENDANCE_SET values ('i4a_ks','i4a_kq1;i4a_kq2','2027','02','2027','03')", null));
		assertTrue(Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_code,dept_name,parent_id) values ('i4a_kq1','i4a_kq1','考勤部','root_node_id'),"
				+ "('i4a_kq3','i4a_kq3','考勤科','i4a_kq1')", null));
		assertEquals("1", KqglUtil.createGzr("i4a_kq1;i4a_kq2", "2027", "02", "2027", "03", "add", null));
		// Weekdays only: February 2027 starts on a Monday and has exactly 4 weeks, so 20; March
		// 2027 also starts on a Monday and has 4 weeks plus Monday to Wednesday, so 23.
		assertEquals(20 + 23, days("i4a_kq1;i4a_kq2"));
		// i4a_kq3 has no setting of its own, yet it gets the 20 February days of its parent
		// i4a_kq1.
		assertEquals(20, KqglUtil.getAllKqszGzr("2027-02", "i4a_kq3").size());
		assertEquals(Arrays.asList("2027-02", "2027-03"), KqglUtil.getAllKqszMonth("i4a_kq3"));
		// 202701 to 202702 overlaps the stored setting for i4a_kq2: "add" reports "1", while
		// "edit" that passes the setting's own id i4a_ks reports "0", so the edited setting does
		// not count against itself.
		assertEquals("1", KqglUtil.checkKqszOrgan("i4a_kq2", 202701, 202702, "add", null));
		assertEquals("0", KqglUtil.checkKqszOrgan("i4a_kq2", 202701, 202702, "edit", "i4a_ks"));
		// Deleting by setting id also removes the workdays generated for its departments, as the
		// zero count shows.
		assertTrue(KqglUtil.deleteGzr("i4a_ks"));
		assertEquals(0, days("i4a_kq1;i4a_kq2"));
	}

	@Test
	public void rootAndUnknownDepartmentsGetNoSettingOfAnotherDepartment() throws Exception {
		WebTestSupport.start();
		// The setting spans all twelve months of the current year, but workdays are generated for
		// January only.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(Access.executeUpdate("insert into TZ_OA_ATTENDANCE_SET values ('i4a_kr','i4a_kra','" + year + "','01','" + year + "','12')", null));
		assertTrue(Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_code,dept_name,parent_id) values ('i4a_kra','i4a_kra','考勤甲','root_node_id'),"
				+ "('i4a_krb','i4a_krb','考勤乙','i4a_kra')", null));
		assertEquals("1", KqglUtil.createGzr("i4a_kra", String.valueOf(year), "01", String.valueOf(year), "01", "add", null));
		String january = year + "-01";
		// root_node_id is the parent of i4a_kra, yet neither it nor an unknown id finds a setting,
		// a month or a day.
		assertFalse(KqglUtil.checkKqsz("root_node_id"));
		assertFalse(KqglUtil.checkKqsz("i4a_nosuch"));
		assertEquals(0, KqglUtil.getAllKqszMonth("root_node_id").size());
		assertEquals(0, KqglUtil.getAllKqszGzr(january, "root_node_id").size());
		assertTrue(KqglUtil.checkKqsz("i4a_krb"));
		// i4a_krb inherits its parent's twelve months and exactly the January days stored for
		// i4a_kra.
		assertEquals(12, KqglUtil.getAllKqszMonth("i4a_krb").size());
		assertEquals(days("i4a_kra"), KqglUtil.getAllKqszGzr(january, "i4a_krb").size());
		assertTrue(KqglUtil.deleteGzr("i4a_kr"));
	}

	@Test
	public void monthAndTimeRules() {
		// getKqy lists every month from start to end inclusive, also across a year end; the
		// unpadded end month "2" still comes out as "2027-02".
		assertEquals(Arrays.asList("2026-03"), KqglUtil.getKqy("2026", "03", "2026", "03", new ArrayList()));
		assertEquals(Arrays.asList("2026-11", "2026-12", "2027-01", "2027-02"), KqglUtil.getKqy("2026", "11", "2027", "2", new ArrayList()));
		// Leap years count: 2028 is divisible by 4, so February ends on the 29th; 2100 is
		// divisible by 100 but not by 400, so it ends on the 28th.
		assertEquals(Arrays.asList("2028-02-29", "2100-02-28", "2026-04-30", "2026-12-31"), Arrays.asList(
				KqglUtil.getEndDate("2028-02", "2028", 2), KqglUtil.getEndDate("2100-02", "2100", 2),
				KqglUtil.getEndDate("2026-04", "2026", 4), KqglUtil.getEndDate("2026-12", "2026", 12)));
		// getLastDay gives the day before the given date: 2026-01-01 gives 2025-12-31, 2026-03-01
		// gives 2026-02-28, and 2026-03-10 gives 2026-03-09.
		assertEquals(Arrays.asList("2025-12-31", "2026-02-28", "2026-10-31", "2026-03-09"), Arrays.asList(
				KqglUtil.getLastDay("2026", "01", "01"), KqglUtil.getLastDay("2026", "03", "01"),
				KqglUtil.getLastDay("2026", "11", "01"), KqglUtil.getLastDay("2026", "03", "10")));
		// Times become minutes since midnight: 8:30 gives 8*60+30=510, and a bare "9" gives 540.
		// Hour 25, minute 61 and non-numeric text all give 1500, which is 25*60.
		assertEquals(Arrays.asList(510, 540, 1500, 1500, 1500), Arrays.asList(KqglUtil.getFormatTime("8:30"),
				KqglUtil.getFormatTime("9"), KqglUtil.getFormatTime("25"), KqglUtil.getFormatTime("8:61"), KqglUtil.getFormatTime("x")));
	}

	@Test
	public void leaderAndSettingRightComeFromTheOrganisation() throws Exception {
		WebTestSupport.start();
		assertTrue(Access.executeUpdate("insert into TO_HORIZON_USER(id,name,login_name) values ('i4a_kl','考勤负责人','i4a_kl')", null));
		// Department i4a_kld has two manager rows: type F for i4a_kl and type A for admin. Only
		// the F row makes isLeader true.
		assertTrue(Access.executeUpdate("insert into TOR_HORIZON_ORG_MANAGER(id,user_id,org_id,org_type,manage_type) values"
				+ " ('i4a_klm','i4a_kl','i4a_kld','D','F'),('i4a_kla','admin','i4a_kld','D','A')", null));
		assertTrue(KqglUtil.isLeader("i4a_kld", "i4a_kl"));
		assertFalse(KqglUtil.isLeader("i4a_kld", "admin"));
		assertFalse(KqglUtil.isLeader("i4a_none", "i4a_kl"));
		// The right is granted for the role name 系统管理员 but not for 考勤负责人.
		assertTrue(KqglUtil.checkKqszAuth("SYSTEM_ADMINISTRATOR", "系统管理员"));
		assertFalse(KqglUtil.checkKqszAuth("SYSTEM_ADMINISTRATOR", "考勤负责人"));
	}
}
