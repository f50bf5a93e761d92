/*
 * Tests the workflow statistics queries for a day, month, quarter, year and custom range. The
 * output is grouped by department (type 1), by template (type 0), by person (type 2), by flow
 * status (type 3) and by node (type 4). rows() starts the web support once and seeds departments,
 * user links, tasks, and log entries on both sides of each period boundary. It also seeds
 * instances and tracks, and all three tests share the static browser.
 */
package com.evtetec.common.workpiece;

import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 按日、月、季、年、自定义时段的流程统计
 */
public class WorkPieceQueryTest {

	private static WebTestSupport.Browser browser = new WebTestSupport.Browser();

	@BeforeClass
	public static void rows() throws Exception {
		WebTestSupport.start();
		// wpd3's name contains "&" so the template view's HTML escaping can be checked.
		exec("insert into TO_HORIZON_DEPT (id,dept_code,dept_name,parent_id) values ('wpd1','wpd1','统计一部','root_node_id'),('wpd2','wpd2','统计二部','root_node_id'),('wpd3','wpd3','研发&测试部','root_node_id')",
				"insert into TOR_HORIZON_USER_DEPT (id,user_id,dept_id) values ('wpud1','wpu1','wpd1'),('wpud2','wpu2','wpd2'),('wpud3','wpu3','wpd3')",
				"insert into tw_hz_task (id,workid,status) values ('wpk1','wpw1',3),('wpk2','wpw2',1)",
				// wpu1 在各时段边界内外各有一条，wpu3 不在人员列表中
				"insert into tw_hz_log (id,workid,trackid,flowid,flowname,nodeid,nodename,userid,action,actiontime,isover,limittime,dotimemin) values "
						+ "('wpl1','wpw1','t','wpf1','统计请假','Start','发起','wpu1','submit','2031-02-10 10:00:00',0,'1日','30'),"
						+ "('wpl2','wpw1','t','wpf1','统计请假','N2','审批','wpu2','submit','2031-02-10 11:00:00',1,'2日','90'),"
						+ "('wpl3','wpw2','t','wpf2','统计报销','N2','审批','wpu1','submit','2031-02-28 10:00:00',0,'2日','20日'),"
						+ "('wpl4','wpw2','t','wpf2','统计报销','Start','发起','wpu1','submit','2031-03-15 10:00:00',0,'1日','10'),"
						+ "('wpl5','wpw2','t','wpf2','统计报销','N2','审批','wpu1','submit','2031-04-01 10:00:00',0,'2日','1'),"
						+ "('wpl6','wpw2','t','wpf2','统计报销','N2','审批','wpu1','submit','2031-12-31 10:00:00',0,'2日','1'),"
						+ "('wpl7','wpw2','t','wpf2','统计报销','N2','审批','wpu1','submit','2032-01-01 10:00:00',0,'2日','1'),"
						+ "('wpl8','wpw1','t','wpf1','统计请假','N2','审批','wpu1','save','2031-02-10 12:00:00',0,'2日','1'),"
						+ "('wpl9','wpw1','t','wpf1','统计请假','N2','审批','wpu3','submit','2031-02-10 12:00:00',0,'2日','1')",
				"insert into tw_hz_instance (id,flowid,flowname,created) values ('wpw1','wpf1','统计请假','2031-02-10 09:00:00'),('wpw2','wpf2','统计报销','2031-02-28 09:00:00')",
				"insert into tw_hz_track (id,workid,flowstatus) values ('wpt1','wpw1',100),('wpt2','wpw1',130),('wpt3','wpw2',100),('wpt4','wpw2',170)");
	}

	private static void exec(String... sqls) {
		for (String sql : sqls) {
			// Each seed statement must report success, so a failing insert stops the class at
			// once.
			assertTrue(sql, Access.executeUpdate(sql, null));
		}
	}

	private static String cells(String... values) {
		StringBuffer sb = new StringBuffer("<tr>");
		for (int i = 0; i < values.length; i++) {
			// The first two cells, name and total, are left-aligned and the remaining counts
			// centered, matching the page's markup.
			sb.append("<td align=\"").append(i < 2 ? "left" : "center").append("\">").append(values[i]).append("</td>");
		}
		return sb.append("</tr>").toString();
	}

	@Test
	public void monthlyStatisticByDepartment() throws Exception {
		// Worked example: wpd1 holds wpu1, whose submitted entries this month are wpl1 (a Start
		// node, on task status 3) and wpl3, giving 2, 1, 1, 2; wpl8 is a save. wpd2 holds wpu2
		// with only wpl2 (isover 1, on task status 3), giving 1, 0, 1, 0.
		String page = browser.get("/workpiece/yuebaoQuery.action?loginName=admin&type=1&year=2031&month=02&deptId=D_wpd1;D_wpd2");
		// 部门名称、总数、启动、超期（任务状态 3）、正常（isover=0）；保存的日志不计
		assertTrue(page, page.contains("<th align=\"left\">部门名称</th>") && page.contains(cells("统计一部", "2", "1", "1", "2"))
				&& page.contains(cells("统计二部", "1", "0", "1", "0")) && page.contains("共 2 条"));
		// 按模板统计（type 0）是一段 HTML
		page = browser.get("/workpiece/yuebaoQuery.action?type=0&year=2031&month=02&deptId=D_wpd1;D_wpd2");
		// The template view must show the flow followed by exactly four single-digit cells.
		assertTrue(page, page.matches("(?s).*<td class='t_rb'>统计请假</td>(<td class='t_rb' align=center>\\d</td>){4}</tr>.*"));
		// 部门名按 HTML 文本输出
		page = browser.get("/workpiece/yuebaoQuery.action?type=0&year=2031&month=02&deptId=D_wpd3");
		// The "&" in the department name must appear as &amp;.
		assertTrue(page, page.contains("style='text-align:center'>研发&amp;测试部</th>"));
	}

	@Test
	public void timeRangesPerPeriodAndPeopleList() throws Exception {
		// The U_ prefix marks user ids in the list; wpu3 is not listed.
		String q = "type=2&peopleId=U_wpu1;U_wpu2&";
		// 日：当天；人员列表去掉 U_ 前缀，列表外的 wpu3 不计
		String page = browser.get("/workpiece/ribaoQuery.action?" + q + "startDate=2031/02/10");
		// On that day wpu1 counts only wpl1, as wpl8 is a save, giving 1, 1, 1, 1; wpu2 counts
		// wpl2, giving 1, 0, 1, 0.
		assertTrue(page, page.contains(cells("wpu1", "1", "1", "1", "1")) && page.contains(cells("wpu2", "1", "0", "1", "0")) && !page.contains(">wpu3<"));
		// 月：到 28 日，不含 3 月
		page = browser.get("/workpiece/yuebaoQuery.action?" + q + "year=2031&month=02");
		assertTrue(page, page.contains(cells("wpu1", "2", "1", "1", "2")));
		// A month without a leading zero must give the same totals as "02".
		page = browser.get("/workpiece/yuebaoQuery.action?" + q + "year=2031&month=2");
		assertTrue(page, page.contains(cells("wpu1", "2", "1", "1", "2")));
		// 季：1 季度含 3 月，不含 4 月 1 日
		page = browser.get("/workpiece/jibaoQuery.action?" + q + "year=2031&season=1");
		// The quarter adds wpl4, a Start node on a status-1 task, so wpu1 has total 3, started 2,
		// overdue 1, normal 3; wpl5 falls on the next quarter's first day.
		assertTrue(page, page.contains(cells("wpu1", "3", "2", "1", "3")));
		// 年：含 12 月 31 日，不含次年
		page = browser.get("/workpiece/nianbaoQuery.action?" + q + "year=2031");
		// The year covers wpl1, wpl3, wpl4, wpl5 and wpl6, so the total is 5; wpl7 falls in the
		// next year.
		assertTrue(page, page.contains(cells("wpu1", "5", "2", "1", "5")));
		// 自定义：起止两日都含
		page = browser.get("/workpiece/zidingQuery.action?" + q + "startDate=2031-02-28&endDate=2031-03-15");
		// The range's first and last days catch wpl3 and wpl4, both on status-1 tasks, giving 2,
		// 1, 0, 2; wpu2 has no entry in range, so there is no row for it.
		assertTrue(page, page.contains(cells("wpu1", "2", "1", "0", "2")) && !page.contains(">wpu2<"));
		// 空日期：无数据
		page = browser.get("/workpiece/ribaoQuery.action?" + q + "startDate=");
		assertTrue(page, page.contains("没有统计数据"));
	}

	@Test
	public void flowStatusAndNodeSummary() throws Exception {
		// 流转情况：按轨迹状态计数（100 启动、130 退回、170 结束）
		String page = browser.get("/workpiece/nianbaoQuery.action?type=3&year=2031&flowId=wpf1;wpf2");
		// wpw1's tracks have statuses 100 and 130 and wpw2's 100 and 170, so each flow's row
		// counts its own two tracks.
		assertTrue(page, page.contains("<td align=\"left\">统计请假</td><td align=\"center\">1</td><td align=\"center\">0</td><td align=\"center\">0</td><td align=\"center\">1</td>")
				&& page.contains("<td align=\"left\">统计报销</td><td align=\"center\">1</td><td align=\"center\">0</td><td align=\"center\">0</td><td align=\"center\">0</td><td align=\"center\">0</td><td align=\"center\">1</td>"));
		// 节点汇总：流程条件在时间条件之前；平均时间去掉“日”（(90+20+1)/3），超期按 isover
		page = browser.get("/workpiece/zidingQuery.action?type=4&startDate=2031-02-01&endDate=2031-02-28&flowId=wpf1;wpf2");
		// 37.0 is 111/3; the one isover=1 entry, wpl2, gives overdue 1 and leaves 2. The single
		// Start entry gives 30.0, 0, 1.
		assertTrue(page, page.contains(cells("审批", "2日", "37.0", "1", "2")) && page.contains(cells("发起", "1日", "30.0", "0", "1")));
	}
}
