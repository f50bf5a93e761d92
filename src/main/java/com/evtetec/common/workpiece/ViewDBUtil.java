/*
 * Builds workflow statistics reports for the current tenant from the workflow log, task, track and
 * instance tables. statToJava reads a report type from para[0] and hands a fresh ViewShowVO to one
 * of five builders. The builders assemble parameterised SQL from the same positional para list:
 * para[1] to para[3] choose a time window through getTimeWhere and getTimeParams, para[4] holds
 * flow ids, para[5] department ids and para[6] user ids, each expanded by getSQLWhere and
 * getSQLParams. Each builder sets the total record count on the context's Pages before fetching a
 * page. It then fills the VO with header descriptors and ViewDataVO rows, or for type 0 a single
 * HTML table string.
 */
package com.evtetec.common.workpiece;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewDBUtil {

	/**
	 * para[0] selects the report, and an unparsable value falls back to 0. A type outside 0 to 4
	 * returns a VO that carries only the tenant code as its database identifier, with no headers
	 * or data.
	 */
	public ViewShowVO statToJava(List para) {
		Integer statType = 0;
		try {
			statType = Integer.parseInt(para.get(0).toString());
		} catch (Exception e) {
		}
		ViewShowVO vshow = new ViewShowVO();
		vshow.setDbIdentifier(ContextFactory.getContext().getTenantCode());
		switch (statType) {
		case 0:
			getStatList0(para, vshow);
			break;
		case 1:
			getStatList1(para, vshow);
			break;
		case 2:
			getStatList2(para, vshow);
			break;
		case 3:
			getStatList3(para, vshow);
			break;
		case 4:
			getStatList4(para, vshow);
			break;
		}
		return vshow;
	}

	// 按模板统计
	@SuppressWarnings("unchecked")
	private void getStatList0(List para, ViewShowVO vshow) {
		// Three queries share one filter tail. deptSQL gives the department columns. sql gives,
		// per flow and department, the count of log entries at the Start node (draft) and at any
		// other node (norm). flowSql gives the distinct flows that become table rows.
		String deptSQL = "select distinct c.dept_name from tw_hz_log a,TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c where a.userid = b.user_id and c.id = b.dept_id";
		String sql = "select a.flowid,a.flowname,c.dept_name,c.id,sum(case when a.NODEID='Start' then 1 else 0 end) as draft,sum(case when a.NODEID='Start' then 0 else 1 end) as norm " + "  from tw_hz_log a,TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c where  a.userid = b.user_id  and c.id = b.dept_id  and (a.flowname is not null) and a.action!='save' ";
		String flowSql = "select distinct a.flowid,a.flowname  from tw_hz_log a,TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c where  a.userid = b.user_id  and c.id = b.dept_id  and (a.flowname is not null) and a.action!='save' ";
		// Filters are appended in time, department, flow order, and params is filled in that same
		// order, so all three queries can bind one list.
		deptSQL += getTimeWhere(para, "a.actiontime");
		sql += getTimeWhere(para, "a.actiontime");
		flowSql += getTimeWhere(para, "a.actiontime");
		String depts = getSQLWhere(para.get(5).toString(), " and c.id ");
		deptSQL += depts;
		sql += depts;
		flowSql += depts;
		String flowids = getSQLWhere(para.get(4).toString(), " and a.flowid ");
		deptSQL += flowids;
		sql += flowids;
		flowSql += flowids;
		sql += " group by a.flowid,a.flowname,c.dept_name,c.id order by flowname";
		List params = new ArrayList();
		params.addAll(getTimeParams(para));
		params.addAll(getSQLParams(para.get(5).toString()));
		params.addAll(getSQLParams(para.get(4).toString()));

		System.out.println(deptSQL);
		List deptList = Access.getMultiMap(deptSQL, params, vshow.getDbIdentifier());
		// 创建分页
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();
		// Paging counts distinct flows, so a page holds a number of flow rows. Departments and
		// per-department counts are fetched in full and matched to the page's flows below.
		pages.setTotalRecordNumber(Access.getRsCount(flowSql, params, vshow.getDbIdentifier()));
		List resList = Access.getMultiMap(sql, params, vshow.getDbIdentifier());
		List<Map> flownameList = (List<Map>) Access.getPagingMap(flowSql, params, pages, vshow.getDbIdentifier());
		
		// With no departments or no counts, the datalist is left unset.
		if (!deptList.isEmpty() && !resList.isEmpty()) {

			String[] dept = new String[deptList.size()];
			String head1 = "";
			String head2 = "";
			for (int i = 0, n = deptList.size(); i < n; i++) {
				Map map = (Map) deptList.get(i);
				dept[i] = (String) map.get("dept_name");
				head1 += "<th class='t_rb' colspan='2' style='text-align:center'>" + StringUtil.encode(dept[i]) + "</th>";
				head2 += "<th class='t_rb' style='text-align:center'>启动</th><th class='t_rb' style='text-align:center'>参与</th>";
			}

			// Maps flowname to an inner map of department name to a two-item list [draft, norm],
			// keeping the page order of flows.
			LinkedHashMap lhm = new LinkedHashMap();
			for (Map flownametmpMap : flownameList) {
				String flowname = (String) flownametmpMap.get("flowname");
				String flowid = (String) flownametmpMap.get("flowid");
				for (int i = 0, n = resList.size(); i < n; i++) {
					Map tmpMap = (Map) resList.get(i);
					// Every count row is scanned for each paged flow, so cost grows with the flows
					// on the page times the result rows.
					if (!flowid.equals(tmpMap.get("flowid")))
						continue;

					LinkedHashMap tmplhm = (LinkedHashMap) lhm.get(flowname);
					if (tmplhm == null) {
						tmplhm = new LinkedHashMap();
						lhm.put(flowname, tmplhm);
					}
					String deptname = (String) tmpMap.get("dept_name");
					List tmpList = new ArrayList(2);
					tmpList.add(tmpMap.get("draft"));
					tmpList.add(tmpMap.get("norm"));
					tmplhm.put(deptname, tmpList);
				}
			}
			StringBuffer sb = new StringBuffer();
			// The flow-name column width is 100 divided by the department count plus one, in
			// integer arithmetic; with 3 departments it is 25%.
			sb.append("<table class='sort-table' border='0'><thead><tr><th class='t_rb' rowspan=2 width='").append(100 / (dept.length + 1)).append("%'>").append("流程名</th>").append(head1).append("</tr><tr>").append(head2).append("</tr></thead>").append("<tbody>");

			int index = 0;
			for (Iterator iter = lhm.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				// Rows alternate between two CSS classes by even and odd position.
				String className = (index % 2 == 0 ? "vw_data_tr1" : "vw_data_tr2");
				sb.append("<tr class='").append(className + "'>").append("<td class='t_rb'>").append(StringUtil.encode(key)).append("</td>");
				LinkedHashMap tmplhm = (LinkedHashMap) lhm.get(key);
				for (int i = 0, n = dept.length; i < n; i++) {
					List tmplst = (List) tmplhm.get(dept[i]);
					// A department with no entries for this flow shows 0 in both cells.
					if (tmplst == null || tmplst.isEmpty()) {
						sb.append("<td class='t_rb' align=center>").append(0).append("</td><td class='t_rb' align=center>").append(0).append("</td>");
					} else {
						sb.append("<td class='t_rb' align=center>").append(tmplst.get(0)).append("</td><td class='t_rb' align=center>").append(tmplst.get(1)).append("</td>");
					}
				}
				sb.append("</tr>");
				index++;
			}
			sb.append("</tbody></table></div></div></div>");
			// The whole table goes in as the only datalist entry.
			List backlst = new ArrayList(1);
			backlst.add(sb.toString());
			vshow.setDatalist(backlst);
		}
	}

	// 按部门统计
	private void getStatList1(List para, ViewShowVO vshow) {
		// Per department, this counts total log entries, entries at the Start node, entries whose
		// task status is 3, and entries with isover 0. Rows are joined through the
		// user-to-department and task tables, and save actions are excluded.
		String sql = "select d.dept_name,d.id ,count(t.id) as num, "
				+ "sum(case when t.NODEID='Start' then 1 else 0 end) as draft, "
				+ "sum(case when k.status=3 then 1 else 0 end) as overtime, "
				+ "sum(case when t.isover=0 then 1 else 0 end) as norm "
				+ "from tw_hz_log t,TOR_HORIZON_USER_DEPT ud, TO_HORIZON_dept d, TW_HZ_Task k "
				+ "where t.userid=ud.user_id and t.workid = k.workid and ud.dept_id=d.id "
				+ " and t.action!='save' ";

		// 拼接where条件
		sql += getTimeWhere(para, "t.actiontime");
		String depts = getSQLWhere(para.get(5).toString(), " and d.id ");
		sql += depts;
		sql += " group by d.dept_name,d.id";
		List params = new ArrayList();
		params.addAll(getTimeParams(para));
		params.addAll(getSQLParams(para.get(5).toString()));
		// 拼接头
		List hlst = vshow.getHeadlist();
		if (hlst == null) {
			hlst = new ArrayList();
			vshow.setHeadlist(hlst);
		}
		hlst.add(createVHV("left", "col1", "部门名称", 0, false));
		hlst.add(createVHV("left", "col2", "总数", 0, false));
		hlst.add(createVHV("center", "col3", "启动", 0, false));
		hlst.add(createVHV("center", "col4", "超期", 0, false));
		hlst.add(createVHV("center", "col5", "正常", 0, false));
		// 拼接Data
		System.out.println(sql);
		// 创建分页
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();
		// The count runs over the grouped query, so paging is by department.
		pages.setTotalRecordNumber(Access.getRsCount(sql, params, vshow.getDbIdentifier()));
		List result = Access.getPagingMap(sql, params, pages, vshow.getDbIdentifier());

		List back = new ArrayList();
		// A null result leaves the headers set but no datalist.
		if (result == null) {
			return;
		}
		for (int i = 0, n = result.size(); i < n; i++) {
			Map tmp = (Map) result.get(i);
			ViewDataVO vd = new ViewDataVO();
			vd.setCol1(tmp.get("dept_name") + "");
			vd.setCol2(tmp.get("num") + "");
			vd.setCol3(tmp.get("draft") + "");
			vd.setCol4(tmp.get("overtime") + "");
			vd.setCol5(tmp.get("norm") + "");
			back.add(vd);
		}
		vshow.setDatalist(back);
	}

	// 按人员统计
	private void getStatList2(List para, ViewShowVO vshow) {
		// Same counts as the department report, but grouped per user, with the user's name taken
		// from a subquery. User ids from para[6] lose a U_ prefix in getSQLParams.
		String sql = "select t.userid,(select name from to_horizon_user where id=t.userid) as username,"
				+ "count(t.id)as num,"
				+ "sum(case when t.NODEID='Start' then 1 else 0 end) as draft, "
				+ "sum(case when k.status = 3 then 1 else 0 end) as overtime, "
				+ "sum(case when t.isover=0 then 1 else 0 end) as norm "
				+ "from tw_hz_log t, tw_hz_task k "
				+ " where t.action!='save' and t.workid=k.workid ";
		sql += getTimeWhere(para, "t.actiontime");
		String users = getSQLWhere(para.get(6).toString(), " and t.userid ");
		sql += users;
		sql += " group by t.userid";
		List params = new ArrayList();
		params.addAll(getTimeParams(para));
		params.addAll(getSQLParams(para.get(6).toString()));

		// 拼接头
		List hlst = vshow.getHeadlist();
		if (hlst == null) {
			hlst = new ArrayList();
			vshow.setHeadlist(hlst);
		}
		hlst.add(createVHV("left", "col1", "姓名", 0, false));
		hlst.add(createVHV("left", "col2", "总数", 0, false));
		hlst.add(createVHV("center", "col3", "启动", 0, false));
		hlst.add(createVHV("center", "col4", "超期", 0, false));
		hlst.add(createVHV("center", "col5", "正常", 0, false));
		// 拼接Data
		System.out.println(sql);
		// 创建分页
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();
		pages.setTotalRecordNumber(Access.getRsCount(sql, params, vshow.getDbIdentifier()));
		List result = Access.getPagingMap(sql, params, pages, vshow.getDbIdentifier());

		List back = new ArrayList();
		if (result == null) {
			return;
		}
		for (int i = 0, n = result.size(); i < n; i++) {
			Map tmp = (Map) result.get(i);
			ViewDataVO vd = new ViewDataVO();
			String userName = (String) tmp.get("username");
			// When the user has no name, the raw userid is shown instead.
			if (!StringUtil.hasValue(userName)) {
				userName = (String) tmp.get("userid");
			}
			vd.setCol1(userName + "");
			vd.setCol2(tmp.get("num") + "");
			vd.setCol3(tmp.get("draft") + "");
			vd.setCol4(tmp.get("overtime") + "");
			vd.setCol5(tmp.get("norm") + "");
			back.add(vd);
		}
		vshow.setDatalist(back);
	}

	// 流程流转情况统计
	private void getStatList3(List para, ViewShowVO vshow) {
		// Counts track records per flow for each flowstatus code, filtered on instance creation
		// time and optional flow ids. The aliases qc to cb map in order to col2 to col10 below.
		String sql = "select ti.flowid,ti.flowname,count(ti.id) as num,"
				+ "sum(case when t.flowstatus=100 then 1 else 0 end) as qc ,"
				+ "sum(case when t.flowstatus=110 then 1 else 0 end) as zc ,"
				+ "sum(case when t.flowstatus=120 then 1 else 0 end) as hq ,"
				+ "sum(case when t.flowstatus=130 then 1 else 0 end) as th  ,"
				+ "sum(case when t.flowstatus=190 then 1 else 0 end) as nh ,"
				+ "sum(case when t.flowstatus=170 then 1 else 0 end) as js ,"
				+ "sum(case when t.flowstatus=180 then 1 else 0 end) as yc ,"
				+ "sum(case when t.flowstatus=140 then 1 else 0 end) as zt ,"
				+ "sum(case when t.flowstatus=150 then 1 else 0 end) as cb "
				+ " from tw_hz_track t ,tw_hz_instance ti where t.workid=ti.id  ";
		// 拼接where
		sql += getTimeWhere(para, "ti.created");
		String flowids = getSQLWhere(para.get(4).toString(), " and ti.flowid  ");
		sql += flowids;
		sql += " group by ti.flowid,ti.flowname";
		List params = new ArrayList();
		params.addAll(getTimeParams(para));
		params.addAll(getSQLParams(para.get(4).toString()));

		// 拼接头
		List hlst = vshow.getHeadlist();
		if (hlst == null) {
			hlst = new ArrayList();
			vshow.setHeadlist(hlst);
		}
		// Only the flow-name column gets a fixed width, 150.
		hlst.add(createVHV("left", "col1", "流程名称", 150, false));
		hlst.add(createVHV("center", "col2", "启动", 0, false));
		hlst.add(createVHV("center", "col3", "正常", 0, false));
		hlst.add(createVHV("center", "col4", "会签", 0, false));
		hlst.add(createVHV("center", "col5", "退回", 0, false));
		hlst.add(createVHV("center", "col6", "拿回", 0, false));
		hlst.add(createVHV("center", "col7", "结束", 0, false));
		hlst.add(createVHV("center", "col8", "异常结束", 0, false));
		hlst.add(createVHV("center", "col9", "暂停", 0, false));
		hlst.add(createVHV("center", "col10", "撤销", 0, false));

		// 创建分页
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();
		pages.setTotalRecordNumber(Access.getRsCount(sql, params, vshow.getDbIdentifier()));
		List result = Access.getPagingMap(sql, params, pages, vshow.getDbIdentifier());

		List back = new ArrayList();
		if (result == null) {
			return;
		}
		for (int i = 0, n = result.size(); i < n; i++) {
			Map tmp = (Map) result.get(i);
			ViewDataVO vd = new ViewDataVO();
			vd.setCol1(tmp.get("flowname") + "");
			vd.setCol2(tmp.get("qc") + "");
			vd.setCol3(tmp.get("zc") + "");
			vd.setCol4(tmp.get("hq") + "");
			vd.setCol5(tmp.get("th") + "");
			vd.setCol6(tmp.get("nh") + "");
			vd.setCol7(tmp.get("js") + "");
			vd.setCol8(tmp.get("yc") + "");
			vd.setCol9(tmp.get("zt") + "");
			vd.setCol10(tmp.get("cb") + "");
			back.add(vd);
		}
		vshow.setDatalist(back);
	}

	// 节点汇总信息
	private void getStatList4(List para, ViewShowVO vshow) {
		// 获得租户代号
		String tenantCode = (String) para.get(para.size() - 1);
		// The base query ends in "and ", so one of the branches below must always append a
		// condition. With flow ids it adds the flow filter and then the save exclusion; otherwise
		// it adds just the exclusion.
		String sql = "select nodename,limittime,dotimemin,isover from tw_hz_log t where 1=1 and trackid is not null and ";
		if (!para.get(4).equals("")) {
			String flowids = getSQLWhere(para.get(4).toString(), " flowid ");
			sql += flowids;
			sql += " and action!='save'";
		} else {
			sql += " action!='save'";
		}
		sql += getTimeWhere(para, "t.actiontime");
		sql += " order by nodename ";

		// Same filters over distinct node names. This query drives paging and the row order, while
		// sql above returns every matching log row sorted by node name.
		String nodeSql = "select distinct nodename from tw_hz_log t where 1=1 and trackid is not null and ";
		if (!para.get(4).equals("")) {
			String flowids = getSQLWhere(para.get(4).toString(), " flowid ");
			nodeSql += flowids;
			nodeSql += " and action!='save'";
		} else {
			nodeSql += " action!='save'";
		}
		nodeSql += getTimeWhere(para, "t.actiontime");
		List params = new ArrayList();
		// Flow id parameters go first here because the flow filter precedes the time filter in
		// both queries.
		if (!para.get(4).equals("")) {
			params.addAll(getSQLParams(para.get(4).toString()));
		}
		params.addAll(getTimeParams(para));
		// 拼接头
		List hlst = vshow.getHeadlist();
		if (hlst == null) {
			hlst = new ArrayList();
			vshow.setHeadlist(hlst);
		}
		ViewHeadVO vh = new ViewHeadVO();
		vh.setHalign("left");
		vh.setHname("col1");
		vh.setHtitle("节点名称");
		vh.setHwidth(0);
		vh.setHsort(false);
		hlst.add(vh);
		vh = new ViewHeadVO();
		vh.setHalign("left");
		vh.setHname("col2");
		vh.setHtitle("办理时限");
		vh.setHwidth(0);
		vh.setHsort(false);
		hlst.add(vh);
		vh = new ViewHeadVO();
		vh.setHalign("center");
		vh.setHname("col3");
		vh.setHtitle("平均时间(分钟/件)");
		vh.setHwidth(0);
		vh.setHsort(false);
		hlst.add(vh);
		vh = new ViewHeadVO();
		vh.setHalign("center");
		vh.setHname("col4");
		vh.setHtitle("超期");
		vh.setHwidth(0);
		vh.setHsort(false);
		hlst.add(vh);
		vh = new ViewHeadVO();
		vh.setHalign("center");
		vh.setHname("col5");
		vh.setHtitle("正常");
		vh.setHwidth(0);
		vh.setHsort(false);
		hlst.add(vh);
		// Running totals for the node currently being accumulated; an empty nodename means none
		// has started yet.
		String nodename = "";
		String limittime = "";
		double totalTime = 0;
		int isover = 0;
		int normal = 0;

		// 创建分页
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();
		pages.setTotalRecordNumber(Access.getRsCount(nodeSql, params, vshow.getDbIdentifier()));
		List result = Access.getMultiObject(sql, params, XmlLog.class, vshow.getDbIdentifier());
		List<Map<String, String>> noderesult = (List<Map<String, String>>) Access.getPagingMap(nodeSql, params, pages, vshow.getDbIdentifier());

		List back = new ArrayList();
		// With no log rows, the datalist stays unset even if node names were found.
		if (result == null || result.size() == 0) {
			return;
		}
		// For each node on the page, every log row of that node is folded into the running totals;
		// a blank node name is skipped.
		for (Map<String, String> nodeinfo : noderesult) {
			String nodenametep = nodeinfo.get("nodename");
			if (!StringUtil.hasValue(nodenametep)) {
				continue;
			}
			for (int i = 0, n = result.size(); i < n; i++) {
				XmlLog xl = (XmlLog) result.get(i);
				String tmpnm = xl.getNodename();
				if (!nodenametep.equals(tmpnm))
					continue;
				// A new node name first flushes the previous node's totals as a row, then resets
				// them.
				if (!nodename.equals(tmpnm)) {
					// 保存上一节点数据
					if (nodename.length() > 0) {
						ViewDataVO vd = new ViewDataVO();
						vd.setCol1(nodename);
						vd.setCol2(limittime);
						BigDecimal b1 = new BigDecimal(Double.toString(totalTime));
						BigDecimal b2 = new BigDecimal(Integer.toString((isover + normal)));
						// The average is total minutes divided by row count, rounded half up to 2
						// places: 10 over 3 rows gives 3.33. The count is at least 1 because every
						// matched row increments isover or normal.
						vd.setCol3(Double.toString(b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue()));
						vd.setCol4(isover + "");
						vd.setCol5(normal + "");
						back.add(vd);
					}
					nodename = tmpnm;
					limittime = xl.getLimittime();
					totalTime = 0;
					isover = 0;
					normal = 0;
				}
				// The limit is taken from the first row of the node that has one.
				if (limittime == null || limittime.length() == 0) {
					limittime = xl.getLimittime();
				}
				String tmptime = xl.getDotimemin();
				if (tmptime != null && tmptime.length() != 0) {
					// A trailing 日 is cut before parsing, so "2.5日" adds 2.5.
					if (tmptime.trim().endsWith("日")) {
						tmptime = tmptime.substring(0, tmptime.lastIndexOf("日"));
					}
					totalTime += Double.parseDouble(tmptime);
				}
				String tmpover = xl.getIsover();
				if (tmpover != null && tmpover.length() != 0) {
					// Only an isover of "1" counts as overdue; any other or empty value counts as
					// normal.
					if (tmpover.equals("1")) {
						isover++;
					} else {
						normal++;
					}
				} else {
					normal++;
				}
			}
		}
		// 将最后一条数据生成（没有匹配的节点时没有）
		if (nodename.length() > 0) {
			ViewDataVO vd = new ViewDataVO();
			vd.setCol1(nodename);
			vd.setCol2(limittime);
			BigDecimal b1 = new BigDecimal(Double.toString(totalTime));
			BigDecimal b2 = new BigDecimal(Integer.toString((isover + normal)));
			vd.setCol3(Double.toString(b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue()));
			vd.setCol4(isover + "");
			vd.setCol5(normal + "");
			back.add(vd);
		}
		vshow.setDatalist(back);
	}

	/**
	 * hcheck is left at its default of false.
	 */
	private ViewHeadVO createVHV(String align, String name, String title, int width, boolean isSort) {
		ViewHeadVO vhv = new ViewHeadVO();
		vhv.setHalign(align);
		vhv.setHname(name);
		vhv.setHtitle(title);
		vhv.setHwidth(width);
		vhv.setHsort(isSort);
		return vhv;
	}

	/**
	 * 生成时间条件。timeType=0：只查询para[2]当天的数据；timeType=1：按月份查询，para[2]为年份，para[3]为月份；
	 * timeType=2：按季度查询，para[2]为年份，para[3]为季度；timeType=3：按年份查询，para[2]为年份；
	 * timeType=4：查询自定义时间段，para[2]为开始日期，para[3]为结束日期
	 * 
	 * @param para
	 *            参数集合，para[1]为timeType
	 * @param timefield
	 *            执行查询的数据表中的时间字段名称
	 * @return where条件中“时间信息”的部分
	 */
	private String getTimeWhere(List para, String timefield) {
		// The two range placeholders are emitted only when getTimeParams yields values, so the
		// condition and its bound values stay in step. Both bounds are exclusive.
		if (getTimeParams(para).isEmpty())
			return "";
		return " and " + timefield + " > ? and " + timefield + " < ? ";
	}

	/**
	 * Returns the begin and end timestamps, or an empty list when para is empty or the time type
	 * is not 0 to 4. An unparsable para[1] counts as type 0.
	 */
	private List getTimeParams(List para) {
		List params = new ArrayList(2);
		if (para.isEmpty())
			return params;
		Integer timeType = 0;
		try {
			timeType = Integer.parseInt(para.get(1).toString());
		} catch (Exception e) {
		}
		String begin = null;
		String end = null;
		switch (timeType) {
		case 0:
			begin = para.get(2) + " 00:00:00";
			end = para.get(2) + " 23:59:59";
			break;
		case 1:
			// Left-pads the month to two digits: 3 becomes "003" and then "03".
			String month = rightString("00" + para.get(3), 2);
			begin = para.get(2) + "-" + month + "-01 00:00:00";
			end = para.get(2) + "-" + month + "-" + lastDay(para.get(2), month) + " 23:59:59";
			break;
		case 2:
			int season = 0;// 季度
			try {
				season = Integer.parseInt(para.get(3).toString());
			} catch (Exception e) {
			}
			// Quarter q spans months (q-1)*3+1 to q*3: q=2 gives 04-01 through the last day of 06.
			begin = para.get(2) + "-" + rightString("0" + ((season - 1) * 3 + 1), 2) + "-01 00:00:00";
			end = para.get(2) + "-" + rightString("0" + season * 3, 2) + "-" + lastDay(para.get(2), season * 3) + " 23:59:59";
			break;
		case 3:
			begin = para.get(2) + "-01-01 00:00:00";
			end = para.get(2) + "-12-31 23:59:59";
			break;
		case 4:
			begin = para.get(2) + " 00:00:00";
			end = para.get(3) + " 23:59:59";
			break;
		}
		if (begin != null) {
			// Slashes become dashes, so dates entered with slashes match the dash format built
			// above.
			params.add(begin.replaceAll("/", "-"));
			params.add(end.replaceAll("/", "-"));
		}
		return params;
	}

	/**
	 * A value without ';' yields a single equality placeholder. A list such as "a;b;c" yields "
	 * in(?,?,?)", one placeholder per split item.
	 */
	private String getSQLWhere(String where, String column) {
		if (where == null || where.length() == 0)
			return "";
		int isMuilt = where.indexOf(";");
		if (isMuilt == -1) {
			return column + " = ?";
		} else {
			// split drops trailing empty items, and getSQLParams splits the same way, so the
			// placeholder and value counts match.
			String[] ss = where.split(";");
			String ww = "";
			for (int m = 0; m < ss.length; m++) {
				if (m == 0) {
					ww += "?";
				} else {
					ww += ",?";
				}
			}
			return column + " in(" + ww + ")";
		}
	}

	private List getSQLParams(String where) {
		List params = new ArrayList();
		if (where == null || where.length() == 0)
			return params;
		if (where.indexOf(";") == -1) {
			// A U_ prefix is stripped. The single value is not trimmed, unlike list items.
			params.add(where.startsWith("U_") ? where.substring(2, where.length()) : where);
		} else {
			String[] ss = where.split(";");
			for (int m = 0; m < ss.length; m++) {
				String str = ss[m].trim();
				if (str.startsWith("U_")) {
					// 去除人员id的前缀"U_"
					str = str.substring(2, str.length());
				}
				params.add(str);
			}
		}
		return params;
	}

	// 转义单引号，防止拼接SQL时被注入
	private String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 某年某月的最后一天，年或月不是数字时为31
	 */
	private String lastDay(Object year, Object month) {
		try {
			Calendar c = Calendar.getInstance();
			c.clear();
			// Calendar months are zero-based, hence the minus one. getActualMaximum then gives 28
			// to 31 for that year and month, such as 29 for February of a leap year.
			c.set(Integer.parseInt(year.toString()), Integer.parseInt(month.toString()) - 1, 1);
			return Integer.toString(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			return "31";
		}
	}

	/**
	 * 从后往前取num个字符
	 */
	private String rightString(String str, int num) {
		// This throws if str is shorter than num; callers prepend zeros so the string is long
		// enough.
		int len = str.length();
		return str.substring(len - num);
	}

}
