package com.evtetec.workflowframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 流程步骤执行时保存 JSP 表单的数据与附件（经流程引擎的替身）
 */
public class BusinessRuleTest {

	private WebTestSupport.Browser browser = new WebTestSupport.Browser();

	@BeforeClass
	public static void createFormTable() throws Exception {
		WebTestSupport.start();
		// title holds at most 10 characters, so the 11-character title below cannot be saved.
		Access.executeUpdate("create table if not exists TZ_T22_FORM (id varchar(32) primary key, title varchar(10), Created varchar(30), Creator varchar(32))", null);
	}

	private String submit(String id, String isNew, String title) throws Exception {
		// Fields carry the FORMID prefix F22_. IsNewDoc_ plus the id is "1" for an insert and "0"
		// for an update.
		return browser.postFile("/wfengine/submit.action", "F22_ATTACH", "a.txt", "A".getBytes(), "FORMID", "F22",
				"F22_FormType", "JSP", "F22_TABLENAME", "TZ_T22_FORM", "F22_ID", id, "IsNewDoc_" + id, isNew,
				"F22_TITLE", title, "DATAIDENTIFIER", "system", "USERID", "admin");
	}

	private List row(String sql, String id) {
		List params = new ArrayList();
		params.add(id);
		return Access.getMultiList(sql, params);
	}

	@Test
	public void newFormIsInsertedOnceWithItsAttachment() throws Exception {
		String page = submit("t22new", "1", "标题");
		assertTrue(page, page.contains("提交成功！"));
		// creator is taken from USERID.
		assertEquals("[[标题, admin]]", row("select title, creator from TZ_T22_FORM where id=?", "t22new").toString());
		// The file field F22_ATTACH is stored with the field name ATTACH, without the prefix.
		assertEquals("[[ATTACH, a.txt]]", row("select field_name, file_name from TA_HORIZON_INFO where object_id=?", "t22new").toString());
	}

	@Test
	public void existingIdIsUpdatedAndTooLongValueIsNotSaved() throws Exception {
		List params = new ArrayList();
		params.add("t22old");
		Access.executeUpdate("insert into TZ_T22_FORM (id, title) values (?, 'old')", params);
		submit("t22old", "0", "changed");
		// The update leaves creator null as inserted, and the attachment is stored once.
		assertEquals("[[changed, null]]", row("select title, creator from TZ_T22_FORM where id=?", "t22old").toString());
		assertEquals(1, row("select id from TA_HORIZON_INFO where object_id=?", "t22old").size());

		assertTrue(submit("t22long", "1", "abcdefghijk").contains("提交失败！"));
		// A failed submission keeps neither the form row nor its attachment row.
		assertEquals(0, row("select id from TZ_T22_FORM where id=?", "t22long").size());
		assertEquals(0, row("select id from TA_HORIZON_INFO where object_id=?", "t22long").size());
	}
}
