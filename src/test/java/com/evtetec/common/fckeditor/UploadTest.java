/*
 * Tests the editor upload and delete actions, FilePathTool.checkFiles, and the directory tree
 * builders. checkFiles keeps uploads referenced by saved content and removes the rest. Each upload
 * goes through upload(), which posts a small file whose bytes are "PNG" and reads the stored path
 * from the page's filePath paragraph. It also records the file, its folder and its top-level
 * folder in created, and cleanUp deletes them after each test. rows() shows whether an upload is
 * recorded as unsaved (isused "0") or kept (isused "1").
 */
package com.evtetec.common.fckeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.common.fckeditor.dirtree.DirTree;
import com.evtetec.common.fckeditor.dirtree.FileManager;
import com.evtetec.common.fckeditor.dirtree.FileTree;
import com.evtetec.db.Access;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * 编辑器上传、删除文件、保留内容引用的文件、目录树
 */
public class UploadTest {

	private static final File WEB = WebTestSupport.webRoot();

	private WebTestSupport.Browser browser = new WebTestSupport.Browser();

	/**
	 * Filled parent first, then child, so deleting in reverse removes files before the folders
	 * that hold them.
	 */
	private List<File> created = new ArrayList<File>();

	@After
	public void cleanUp() {
		// Walks backwards because File.delete does not remove a folder that still has entries.
		for (int i = created.size() - 1; i >= 0; i--) {
			// The result is ignored, so a folder still holding other files simply stays.
			created.get(i).delete();
		}
	}

	/** 以 admin 上传并返回页面显示的 filePath（web 根下的路径） */
	private String upload(String storeDir) throws Exception {
		return upload(browser, "admin", storeDir);
	}

	private String upload(WebTestSupport.Browser browser, String loginName, String storeDir) throws Exception {
		// The file field is named "picture", and storeDir is sent as an ordinary form field next
		// to it.
		String page = browser.postFile("/upload/upload.action?loginName=" + loginName, "picture", "a.png", "PNG".getBytes(),
				"storeDir", storeDir);
		int i = page.indexOf("<p class=\"filePath\">");
		assertTrue(page, i != -1);
		// i + 20 skips the 20 characters of the opening tag <p class="filePath"> and keeps the
		// text up to the next </p>.
		String filePath = page.substring(i + 20, page.indexOf("</p>", i));
		// filePath starts with "/", so element 1 of the split is the top folder, for example
		// "userfiles" from "/userfiles/file/x.png".
		created.add(new File(WEB, filePath.split("/")[1]));
		created.add(new File(WEB, filePath).getParentFile());
		created.add(new File(WEB, filePath));
		return filePath;
	}

	private int rows(String filePath, String isused) {
		List params = new ArrayList();
		// The leading % lets the stored file_path carry any prefix before the web-root path, so
		// rows match by suffix.
		params.add("%" + filePath);
		params.add(isused);
		return Access.getRsCount("select id from TS_HORIZON_FILES_PATHS where file_path like ? and object_id is null and isused=?", params);
	}

	@Test
	public void uploadCopiesPictureUnderWebRootAndRecordsIt() throws Exception {
		// 目录按页面给出的值
		Matcher storeDir = Pattern.compile("name=\"storeDir\" value=\"([^\"]*)\"").matcher(browser.get("/fckeditor/upload.jsp"));
		assertTrue(storeDir.find());
		String filePath = upload(storeDir.group(1));
		// The stored name is 32 lowercase hex characters plus the extension; the uploaded name
		// a.png is not kept.
		assertTrue(filePath, filePath.matches("/userfiles/file/[0-9a-f]{32}\\.png"));
		assertEquals("PNG", new String(Files.readAllBytes(new File(WEB, filePath).toPath())));
		assertEquals("PNG", browser.get(filePath));
		// A fresh upload is recorded exactly once, with no object id and isused 0.
		assertEquals(1, rows(filePath, "0"));
	}

	@Test
	public void storeDirOutsideWebRootIsRefusedAndDeleteStaysUnderIt() throws Exception {
		// "../t20out" climbs above the web root; the page must say "目录无效" (invalid directory), and
		// no folder may appear beside the web root.
		String page = browser.postFile("/upload/upload.action?loginName=admin", "picture", "a.png", "PNG".getBytes(),
				"storeDir", "../t20out");
		assertTrue(page, page.contains("目录无效。"));
		assertFalse(new File(WEB.getParentFile(), "t20out").exists());

		String filePath = upload("systemfile/t20");
		// A full URL with host and the /oa context prefix still resolves to the file under the web
		// root.
		page = browser.post("/upload/deleteFile.action", "url", "http://localhost/oa" + filePath);
		assertTrue(page, page.contains("删除文件成功!"));
		assertFalse(new File(WEB, filePath).exists());
		// This path climbs from /systemfile up to the project's pom.xml; the delete must fail and
		// the file must remain.
		page = browser.post("/upload/deleteFile.action", "url", "/systemfile/../../../pom.xml");
		assertTrue(page, page.contains("删除文件【pom.xml】失败"));
		assertTrue(new File("pom.xml").exists());
	}

	@Test
	public void checkFilesKeepsReferencedUploadsAndDeletesTheRest() throws Exception {
		String kept = upload("/userfiles/t20/");
		// Both uploads are unsaved, but only the first is referenced by the content passed to
		// checkFiles.
		String dropped = upload("/userfiles/t20/");
		// The context carries an empty contextPath and admin as the session user, the user who
		// made both uploads.
		FilePathTool.checkFiles(WebTestSupport.context("contextPath", "", Context.SESSION_USER_ID, "admin"), "<p><img src=\"" + kept + "\" /></p>");
		assertTrue(new File(WEB, kept).exists());
		// The referenced upload's record flips to isused 1, while the unreferenced file and its
		// record are removed.
		assertEquals(1, rows(kept, "1"));
		assertFalse(new File(WEB, dropped).exists());
		assertEquals(0, rows(dropped, "0"));

		// 内容不引用任何文件时全部删除
		dropped = upload("/userfiles/t20/");
		// Content with no image references, so every remaining unsaved upload of this user goes.
		FilePathTool.checkFiles(WebTestSupport.context("contextPath", "", Context.SESSION_USER_ID, "admin"), "<p>无图片</p>");
		// Clears the context installed by WebTestSupport.context so it does not leak into later
		// tests.
		ContextFactory.setContext(null);
		assertFalse(new File(WEB, dropped).exists());
		assertEquals(0, rows(dropped, "0"));
	}

	@Test
	public void checkFilesLeavesAnotherUsersUnsavedUploads() throws Exception {
		Access.executeUpdate("insert into TO_HORIZON_USER (id,name,login_name) values ('t20_u2','上传二','t20_two')", null);
		String mine = upload("/userfiles/t20/");
		// A separate Browser gives a separate session, signed in as t20_two, so this upload
		// belongs to the other user.
		String others = upload(new WebTestSupport.Browser(), "t20_two", "/userfiles/t20/");
		FilePathTool.checkFiles(WebTestSupport.context("contextPath", "", Context.SESSION_USER_ID, "admin"), "<p><img src=\"" + mine + "\" /></p>");
		// This call would remove all of admin's unsaved uploads; the other user's upload must
		// survive with its isused 0 record.
		FilePathTool.checkFiles(WebTestSupport.context("contextPath", "", Context.SESSION_USER_ID, "admin"), "<p>无图片</p>");
		ContextFactory.setContext(null);
		assertTrue(new File(WEB, others).exists());
		assertEquals(1, rows(others, "0"));
	}

	@Test
	public void folderTreeListsSubfoldersAndFiles() throws Exception {
		// The temporary tree is added to created parent first, so cleanUp deletes the file, then
		// sub, then root.
		File root = Files.createTempDirectory("t20").toFile();
		File sub = new File(root, "sub");
		sub.mkdir();
		File file = new File(sub, "b.txt");
		file.createNewFile();
		created.add(root);
		created.add(sub);
		created.add(file);
		DirTree rootNode = new DirTree();
		rootNode.setId("root_node_id");
		rootNode.setPath(root.getPath());
		// showAllFiles fills the static list FileManager.fl, which the next lines read as folder
		// first, then file.
		new FileManager().showAllFiles(rootNode);
		DirTree d = (DirTree) FileManager.fl.get(0);
		DirTree f = (DirTree) FileManager.fl.get(1);
		assertEquals("sub root_node_id 0", d.getName() + " " + d.getParentId() + " " + d.getIsDir());
		assertEquals("b.txt 1 txt", f.getName() + " " + f.getIsDir() + " " + f.getType());
		// The file points to the id generated for its folder, not to the folder's path.
		assertEquals(d.getId(), f.getParentId());

		String tree = new FileTree().showFileTree(root.getPath());
		// showFileTree returns script text of "new Array(" entries numbered from 1, with each
		// folder name rendered as a link.
		assertTrue(tree, tree.startsWith("new Array(1,") && tree.contains("new Array(2,") && tree.contains(">sub</a>"));
	}
}
