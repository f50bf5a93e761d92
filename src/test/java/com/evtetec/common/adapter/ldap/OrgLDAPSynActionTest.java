/*
 * Tests the action that rebuilds the LDAP directory from the department and user tables. It runs
 * the action through a WebTestSupport browser against an in-memory directory from
 * LDAPMaintenanceTest.startDirectory. The first test seeds two nested departments and one user and
 * plants an extra entry before syncing. It then checks the success messages, that the extra entry
 * is gone, that a second run gives the same page and entry count, and that a stopped server yields
 * the connection-failure message. The second test checks that building the LDAP department reader
 * against a stopped server throws IllegalStateException caused by an LDAPException.
 */
package com.evtetec.common.adapter.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtetec.WebTestSupport;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.novell.ldap.LDAPException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.Test;

/**
 * /ldap/synDepts2LDAP.action 清空目录后写入全部部门和用户
 */
public class OrgLDAPSynActionTest {

	@Test
	public void syncWritesEveryDeptAndUserAlikeTwiceAndSaysWhenDirectoryIsDown() throws Exception {
		// ldh2 sits under ldh1, which sits under root_node_id, so the expected DN nests ou=ldhcs
		// inside ou=ldhyf under o=hshz.
		Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_name,dept_code,parent_id,order_no) values"
				+ "('ldh1','研发部','ldhyf','root_node_id',1),('ldh2','测试部','ldhcs','ldh1',1)", null);
		Access.executeUpdate("insert into TO_HORIZON_USER(id,name,login_name,order_no) values('ldhu1','用户Z','ldhzs',1)",
				null);
		// The user's main department is ldh2, so the expected user DN is cn=ldhzs placed under
		// ldh2's DN, cn=ldhzs,ou=ldhcs,ou=ldhyf,o=hshz.
		Access.executeUpdate("insert into TOR_HORIZON_USER_DEPT(id,user_id,dept_id,main_dept) values('ldhu1','ldhu1','ldh2','1')",
				null);
		InMemoryDirectoryServer server = LDAPMaintenanceTest.startDirectory();
		server.add("dn: ou=ldhold,o=hshz", "objectClass: organizationalUnit", "ou: ldhold");
		WebTestSupport.Browser browser = new WebTestSupport.Browser();
		// loginName signs the browser session in as admin; the later requests omit it and rely on
		// the same session.
		String page = browser.get("/ldap/synDepts2LDAP.action?loginName=admin");
		assertTrue(page, page.contains("成功向LDAP添加部门对象'测试部'【dn:ou=ldhcs,ou=ldhyf,o=hshz】"));
		assertTrue(page, page.contains("成功添加用户对象'用户Z'【dn:cn=ldhzs,ou=ldhcs,ou=ldhyf,o=hshz】"));
		assertTrue(page, page.contains("LDAP同步完成。"));
		// Any "失败" (failure) text anywhere on the page means some object could not be written.
		assertFalse(page, page.contains("失败"));
		assertNull(server.getEntry("ou=ldhold,o=hshz"));
		assertNotNull(server.getEntry("cn=ldhzs,ou=ldhcs,ou=ldhyf,o=hshz"));
		int entries = server.countEntriesBelow("o=hshz");
		// A second run must produce exactly the same page and leave the number of entries below
		// o=hshz unchanged.
		assertEquals(page, browser.get("/ldap/synDepts2LDAP.action"));
		assertEquals(entries, server.countEntriesBelow("o=hshz"));
		// With the server shut down, the same action must report that it could not connect instead
		// of failing.
		server.shutDown(true);
		page = browser.get("/ldap/synDepts2LDAP.action");
		assertTrue(page, page.contains("连接LDAP服务失败。"));
	}

	@Test
	public void deptReaderSaysWhenDirectoryIsDown() throws Exception {
		// Starting and immediately shutting down leaves no directory to connect to when the reader
		// is built.
		LDAPMaintenanceTest.startDirectory().shutDown(true);
		WebTestSupport.context();
		try {
			new ReadDeptInfoByLDAPImpl();
			// Reached only if the constructor returns normally.
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof LDAPException);
		} finally {
			ContextFactory.setContext(null);
		}
	}
}
