/*
 * Tests the personal-settings actions: home type and page style, signature picture, common
 * opinions, and the home layout chosen by home type. start() boots the web support once and seeds
 * a department, a role, and six active users with that department as main. sql() and one() wrap
 * Access with positional parameters. signIn() gives each test its own Browser, signed in by a
 * first request carrying loginName. Several tests check that actions refuse a userid that is empty
 * or belongs to another user.
 */
package com.evtetec.framework.grsz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 个人设置（工作环境、签名图片、常用意见）与按首页类型的首页布局
 */
public class GrszActionTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
		sql("insert into TO_HORIZON_DEPT (id,dept_code,dept_name,parent_id,order_no) values ('grszd','grszd','个人设置部','root_node_id',1)");
		sql("insert into TO_HORIZON_ROLE (id,role_name,role_code,order_no) values ('grszr','个人设置角色','grszr',1)");
		for (String u : new String[] { "grsz6", "grsz7", "grsz8", "grsz9", "grszh", "grszn" }) {
			// Each user's id, name and login name are the same string.
			sql("insert into TO_HORIZON_USER (id,name,login_name,order_no,active) values (?,?,?,1,'1')", u, u, u);
			sql("insert into TOR_HORIZON_USER_DEPT (id,user_id,dept_id,main_dept) values (?,?,'grszd','1')", u, u);
		}
	}

	private static void sql(String sql, String... params) {
		assertTrue(sql, Access.executeUpdate(sql, Arrays.asList(params)));
	}

	private static String one(String sql, String... params) {
		List row = Access.getSingleList(sql, Arrays.asList(params));
		// Returns the first column of the first row, or null when there is no row; the cast
		// expects a string column.
		return row.isEmpty() ? null : (String) row.get(0);
	}

	private static WebTestSupport.Browser signIn(String loginName) throws Exception {
		WebTestSupport.Browser b = new WebTestSupport.Browser();
		// Any action would do here; the request only signs the session in through loginName.
		b.get("/grsz/selGrszQmtp.action?loginName=" + loginName);
		return b;
	}

	@Test
	public void personalSettingsAreSavedAndReadBack() throws Exception {
		WebTestSupport.Browser b = signIn("grsz6");
		// With no settings saved yet, the page offers the add action.
		String page = b.get("/grsz/selGrszGxhym.action?userid=grsz6");
		assertTrue(page, page.contains("/grsz/addGrszGxhym.action"));
		b.post("/grsz/addGrszGxhym.action", "userid", "grsz6", "mrsy", "bmsy", "roleId", "grszr", "userStyle", "blue");
		page = b.get("/grsz/selGrszGxhym.action?userid=grsz6");
		// Once saved, the page switches to the update action, selects bmsy and lists the role.
		assertTrue(page, page.contains("/grsz/updateGrszGxhym.action") && page.contains("value=\"bmsy\" selected")
				&& page.contains("value=\"grszr\""));
		b.post("/grsz/updateGrszGxhym.action", "userid", "grsz6", "mrsy", "jssy", "roleId", "grszr", "userStyle", "red");
		assertEquals("red", one("select user_style from TO_HORIZON_USER where id='grsz6'"));
		// updatePageStyle takes no userid and applies to the signed-in user, answering "true".
		assertEquals("true", b.post("/grsz/updatePageStyle.action", "userStyle", "green"));
		assertEquals("green", one("select user_style from TO_HORIZON_USER where id='grsz6'"));
		page = b.post("/grsz/changeGrsz.action", "type", "zdzsy");
		assertTrue(page, page.contains("修改为自定制首页成功！") && page.contains("class=\"layout-edit\""));
		// Sets the signature picture and offsets directly, so the next home-type change can be
		// checked to keep them.
		sql("update TS_HORIZON_Personal_config set qmtp='q6',xaxisoffset='12',yaxisoffset='-3' where userid='grsz6'");
		// 再改首页类型：签名图片及偏移量保留
		b.post("/grsz/changeGrsz.action", "type", "zdzsy");

		// 首页等页面所调用的静态方法
		WebTestSupport.context();
		try {
			assertEquals("zdzsy", GrszAction.getMrsy("grsz6"));
			// After the switch to zdzsy, the role saved earlier for jssy is no longer returned.
			assertEquals(null, GrszAction.getJssy("grsz6"));
			assertEquals("q6", GrszAction.getQmtp("grsz6"));
			// Offsets stored as the strings '12' and '-3' come back as ints; a user without
			// settings gets 0.
			assertEquals(12, GrszAction.getXAxisOffset("grsz6"));
			assertEquals(-3, GrszAction.getYAxisOffset("grsz6"));
			assertEquals(0, GrszAction.getXAxisOffset("nobody"));
		} finally {
			ContextFactory.setContext(null);
		}
	}

	@Test
	public void signaturePictureIsAddedReplacedAndDeletedWithItsFile() throws Exception {
		// 签名图片是已上传的附件：输入一条 TA_HORIZON_INFO 及其文件
		File dir = new File("target/attachments").getAbsoluteFile();
		dir.mkdirs();
		File f = new File(dir, "grsz7b.png");
		// Creates an empty file and closes the stream straight away.
		new FileOutputStream(f).close();
		sql("insert into TA_HORIZON_INFO (id,field_name,file_name,save_name,save_path,extention) values "
				+ "('grsz7a','qmtp','a.png','grsz7a',?,'png'),('grsz7b','qmtp','b.png','grsz7b',?,'png')", dir + "/", dir + "/");
		WebTestSupport.Browser b = signIn("grsz7");
		assertTrue(b.get("/grsz/selGrszQmtp.action").contains("/grsz/addGrszQmtp.action"));
		b.post("/grsz/addGrszQmtp.action", "userid", "grsz7", "qmtp", "grsz7a");
		String page = b.get("/grsz/selGrszQmtp.action");
		assertTrue(page, page.contains("：grsz7a") && page.contains("/grsz/updateGrszQmtp.action"));
		b.post("/grsz/updateGrszQmtp.action", "userid", "grsz7", "qmtp", "grsz7b");
		assertTrue(b.get("/grsz/selGrszQmtp.action").contains("：grsz7b"));
		// Deleting clears qmtp to an empty string and removes the current picture's attachment row
		// and its file.
		b.post("/grsz/delGrszQmtp.action", "userid", "grsz7");
		assertEquals("", one("select qmtp from TS_HORIZON_Personal_config where userid='grsz7'"));
		assertEquals(null, one("select id from TA_HORIZON_INFO where id='grsz7b'"));
		assertFalse(f.exists());
	}

	@Test
	public void commonOpinionsListOwnAndSharedEscapedAndAreAddedAndDeleted() throws Exception {
		// The opinion with a null userid is shared; the other belongs to user grszx and must not
		// be listed. The "<b>" checks escaping.
		sql("insert into TF_HORIZON_Opinion (id,userid,comments) values ('grsz8s',null,'同意<b>'),('grsz8o','grszx','别人的')");
		WebTestSupport.Browser b = signIn("grsz8");
		String page = b.post("/grsz/selGrszCyyj.action", "userid", "grsz8", "oper", "add", "comments", "尽快\"办理\"");
		String id = one("select id from TF_HORIZON_Opinion where userid='grsz8'");
		// Each option carries the owner in flag ("null" for shared) and escapes its text, so
		// quotes become &quot;.
		assertTrue(page, page.contains("<option value=\"grsz8s\" flag=\"null\">同意&lt;b&gt;</option>")
				&& page.contains("<option value=\"" + id + "\" flag=\"grsz8\">尽快&quot;办理&quot;</option>")
				&& !page.contains("别人的"));
		// Deleting by dataid removes only the user's own opinion, and the shared one stays listed.
		page = b.post("/grsz/selGrszCyyj.action", "userid", "grsz8", "oper", "del", "dataid", id);
		assertTrue(page, !page.contains("尽快") && page.contains("grsz8s"));
	}

	/** 页面中第一个含 hrefPart 的链接 */
	private static String link(String page, String hrefPart) {
		// Pattern.quote makes hrefPart match literally; &amp; is turned back into & so the link
		// can be requested.
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(hrefPart) + "[^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	@Test
	public void ownLayoutIsChangedFromTheGrszPageAndItsLists() throws Exception {
		sql("insert into TL_HORIZON_Content (id,name,code,content_link,titleflg) values ('grsz961','模块961','961','/p961.jsp','1')");
		// grsz9 has the self-customized home type before signing in, so its edit page posts with
		// auto_judge zdzsy.
		sql("insert into TS_HORIZON_Personal_config (id,userid,mrsy) values ('grsz9c','grsz9','zdzsy')");
		WebTestSupport.Browser b = signIn("grsz9");
		String page = b.get("/grsz/getUserLayoutContent.action?flag=edit");
		assertTrue(page, page.contains("action=\"/grsz/addLayoutContent.action\"") && page.contains("name=\"auto_judge\" value=\"zdzsy\""));
		// Follows the module list link, then the link for module 961, which places m961 in dom0 of
		// the user's layout.
		b.get(link(b.get(link(page, "/layout/getContentList.action")), "contentCode=961"));
		assertEquals("dom0:m961|dom1:|dom2:|", one("select content from TL_HORIZON_Selected where user_id='grsz9'"));
		// 只有 auto_judge 为 zdzsy 时保存
		b.post("/grsz/addLayoutContent.action", "layoutId", "default", "content", "dom0:|dom1:|dom2:m961|");
		assertEquals("dom0:m961|dom1:|dom2:|", one("select content from TL_HORIZON_Selected where user_id='grsz9'"));
		page = b.post("/grsz/addLayoutContent.action", "auto_judge", "zdzsy", "layoutId", "default", "content",
				"dom0:|dom1:|dom2:m961|");
		// With zdzsy the content is stored and the page renders m961 inside dom2.
		assertTrue(page, page.contains("保存成功！") && page.matches("(?s).*id=\"dom2\".*id='m961'.*"));
		// Choosing layout default2 from the layout list stores it for the user, and its page has
		// dom1 but no dom2.
		page = b.get(link(b.get(link(page, "/layout/getLayoutList.action")), "layoutId=default2"));
		assertEquals("default2", one("select layout_id from TL_HORIZON_Selected where user_id='grsz9'"));
		assertTrue(page, page.contains("class=\"layout-edit\"") && page.contains("id=\"dom1\"") && !page.contains("id=\"dom2\""));

		// 系统首页的用户从其页面保存：公共布局不变
		WebTestSupport.Browser x = signIn("grsz8");
		page = x.get("/grsz/getUserLayoutContent.action?flag=edit");
		String shared = one("select content from TL_HORIZON_Selected where user_id='public'");
		assertTrue(page, page.contains("action=\"/grsz/addLayoutContent.action\"")
				&& page.contains("name=\"userId\" value=\"public\"") && page.contains("name=\"auto_judge\" value=\"xtsy\""));
		x.post("/grsz/addLayoutContent.action", "userId", "public", "auto_judge", "xtsy", "layoutId", "default", "content", "dom0:m961|");
		// Saving from the system home type must leave the public layout's content unchanged.
		assertEquals(shared, one("select content from TL_HORIZON_Selected where user_id='public'"));
	}

	@Test
	public void homeTypeSelectsPublicOwnDeptOrRoleLayout() throws Exception {
		sql("insert into TL_HORIZON_Content (id,name,code,content_link,titleflg) values ('grsz971','公共','971','/p.jsp','1'),"
				+ "('grsz972','本人','972','/p.jsp','1'),('grsz973','部门','973','/p.jsp','1'),('grsz974','角色','974','/p.jsp','1')");
		// Selected layouts keyed by the user id, the department id and the role id.
		sql("insert into TL_HORIZON_Selected (id,layout_id,user_id,content) values ('grszs2','default','grszh','dom0:m972|dom1:|dom2:|'),"
				+ "('grszs3','default','grszd','dom0:m973|dom1:|dom2:|'),('grszs4','default','grszr','dom0:m974|dom1:|dom2:|')");
		WebTestSupport.Browser b = signIn("grszh");
		b.get("/grsz/getUserLayoutContent.action?flag=view");
		sql("update TL_HORIZON_Selected set content='dom0:m971|dom1:|dom2:|' where user_id='public'");
		// Each pair is a home type and the module expected; the empty type means no change is
		// posted, and the public layout applies.
		String[][] cases = { { "", "m971" }, { "xtsy", "m971" }, { "zdzsy", "m972" }, { "bmsy", "m973" }, { "jssy", "m974" } };
		for (String[] c : cases) {
			if (c[0].length() > 0) {
				b.post("/grsz/changeGrsz.action", "type", c[0], "roleId", "grszr");
			}
			String page = b.get("/grsz/getUserLayoutContent.action?flag=view");
			// Splitting on exactly one "class='mo'" gives two parts, so exactly one module is
			// rendered for each type.
			assertTrue(c[0] + page, page.contains("id='" + c[1] + "'") && page.split("class='mo'").length == 2);
		}
		assertTrue(b.get("/grsz/getUserLayoutContent.action?flag=x").contains("非法参数flag"));
		assertTrue(b.get("/grsz/getUserLayoutContent.action").contains("未获得标识类型值"));
	}

	@Test
	public void anotherUsersSettingsAreNeitherChangedNorDeleted() throws Exception {
		// Settings of user grszv, which the grszh session must not be able to touch.
		sql("insert into TS_HORIZON_Personal_config (id,userid,mrsy,qmtp) values ('grszvc','grszv','bmsy','grszvq')");
		WebTestSupport.Browser b = signIn("grszh");
		for (String m : new String[] { "addGrszGxhym", "updateGrszGxhym", "addGrszQmtp", "updateGrszQmtp", "delGrszQmtp" }) {
			// Each modifying action given another user's id must fail.
			String page = b.post("/grsz/" + m + ".action", "userid", "grszv", "mrsy", "xtsy", "qmtp", "x");
			assertTrue(m + page, page.contains("操作未能完成"));
		}
		// Values stay as inserted, and no second row is created for grszv.
		assertEquals(Arrays.asList("bmsy", "grszvq"), Access.getSingleList("select mrsy,qmtp from TS_HORIZON_Personal_config where userid='grszv'", null));
		assertEquals(1, Access.getRsCount("select id from TS_HORIZON_Personal_config where userid='grszv'", null));
	}

	@Test
	public void moduleIsAddedBeforeAnyLayoutWasSaved() throws Exception {
		sql("insert into TL_HORIZON_Content (id,name,code,content_link,titleflg) values ('grszn1','模块981','981','/p.jsp','1')");
		// grszn has no saved layout, so adding a module creates one on layout default with the
		// module in dom0.
		String page = signIn("grszn").get("/grsz/addContent.action?contentCode=981");
		assertTrue(page, page.contains("保存成功！"));
		assertEquals(Arrays.asList("default", "dom0:m981|dom1:|dom2:|"),
				Access.getSingleList("select layout_id,content from TL_HORIZON_Selected where user_id='grszn'", null));
	}

	@Test
	public void emptyUseridGivesTheActionsMessage() throws Exception {
		WebTestSupport.Browser b = signIn("grszh");
		for (String m : new String[] { "selGrszGxhym", "addGrszGxhym", "updateGrszGxhym", "addGrszQmtp", "updateGrszQmtp",
				"delGrszQmtp", "selGrszCyyj" }) {
			String page = b.post("/grsz/" + m + ".action", "userid", "", "mrsy", "bmsy", "qmtp", "x");
			// An empty userid gives both the generic failure and the missing-user-ID message for
			// every action.
			assertTrue(m + page, page.contains("操作未能完成") && page.contains("未获得用户ID!!!"));
		}
		// None of the attempts leaves a settings row without a user.
		assertEquals(null, one("select id from TS_HORIZON_Personal_config where mrsy='bmsy' and (userid is null or userid='')"));
	}
}
