/*
 * Handles editor file uploads and deletions and keeps a table of upload paths that are still
 * pending. upload copies the first attachment of the picture parameter into a store directory
 * under the project path. It records the file's absolute path as an unused row with no object id,
 * and adds the same path to FILE_UPLOAD_MAP under the user's id. FilePathTool.checkFiles later
 * reads both to decide which files to keep. Pending rows have a null object_id and isused '0';
 * updateUsedState sets them to '1', and the delete helpers remove them.
 */
package com.evtetec.common.fckeditor;

import com.evtetec.common.fckeditor.dirtree.FilesPaths;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.StorageAttachment;
import com.evtetec.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UploadPicture {

	/**
	 * Values are lists of absolute slash-separated paths; upload adds to them while synchronized
	 * on the map, and removeUserFilesFromMap drops a user's whole list.
	 */
	public static Map FILE_UPLOAD_MAP = new HashMap(); // 以userId为键保存用户上传的文件

	private static Logger logger = Logger.getLogger(UploadPicture.class);

	private static String slash = "/";

	private static String dot = ".";

	private static String defaultStoreDir = "/userfiles/file/";

	public static String filePath_key = "filePath";

	public static String PARAM_NAME_Picture = "picture";

	public static String PARAM_NAME_StoreDir = "storeDir";

	public String upload() {
		Context context = ContextFactory.getContext();
		StorageAttachment[] sas = context.getAttachments(PARAM_NAME_Picture);
		if (sas == null) {
			context.setMessage("没有上传图片。");
			return "error";
		}

		// Only the first attachment is used; any further ones are ignored.
		StorageAttachment att = sas[0];

		String storeDir = context.getParameter(PARAM_NAME_StoreDir);
		// Normalizes the given directory to start and end with a slash, e.g. img becomes /img/, so
		// projectPath + storeDir + fileName joins cleanly.
		if (storeDir != null) {
			if (!storeDir.startsWith(slash)) {
				storeDir = slash + storeDir;
			}
			if (!storeDir.endsWith(slash)) {
				storeDir = storeDir + slash;
			}
		} else {
			storeDir = defaultStoreDir;
		}
		String projectPath = context.getProjectPath(); // 获取系统物理根路径
		String prefixPath = projectPath + storeDir;
		File dir = new File(prefixPath);
		boolean inProject;
		try {
			// Canonical paths resolve .. segments, so a storeDir such as ../x that leads out of
			// the project is refused; an IOException while resolving also counts as outside.
			inProject = isWithin(new File(projectPath + slash), dir);
		} catch (IOException e) {
			inProject = false;
		}
		if (!inProject) {
			String msg = "目录无效。";
			context.setMessage(msg);
			logger.error(msg + "[目录：" + prefixPath + "]");
			return "error";
		}
		if (!dir.exists()) {
			boolean isOk = dir.mkdirs();
			if (!isOk) {
				String msg = "创建目录失败。";
				context.setMessage(msg);
				logger.error(msg + "[目录：" + prefixPath + "]");
				return "error";
			}
		}
		
		String fileName = att.getSaveName() + dot + att.getExtention();
		String filePath = storeDir + fileName;

		// The source is the attachment's saved copy named saveName.extension in its save path; the
		// target gets the same name inside dir.
		File sf = new File(att.getSavePath() + fileName);
		File cf = new File(dir, fileName);
		try {
			InputStream input = new FileInputStream(sf);
			OutputStream output;
			try {
				output = new FileOutputStream(cf);
			} catch (FileNotFoundException e) {
				// Closes the already opened input before rethrowing, because the outer handlers
				// hold no reference to it.
				input.close();
				throw e;
			}
			StreamUtil.exchangeStream(input, output);
			context.setRequestAttribute(filePath_key, filePath);
			// Stored path is the project path with forward slashes, then storeDir, then fileName,
			// the same form FilePathTool builds from content, so the two compare as strings.
			String path = prefixPath.replaceAll("\\\\", "/");
			
			path += fileName;
			// The row starts unused with no object id, which keeps it visible to getPathsList
			// until checkFiles marks or deletes it.
			insertPath2DB(path,null);
			synchronized (FILE_UPLOAD_MAP) { // 记入本用户上传的文件
				List userFiles = (List) FILE_UPLOAD_MAP.get(context.getUserId());
				if (userFiles == null) {
					userFiles = new ArrayList();
					FILE_UPLOAD_MAP.put(context.getUserId(), userFiles);
				}
				userFiles.add(path);
			}
			context.setMessage("上传成功！");
			return "success";
		} catch (FileNotFoundException e) {
			String msg = "文件未找到。";
			context.setMessage(msg);
			logger.error(msg + "[文件：" + att.getSavePath() + fileName + "]");
			e.printStackTrace();
		} catch (IOException e) {
			String msg = "复制文件失败。";
			context.setMessage(msg);
			logger.error(msg + "[源文件：" + att.getSavePath() + fileName + "，目标文件："
					+ cf.getPath() + "]");
			e.printStackTrace();
		}
		return "error";

	}

	public String deleteFile() {
		Context context = ContextFactory.getContext();
		String url = context.getParameter("url");
		// Only URLs containing systemfile are accepted; the part from systemfile onward is
		// resolved under the project path, e.g. .../systemfile/a.txt becomes
		// <project>/systemfile/a.txt.
		if (url == null || url.indexOf("systemfile") == -1) {
			context.setMessage("文件地址无效。");
			return "result";
		}

		String projectPath = context.getProjectPath();
		String realpath = projectPath
		+ "/"+ url.substring(url.indexOf("systemfile"));

		File file = new File(realpath);
		String meg = "删除文件成功!";
		try {
			// The file is deleted only if its canonical path lies inside <project>/systemfile;
			// otherwise the message reports failure.
			if (isWithin(new File(projectPath + "/systemfile"), file)) {
				file.delete();
			} else {
				meg = "删除文件【" + file.getName() + "】失败";
			}
		}
		catch (Exception e) {
			meg = "删除文件【" + file.getName() + "】失败，具体原因："+e.getMessage();
		}
		context.setMessage(meg);
		return "result";
	}

	/**
	 * 删除用户的文件表中到的数据.
	 * 
	 * @param userId
	 */
	public void removeUserFilesFromMap(String userId) {
		FILE_UPLOAD_MAP.remove(userId);
	}

	/**
	 * Appending the separator to the base stops a sibling such as /data/files2 from counting as
	 * inside /data/files; the base itself also counts as inside.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * 把图片路径保存到数据库当中
	 * @param path
	 * @param objectId
	 * @return
	 */
	public static boolean insertPath2DB(String path, String objectId){
		String sql = "insert into TS_HORIZON_FILES_PATHS (id,object_id,file_path,isused) values (?,?,?,?)";
		
		List<String> paraLst = new ArrayList<String>();
		paraLst.add(Access.getUUID());
		paraLst.add(objectId);
		paraLst.add(path);
		paraLst.add("0");
		
		return Access.executeUpdate(sql, paraLst);
	}

	/**
	 * Removes every unused row whatever its object_id, unlike deleteAllUnUsedFiles, which spares
	 * rows that have one.
	 */
	public static boolean delePathFromDB(){
		String sql = "delete from TS_HORIZON_FILES_PATHS where isused='0'";
		return Access.executeUpdate(sql, null);
	}

	public static List getPathsList(){
		String sql = "select * from TS_HORIZON_FILES_PATHS where object_id  is null and isused='0'";
		return Access.getMultiObject(sql, null, FilesPaths.class);

	}

	/**
	 * Builds one parameter list per file and hands the single statement with all lists to
	 * executeMultiUpdate; only rows still pending change.
	 */
	public static boolean updateUsedState(List unDelList){
		String sql = "update TS_HORIZON_FILES_PATHS set isused='1' where file_path=? and object_id is null and isused='0'";
		List lst = new ArrayList();
		LinkedHashMap map = new LinkedHashMap();

		for (int i = 0; i < unDelList.size(); i++) {
			FilesPaths fp = (FilesPaths) unDelList.get(i);
			List paraLst = new ArrayList();
			String path = fp.getFilePath();

			paraLst.add(path);
			lst.add(paraLst);
		}

		map.put(sql, lst);
		return Access.executeMultiUpdate(map);
	}

	public static boolean deleteAllUnUsedFiles(){
		String sql = "delete from TS_HORIZON_FILES_PATHS where object_id  is null and isused='0'";
		return Access.executeUpdate(sql, null);
	}

	/**
	 * Removes only the pending row for this exact path; rows marked used or tied to an object
	 * stay.
	 */
	public static boolean deleteUnusedFile(String path){
		String sql = "delete from TS_HORIZON_FILES_PATHS where object_id  is null and isused='0' and file_path=?";
		List<String> paraLst = new ArrayList<String>();
		paraLst.add(path);
		return Access.executeUpdate(sql, paraLst);

	}
}
