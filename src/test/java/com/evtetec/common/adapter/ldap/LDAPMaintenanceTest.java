/*
 * Exercises the LDAP department and user sync classes, the readers and the connection pool against
 * an in-memory directory server. startDirectory boots the web application, starts the directory on
 * a free port and writes a copy of the LDAP settings with that port under webRoot/WEB-INF, which
 * takes precedence over the source copy. Before each test, sync resets the ldm-prefixed rows,
 * clears the directory down to o=hshz and writes every department and user into it through the
 * sync classes.
 */
package com.evtetec.common.adapter.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtetec.WebTestSupport;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.stub.ldap.LDAPDirectoryServer;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.memory.MemoryTree;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 页面（不在此处）调用的 LDAP 维护、读取和连接池；目录服务在空闲端口上，设置文件在测试应用的根目录下
 */
public class LDAPMaintenanceTest {

	/**
	 * Shared by all tests, and replaced when a test shuts it down and restarts it.
	 */
	private static InMemoryDirectoryServer server;

	private LDAPConnection lc;

	private SynDeptInfoByLDAP sd = new SynDeptInfoByLDAPImp();

	private SynUserInfoByLDAP su = new SynUserInfoByLDAPImp();

	@BeforeClass
	public static void start() throws Exception {
		server = startDirectory();
	}

	/**
	 * 在空闲端口上启动目录服务，并把指向它的设置文件写到测试应用的根目录下
	 */
	static InMemoryDirectoryServer startDirectory() throws Exception {
		WebTestSupport.start();
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream("src/main/webapp/WEB-INF/config-ldap.properties");
		settings.load(in);
		in.close();
		// Port 0 lets the directory choose a free port, which is then read back into the copied
		// settings.
		InMemoryDirectoryServer directory = LDAPDirectoryServer.start(settings, 0);
		settings.setProperty("ldap.port", String.valueOf(directory.getListenPort()));
		new File(WebTestSupport.webRoot(), "WEB-INF").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(WebTestSupport.webRoot(), "WEB-INF/config-ldap.properties"));
		settings.store(out, null);
		out.close();
		return directory;
	}

	@AfterClass
	public static void stop() {
		server.shutDown(true);
	}

	/**
	 * 组织：A(ldma)-B(ldmb)，C(ldmc)，临时部门(provisional)；ldmu1 在 B，ldmu2 在 A；全部写入目录
	 */
	@Before
	public void sync() throws Exception {
		// Installs a fake context with no logged-in user and webRoot as the application root.
		WebTestSupport.context();
		for (String t : new String[] { "TO_HORIZON_DEPT", "TO_HORIZON_USER", "TOR_HORIZON_USER_DEPT" }) {
			// Deleting only ids starting with ldm leaves other rows in the shared database alone;
			// the link table's ids here equal the user ids.
			Access.executeUpdate("delete from " + t + " where id like 'ldm%'", null);
		}
		// A is B's parent, and A, C and the provisional department sit under root_node_id; the
		// leader column holds user ids.
		Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_name,dept_code,parent_id,order_no,leader) values"
				+ "('ldmda','部门A','ldma','root_node_id',1,'ldmu2'),('ldmdb','部门B','ldmb','ldmda',1,'ldmu1'),"
				+ "('ldmdc','部门C','ldmc','root_node_id',2,'ldmu2'),('ldmdp','临时部门','provisional','root_node_id',3,'')",
				null);
		// Passwords are stored encrypted with DESEDE, and pw1 and pw2 are the plain values that
		// checkPassword is given later.
		Access.executeUpdate("insert into TO_HORIZON_USER(id,name,login_name,password,email,order_no) values"
				+ "('ldmu1','用户1','ldmu1',?,'u1@x.cn',1),('ldmu2','用户2','ldmu2',?,'u2@x.cn',2)", Arrays.asList(
				DESEDE.encryptIt("pw1"), DESEDE.encryptIt("pw2")));
		Access.executeUpdate("insert into TOR_HORIZON_USER_DEPT(id,user_id,dept_id,main_dept) values"
				+ "('ldmu1','ldmu1','ldmdb','1'),('ldmu2','ldmu2','ldmda','1')", null);
		server.clear();
		server.add("dn: o=hshz", "objectClass: organization", "o: hshz");
		lc = LDAPConectionDataFactory.createLDAPConection().getConn();
		// Parents come before children in this order, so each department's parent entry already
		// exists when the department is added.
		for (String id : new String[] { "ldmda", "ldmdb", "ldmdc", "ldmdp" }) {
			// Each lookup builds a new tree, which sets the parent link read on the next line.
			Dept d = (Dept) MemoryTree.getInstance().getDeptTree().getNode(id);
			assertTrue(sd.addDeptIntoLDAP(d, lc, "hshz", ((Dept) d.getParent()).getDeptCode()));
		}
		UserOperImpl uoi = new UserOperImpl();
		// User DNs follow the department path with the innermost department first.
		assertTrue(su.addUserIntoLDAP(uoi.getUserByID("ldmu1"), lc, "cn=ldmu1,ou=ldmb,ou=ldma,o=hshz"));
		assertTrue(su.addUserIntoLDAP(uoi.getUserByID("ldmu2"), lc, "cn=ldmu2,ou=ldma,o=hshz"));
	}

	@After
	public void clearContext() throws Exception {
		lc.disconnect();
		// Clearing the context keeps the fake request from reaching later tests.
		ContextFactory.setContext(null);
	}

	@Test
	public void lookupsPasswordAndAttribute() throws Exception {
		assertTrue(sd.isDeptExist("ou=ldmb,ou=ldma,o=hshz", lc));
		assertFalse(sd.isDeptExist("ou=none,o=hshz", lc));
		// The list from ou=ldma holds A's own code followed by B's.
		assertEquals(Arrays.asList("ldma", "ldmb"), sd.findDeptCodeNameList("ou=ldma,o=hshz", lc));
		assertEquals(Arrays.asList("ldmu2", "ldmu1"), su.findUserLoginNameList("ou=ldma,o=hshz", lc));
		// 接口的参数顺序：密码在前，登录名在后
		assertTrue(su.checkPassword("pw1", "ldmu1", lc, "hshz"));
		// The right password for the wrong login name fails, so the check is per user.
		assertFalse(su.checkPassword("pw2", "ldmu1", lc, "hshz"));
		su.motifyUserAttribute("cn=ldmu1,ou=ldmb,ou=ldma,o=hshz", "mail", "new@x.cn", lc);
		// The result is read back from the server itself, not through the sync classes.
		assertEquals("new@x.cn", server.getEntry("cn=ldmu1,ou=ldmb,ou=ldma,o=hshz").getAttributeValue("mail"));
	}

	@Test
	public void updateRenamesAndMovesDeptsAndUsers() throws Exception {
		// 改名，部门负责人写为 owner
		Access.executeUpdate("update TO_HORIZON_DEPT set dept_name='部门C2' where id='ldmdc'", null);
		sd.updateDeptInfo("ou=ldmc,o=hshz", dept("ldmdc"), lc, "hshz");
		assertEquals("部门C2", server.getEntry("ou=ldmc,o=hshz").getAttributeValue("cn"));
		// owner holds the leader's DN; C's leader ldmu2 sits directly in A.
		assertEquals("cn=ldmu2,ou=ldma,o=hshz", server.getEntry("ou=ldmc,o=hshz").getAttributeValue("owner"));
		// B 移到 C 下：部门和其中用户都到新位置
		Access.executeUpdate("update TO_HORIZON_DEPT set parent_id='ldmdc' where id='ldmdb'", null);
		// The old DN is passed while the database already holds the new parent, so the move
		// follows the stored row.
		sd.updateDeptInfo("ou=ldmb,ou=ldma,o=hshz", dept("ldmdb"), lc, "hshz");
		assertNull(server.getEntry("ou=ldmb,ou=ldma,o=hshz"));
		assertNotNull(server.getEntry("ou=ldmb,ou=ldmc,o=hshz"));
		assertNotNull(server.getEntry("cn=ldmu1,ou=ldmb,ou=ldmc,o=hshz"));
		// 用户改属性；换部门时移到新部门
		User u1 = new UserOperImpl().getUserByID("ldmu1");
		u1.setEmail("u1b@x.cn");
		// The first argument is the department part of the user's current DN, with a trailing
		// comma and without the base.
		su.updateUserInfo("ou=ldmb,ou=ldmc,", u1, lc, "hshz");
		assertEquals("u1b@x.cn", server.getEntry("cn=ldmu1,ou=ldmb,ou=ldmc,o=hshz").getAttributeValue("mail"));
		Access.executeUpdate("update TOR_HORIZON_USER_DEPT set dept_id='ldmda' where id='ldmu1'", null);
		// Reloaded after the link change, so the user object carries the new department.
		su.updateUserInfo("ou=ldmb,ou=ldmc,", new UserOperImpl().getUserByID("ldmu1"), lc, "hshz");
		assertNull(server.getEntry("cn=ldmu1,ou=ldmb,ou=ldmc,o=hshz"));
		assertNotNull(server.getEntry("cn=ldmu1,ou=ldma,o=hshz"));
	}

	@Test
	public void userMoveKeepsOneEntryWhenAddOrDeleteFails() throws Exception {
		UserOperImpl uoi = new UserOperImpl();
		// 新部门 D 还不在目录中：新条目加不上时用户留在原处
		Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_name,dept_code,parent_id,order_no) values"
				+ "('ldmdd','部门D','ldmd','root_node_id',4)", null);
		Access.executeUpdate("update TOR_HORIZON_USER_DEPT set dept_id='ldmdd' where id='ldmu2'", null);
		su.updateUserInfo("ou=ldma,", uoi.getUserByID("ldmu2"), lc, "hshz");
		assertNotNull(server.getEntry("cn=ldmu2,ou=ldma,o=hshz"));
		// 旧条目下还有条目，删不掉：不在新部门留下第二个条目
		server.add("dn: cn=card,cn=ldmu1,ou=ldmb,ou=ldma,o=hshz", "objectClass: device", "cn: card");
		// Giving ldmu2 a child as well means neither user can be moved when A is deleted below, so
		// the provisional sector stays empty.
		server.add("dn: cn=card,cn=ldmu2,ou=ldma,o=hshz", "objectClass: device", "cn: card");
		Access.executeUpdate("update TOR_HORIZON_USER_DEPT set dept_id='ldmdc' where id='ldmu1'", null);
		su.updateUserInfo("ou=ldmb,ou=ldma,", uoi.getUserByID("ldmu1"), lc, "hshz");
		assertNotNull(server.getEntry("cn=ldmu1,ou=ldmb,ou=ldma,o=hshz"));
		assertNull(server.getEntry("cn=ldmu1,ou=ldmc,o=hshz"));
		sd.deleteDeptFromLDAP("ldmda", lc, "hshz", new LDAPConectionDataFactory().getProvisionalSectorDN());
		assertEquals(0, su.findUserLoginNameList("ou=provisional,o=hshz", lc).size());
	}

	@Test
	public void usersWithUnsetFieldsAreAddedAndUpdated() throws Exception {
		User u2 = new UserOperImpl().getUserByID("ldmu2");
		// Clearing fax and work description checks that unset fields do not make the add fail.
		u2.setFax(null);
		u2.setWorkDesc(null);
		// This adds a second ldmu2 entry under C; the update below still names the entry in A.
		assertTrue(su.addUserIntoLDAP(u2, lc, "cn=ldmu2,ou=ldmc,o=hshz"));
		u2.setAddress("杭州");
		su.updateUserInfo("ou=ldma,", u2, lc, "hshz");
		assertEquals("杭州", server.getEntry("cn=ldmu2,ou=ldma,o=hshz").getAttributeValue("postalAddress"));
	}

	@Test
	public void lookupsWhereNoEntryIsFindNothing() throws Exception {
		// Removing ldmu1 first makes its entry and login absent for the lookups that follow.
		su.deleteUserFromLDAP(new UserOperImpl().getUserByID("ldmu1"), lc, "hshz");
		assertFalse(su.checkPassword("pw1", "ldmu1", lc, "hshz"));
		assertEquals(0, su.findUserEntry("cn=ldmu1,ou=ldmb,ou=ldma,o=hshz", lc).size());
		assertEquals(0, su.findUserLoginNameList("ou=none,o=hshz", lc).size());
		ReadUserInfoByLDAPImpl ru = new ReadUserInfoByLDAPImpl();
		assertEquals(0, ru.getSubUserList(LDAPUtil.encode("ou=none,o=hshz")).size());
		// A base that does not exist gives null rather than an exception.
		assertNull(ru.findUser("ou=none,o=hshz", "cn=ldmu2"));
	}

	@Test
	public void readerSaysWhyTheDirectoryIsUnreachable() throws Exception {
		// With the shared directory stopped, the reader's constructor cannot connect.
		server.shutDown(true);
		try {
			new ReadUserInfoByLDAPImpl();
			fail();
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e), e.getCause() instanceof LDAPException);
		} finally {
			// Restarted in finally, with settings rewritten for the new port, so later tests still
			// have a directory.
			server = startDirectory();
		}
	}

	@Test
	public void deleteMovesUsersToProvisionalSector() throws Exception {
		// With ldmu1 gone, only ldmu2, directly in A, is left to move when A is deleted.
		su.deleteUserFromLDAP(new UserOperImpl().getUserByID("ldmu1"), lc, "hshz");
		assertNull(server.getEntry("cn=ldmu1,ou=ldmb,ou=ldma,o=hshz"));
		// Deleting A also removes B, and A's remaining user goes to the provisional sector DN
		// given by the factory.
		sd.deleteDeptFromLDAP("ldmda", lc, "hshz", new LDAPConectionDataFactory().getProvisionalSectorDN());
		assertNull(server.getEntry("ou=ldma,o=hshz"));
		assertNull(server.getEntry("ou=ldmb,ou=ldma,o=hshz"));
		assertEquals(Arrays.asList("ldmu2"), su.findUserLoginNameList("ou=provisional,o=hshz", lc));
	}

	@Test
	public void readersReturnSyncedDeptsAndUsers() throws Exception {
		ReadDeptInfoByLDAPImpl rd = new ReadDeptInfoByLDAPImpl();
		List<Dept> depts = rd.getAllDeptList();
		// A, B, C and the provisional department written in sync.
		assertEquals(4, depts.size());
		// Reader ids and parent ids are encoded DNs, and the dept name here holds the code ldmb.
		Dept b = rd.getSubDeptList(LDAPUtil.encode("ou=ldma,o=hshz")).get(0);
		assertEquals("ldmb", b.getDeptName());
		assertEquals("ou=ldma,o=hshz", LDAPUtil.decode(b.getParentId()));
		assertEquals("ou=ldma,o=hshz", LDAPUtil.decode(rd.getparentDept(b.getId()).getId()));
		ReadUserInfoByLDAPImpl ru = new ReadUserInfoByLDAPImpl();
		List<User> users = ru.getSubUserList(LDAPUtil.encode("ou=ldma,o=hshz"));
		assertEquals(2, users.size());
		List<User> all = ru.getAllUserList();
		assertEquals(2, all.size());
		assertEquals("ldmu2ldmu1", all.get(0).getLoginName() + all.get(1).getLoginName());
		// With a null base the user is still found by cn alone, and its dept id is its
		// department's encoded DN.
		User u1 = ru.findUser(null, "cn=ldmu1");
		assertEquals("ldmu1", u1.getLoginName());
		assertEquals("ou=ldmb,ou=ldma,o=hshz", LDAPUtil.decode(u1.getDeptId()));
	}

	@Test
	public void poolHandsOutUpToConnAndReusesFreedOne() throws Exception {
		// 连接数上限 MAX_NUM_CONN 在读取设置后才有值（之前为 0，池会一直等待）
		LDAPConectionDataFactory.getLDAPConfig();
		final LDAPConectionDataPool pool = LDAPConectionDataPool.getInstance();
		LDAPConectionData first = pool.getLDAPConectionData();
		assertNotNull(pool.getLDAPConectionData());
		assertNotNull(pool.getLDAPConectionData());
		// All three connections are out and none is free, so the next request has to wait.
		assertEquals(3, pool.getSize());
		assertNull(pool.hasFree());
		final LDAPConectionData[] got = new LDAPConectionData[1];
		Thread waiting = new Thread() {
			public void run() {
				try {
					got[0] = pool.getLDAPConectionData();
				} catch (InterruptedException e) {
				}
			}
		};
		waiting.start();
		// Waits until the thread is blocked inside the pool, so the release below wakes a waiting
		// taker instead of racing it.
		while (waiting.isAlive() && waiting.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		pool.setConectionDataFree(first);
		// The bounded join keeps a stuck pool from hanging the test; got[0] then stays null and
		// the assertion fails.
		waiting.join(5000);
		assertSame(first, got[0]);
		// removeAll empties the singleton pool, so later tests start with no connections.
		pool.removeAll();
		assertEquals(0, pool.getSize());
	}

	@Test
	public void deptWithoutRemarkOrLeaderIsAddedAndUpdated() throws Exception {
		Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_name,dept_code,parent_id,order_no) values"
				+ "('ldmde','部门E','ldme','root_node_id',5)", null);
		Dept e = dept("ldmde");
		e.setDeptRemark(null);
		// 'root' as the parent code places E directly under the base, at ou=ldme,o=hshz.
		assertTrue(sd.addDeptIntoLDAP(e, lc, "hshz", "root"));
		e.setDeptName("部门E2");
		sd.updateDeptInfo("ou=ldme,o=hshz", e, lc, "hshz");
		assertEquals("部门E2", server.getEntry("ou=ldme,o=hshz").getAttributeValue("cn"));
	}

	@Test
	public void missingAncestorsAreAddedTopDownUnderTheirOwnParents() throws Exception {
		Access.executeUpdate("insert into TO_HORIZON_DEPT(id,dept_name,dept_code,parent_id,order_no) values"
				+ "('ldmde','部门E','ldme','root_node_id',5),('ldmdf','部门F','ldmf','ldmde',1),"
				+ "('ldmdg','部门G','ldmg','ldmdf',1)", null);
		// The same check runs once by code and once by id, and the added entries are deleted after
		// each pass so both passes start from the same state.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				sd.checkParentDeptByDeptCode("ldmg", lc, "hshz", "ldmf");
			} else {
				sd.checkParentDeptByDeptID("ldmdg", lc, "hshz", "ldmf");
			}
			// The o attribute carries the parent's code: root for E and ldme for F.
			assertEquals("root", server.getEntry("ou=ldme,o=hshz").getAttributeValue("o"));
			assertEquals("ldme", server.getEntry("ou=ldmf,ou=ldme,o=hshz").getAttributeValue("o"));
			// The child is deleted first because a directory deletes only leaf entries.
			server.delete("ou=ldmf,ou=ldme,o=hshz");
			server.delete("ou=ldme,o=hshz");
		}
	}

	@Test
	public void baseDeptOfReaderHasNoParent() throws Exception {
		// Adds a department object class and an ou to the base entry so the reader lists it as the
		// single base department.
		server.modify("o=hshz", new Modification(ModificationType.ADD, "objectClass", "groupOfUniqueNames"),
				new Modification(ModificationType.ADD, "ou", "hshz"));
		List<Dept> base = new ReadDeptInfoByLDAPImpl().getBaseDeptList();
		assertEquals(1, base.size());
		assertNull(base.get(0).getParentId());
	}

	@Test
	public void fullPoolHandsOutEachFreedConnectionOnce() throws Exception {
		LDAPConectionDataPool pool = LDAPConectionDataPool.getInstance();
		LDAPConectionData first = pool.getLDAPConectionData();
		LDAPConectionData second = pool.getLDAPConectionData();
		LDAPConectionData third = pool.getLDAPConectionData();
		// removeAll in finally keeps a failed assertion from leaving connections in the singleton
		// pool.
		try {
			// 第一个连接在用时取空闲的第二个
			pool.setConectionDataFree(second);
			// take blocks in its own thread, so a pool with nothing free cannot hang the test
			// thread.
			assertSame(second, take(pool));
			// 依次取用两个空闲连接，各得一个
			pool.setConectionDataFree(first);
			pool.setConectionDataFree(third);
			assertSame(first, take(pool));
			assertSame(third, take(pool));
		} finally {
			pool.removeAll();
		}
	}

	/**
	 * 在另一线程中取连接，最多等 5 秒
	 */
	private LDAPConectionData take(final LDAPConectionDataPool pool) throws Exception {
		final LDAPConectionData[] got = new LDAPConectionData[1];
		Thread t = new Thread() {
			public void run() {
				try {
					got[0] = pool.getLDAPConectionData();
				} catch (InterruptedException e) {
				}
			}
		};
		t.start();
		t.join(5000);
		// interrupt ends a call that is still waiting, so the thread does not linger, and got[0]
		// stays null.
		t.interrupt();
		return got[0];
	}

	private Dept dept(String id) {
		// Built fresh from the database, so updates made earlier in the test are seen.
		return (Dept) MemoryTree.getInstance().getDeptTree().getNode(id);
	}
}
