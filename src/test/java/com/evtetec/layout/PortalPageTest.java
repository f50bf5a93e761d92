/*
 * Checks a user's portal page in view, edit and picture modes. The first view request for user
 * portal1 creates a default three-column layout. The test then edits TL_HORIZON_Selected and
 * TL_HORIZON_Content directly and requests the page again, to check in which column a module is
 * drawn and how its name and more-link are escaped. The params list is cleared before each reuse,
 * so each statement gets exactly one value.
 */
package com.evtetec.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * 个人门户页面（首次访问时建立默认布局）
 */
public class PortalPageTest {

	@Test
	public void firstVisitCreatesDefaultLayoutAndDrawsItsColumns() throws Exception {
		WebTestSupport.Browser browser = new WebTestSupport.Browser();
		String page = browser.get("/layout/getUserLayoutContent.action?loginName=admin&userId=portal1&flag=view");
		List params = new ArrayList();
		params.add("portal1");
		// The default layout is three empty columns, each followed by "|".
		assertEquals("dom0:|dom1:|dom2:|",
				Access.getSingleList("select content from TL_HORIZON_Selected where user_id=?", params).get(0));
		// Exactly three columns are drawn: dom2 is present and dom3 is not.
		assertTrue(page, page.contains("id=\"dom0\"") && page.contains("id=\"dom2\"") && !page.contains("id=\"dom3\""));

		// 模块由 LayoutTag 画在其所在的栏中
		params.clear();
		params.add("p1");
		// params holds "p1" here, the id of the new module row.
		Access.executeUpdate("insert into TL_HORIZON_Content (id,name,code,content_link,titleflg) values (?,'门户测试模块','901','/p901.jsp','1')", params);
		params.clear();
		params.add("portal1");
		Access.executeUpdate("update TL_HORIZON_Selected set content='dom0:|dom1:m901|dom2:' where user_id=?", params);
		page = browser.get("/layout/getUserLayoutContent.action?userId=portal1&flag=view");
		assertTrue(page, page.matches("(?s).*id=\"dom1\".*<div class='mo' id='m901'>.*门户测试模块.*src='/p901.jsp'.*id=\"dom2\".*"));

		page = browser.get("/layout/getUserLayoutContent.action?userId=portal1&flag=edit");
		// Edit mode places the current content string in a form field that is posted to
		// addLayoutContent.
		assertTrue(page, page.contains("addLayoutContent.action") && page.contains("value=\"dom0:|dom1:m901|dom2:\""));
		page = browser.get("/layout/getUserLayoutContent.action?userId=portal1&flag=pic");
		assertTrue(page, page.contains("class=\"layout-pic\""));

		// 名称与更多链接转义后写入
		Access.executeUpdate("insert into TL_HORIZON_Content (id,name,code,content_link,titleflg,extend) values ('p2','A&B <新>','902','/p902.jsp','1','/more.jsp?t=Tom''s')", null);
		Access.executeUpdate("update TL_HORIZON_Selected set content='dom0:m902|dom1:m901|dom2:' where user_id=?", params);
		page = browser.get("/layout/getUserLayoutContent.action?userId=portal1&flag=view");
		// &, < and > in the name are escaped. The apostrophe, doubled inside the SQL literal, is
		// stored once and written as &#39; in the link.
		assertTrue(page, page.contains("<h2>A&amp;B &lt;新&gt;</h2>  <a href='/more.jsp?t=Tom&#39;s'>More&gt;&gt;</a>"));
	}
}
