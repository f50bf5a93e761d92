/*
 * Tests sharing a workflow with other tenants. The settings page lists each flow's newest version
 * and the tenants to choose from. Saving replaces the flow's whole share list, and failures show a
 * generic message. shares() returns the flow's share rows, ordered by tenant code, as one string
 * for comparison.
 */
package com.evtetec.framework.flowshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * 把流程共享给其他租户
 */
public class FlowShareTest {

	private static String shares() {
		return Access.getMultiList("select tenantcode,tenantname from tsr_horizon_flow_share where flowid='i4a_qj' order by tenantcode",
				null).toString();
	}

	@Test
	public void listsNewestFlowsAndReplacesTheShares() throws Exception {
		WebTestSupport.start();
		// Two versions of flow i4a_qj, so the page must show version 2 only.
		assertTrue(Access.executeUpdate("insert into tw_horizon_flow_def values ('i4a_f1','i4a_qj','请假流程',1,'1'),"
				+ "('i4a_f2','i4a_qj','请假流程',2,'1')", null));
		assertTrue(Access.executeUpdate("insert into ts_horizon_tenant values ('i4a_t1','i4a_ta','甲公司'),('i4a_t2','i4a_tb','乙公司')", null));
		WebTestSupport.Browser browser = new WebTestSupport.Browser();
		String page = browser.get("/flowshare/flowshareSet.action?loginName=admin");
		assertTrue(page, page.contains("版本 2") && !page.contains("版本 1"));
		// Each tenant option's value is code~name, and the system tenant is not offered.
		assertTrue(page, page.contains("value=\"i4a_ta~甲公司\" />") && !page.contains("系统租户"));

		// flowAttr is flow id~name, and tenantinfo is sent once per chosen tenant.
		page = browser.post("/flowshare/saveFlowShare.action", "flowAttr", "i4a_qj~请假流程", "tenantinfo", "i4a_ta~甲公司", "tenantinfo",
				"i4a_tb~乙公司");
		assertEquals("[[i4a_ta, 甲公司], [i4a_tb, 乙公司]]", shares());
		// 保存后的页面没有表单，其链接回到该流程的共享设置
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">查看该流程的共享</a>").matcher(page);
		assertTrue(page, link.find() && !page.contains("<form"));
		page = browser.get(link.group(1));
		assertTrue(page, page.contains("value=\"i4a_ta~甲公司\" checked/>") && page.contains("value=\"i4a_tb~乙公司\" checked/>"));
		// Saving with only i4a_tb drops i4a_ta, so a save replaces the shares instead of adding to
		// them.
		browser.post("/flowshare/saveFlowShare.action", "flowAttr", "i4a_qj~请假流程", "tenantinfo", "i4a_tb~乙公司");
		assertEquals("[[i4a_tb, 乙公司]]", shares());
		// The part after ~ differs from the stored name, yet the checked tenant matches, so the
		// lookup goes by the flow id.
		page = browser.get("/flowshare/getTenantByFlowid.action?flowAttr=i4a_qj~x");
		assertTrue(page, page.contains("value=\"i4a_tb~乙公司\" checked/>") && page.contains("value=\"i4a_ta~甲公司\" />"));

		// A request without parameters reports failure and leaves the shares unchanged.
		page = browser.get("/flowshare/saveFlowShare.action");
		assertTrue(page, page.contains("操作未能完成"));
		assertEquals("[[i4a_tb, 乙公司]]", shares());
		// 某条共享未能保存（租户名超过列长）时报告失败
		StringBuffer longName = new StringBuffer();
		// Nine characters repeated 30 times give a 270-character tenant name.
		for (int i = 0; i < 30; i++) {
			longName.append("乙公司有限责任公司");
		}
		page = browser.post("/flowshare/saveFlowShare.action", "flowAttr", "i4a_qj~请假流程", "tenantinfo", "i4a_tb~" + longName);
		assertTrue(page, page.contains("操作未能完成"));
	}
}
