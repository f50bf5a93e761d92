/*
 * Finds which uploaded files an edited HTML content still references and cleans up the rest.
 * checkFiles takes the pending upload rows from UploadPicture and keeps only those this user
 * uploaded. It compares their paths with the absolute paths getUrlList extracts from img, embed
 * and a tags. Matches are marked used; the others are removed from disk and from the table through
 * delFiles. Extraction runs in two regex passes: getImgUrl pulls whole tags, then getTypeUrlList
 * pulls the src or href attribute from each tag and maps it onto the project directory.
 */
package com.evtetec.common.fckeditor;

import com.evtetec.common.fckeditor.dirtree.FilesPaths;
import com.evtetec.context.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilePathTool {

	/**
	 * Prints a sample URL from its context segment onward, the same indexOf/substring step
	 * getTypeUrlList applies to absolute URLs.
	 */
	public static void main(String[] args) {
		String s = "http://localhost:8090/oa/sdfsdf/sdfsdfs.zip";
		String s1 = "/oa/";
		System.out.println(s.substring(s.indexOf(s1)));
	}

	public static List getUrlList(Context context, String content) {
		String rexStrImg = "<img\\s([^>]*)\\s/>"; // 获取在img节点中的src路径
		String rexStrFlash = "<embed\\s([^>]*)></embed>"; // 获取在embed节点中的src路径
		// Matches an anchor up to its href value and the rest of the tag; only the full match is
		// kept, so the later href pass sees the whole tag.
		String rexStrLink = "(<a[\\s+]*([^>h]|h(?!ref\b))*href[\\s+]*=[\\s+]*[('|\")]?)([^(\\s+|'|\")]*)([^>]*>)"; // 获取在<a节点中的href路径
		
		// Each list is null when its pattern finds nothing, and getTypeUrlList returns null for it
		// in turn.
		List l = FilePathTool.getImgUrl(content, rexStrImg);
		List lflash = FilePathTool.getImgUrl(content, rexStrFlash);
		List llink = FilePathTool.getImgUrl(content, rexStrLink);
		
		String ris = "src=\"([^>]*)\""; // 在img节点中获取获取src路径的正则表达式
		String rfs = "src=\"([^>]*).swf\""; // 获取在embed节点中的src路径的正则表达式（flash<embed>）
		String rls = "href=\"([^>]*)\""; // 获取在<a节点中的href路径的正则表达式
		
		List imgLst = FilePathTool.getTypeUrlList(context, l, ris);
		List flashLst = FilePathTool.getTypeUrlList(context, lflash, rfs);
		List linkLst = FilePathTool.getTypeUrlList(context, llink, rls);
		
		return getAllPathInOneList(imgLst, flashLst, linkLst);
	}
	private static List getAllPathInOneList(List imgLst, List flashLst, List linkLst){
		List lst = new ArrayList();
		addToList(lst, imgLst);
		addToList(lst, flashLst);
		addToList(lst, linkLst);
		
		// Returns null rather than an empty list when no tag yielded a local path; checkFiles
		// treats that as no file being referenced.
		if(lst != null && lst.size()>0){
			return lst;
		}else{
			return null;
		}
	}
	private static void addToList(List toLst, List fromLst){
		if(fromLst != null && fromLst.size() >0){
			for (int i = 0; i < fromLst.size(); i++) {
				String path = fromLst.get(i).toString();
				toLst.add(path);
			}
		}
	}
	public static List getTypeUrlList(Context context, List l, String rexStr){
		if(l != null && l.size()>0){
			String serverName = context.getParameter("contextPath");
			String prjectPath = context.getProjectPath();
			
			List lst = new ArrayList();
			for (int i = 0; i < l.size(); i++) {
				System.out.println(rexStr);
				String file = "";
				if (l.get(i) != null) {
					file = l.get(i).toString();
					// Single quotes become double quotes so the double-quote patterns and the
					// quote-based trimming below also work on single-quoted attributes.
					file = file.replaceAll("'", "\"");
					file = file.replaceAll("\\\\", "");
				} else {
					System.out
							.println("语句：【" + file + "】有解析错误！");
				}
				

				List l1 = FilePathTool.getImgUrl(file, rexStr);
				System.out.println("[" + file + "]");
				System.out.println("["+(l1 == null ? 0 : l1.size())+"]");
				if (l1 != null && l1.size() > 0) {
					// Only the first attribute match in a tag is used, and it still holds the src=
					// or href= prefix, which the substring calls below cut off.
					String path = l1.get(0).toString();
					
					if (path.indexOf(serverName) != -1) { // 判断路径是否为本地服务器中的文件
						if (path.indexOf("http://") == -1) { // 不含http://的路径
							path = path.substring(
									path.indexOf("\"") + 1,
									path.lastIndexOf("\""));
						} else {
							String s = serverName + "/";
							path = path.substring(path.indexOf(s),
									path.length() - 1);
						}

						// Backslashes become slashes so the result has the same form upload writes
						// to the table.
						String pPath = prjectPath.replaceAll("\\\\", "/");
						path = path.replaceFirst(serverName, ""); // 去掉路径中的serverName，这样才可以和数据库中的路径相匹配
						
						path = pPath + path; // 加上project绝对路径扫描路径
						lst.add(path);
					}
				}
			}
			return lst;
		}else{
			return null;
		}
	}

	/**
	 * 检查上传的文件，保存content 中的文件，删除未在编辑中使用的文件
	 * 
	 * @param context
	 * @param content
	 */
	public static void checkFiles(Context context, String content) {
		List uploadFiles = UploadPicture.getPathsList(); // 查询数据库中相关遗留路径
		List userFiles = (List) UploadPicture.FILE_UPLOAD_MAP.get(context.getUserId()); // 本用户上传的文件
		// Walks backwards so removing an element does not shift one that is still to be checked.
		for (int i = uploadFiles.size() - 1; i >= 0; i--) { // 只检查本用户上传的文件，不动他人尚未保存的文件
			if (userFiles == null || !userFiles.contains(((FilesPaths) uploadFiles.get(i)).getFilePath())) {
				uploadFiles.remove(i);
			}
		}
		List delList = new ArrayList(); // 删除列表
		List unDelList = new ArrayList(); // 修改状态列表
		List saveFiles = FilePathTool.getUrlList(context, content); // 解析content文本中的所有图片、flash等文件

		if (uploadFiles == null || uploadFiles.size() == 0)
			return; // 若无内容直接返回

		if(saveFiles != null && saveFiles.size()>0){
			for (int i = 0; i < uploadFiles.size(); i++) { // 挑选所有已经上传、尚未在未保存前被删除的文件
				FilesPaths fp = (FilesPaths) uploadFiles.get(i);
				String uPath = fp.getFilePath();
				// Matching is exact string equality, so the parsed path and the stored file_path
				// must agree character for character.
				if (!saveFiles.contains(uPath)) {
					delList.add(fp);
				} else {
					unDelList.add(fp);
				}
			}
			
			if(unDelList != null && unDelList.size() > 0){
				UploadPicture.updateUsedState(unDelList);
			}

			if(delList != null && delList.size()>0){
				FilePathTool.delFiles(delList); // 删除文件服务器上所有挑选出来的非还在使用的文件
			}else{
				System.out.println("没有垃圾文件！");
			}
		}else{ // content中没有引用任何文件时，将本用户上传的文件全部删除（连同数据库中的文件路径）。
			FilePathTool.delFiles(uploadFiles);
		}
	}

	/**
	 * 删除垃圾文件
	 */
	public static void delFiles(List delList) {
		for (int i = 0; i < delList.size(); i++) {
			FilesPaths fp = (FilesPaths) delList.get(i);
			String path = fp.getFilePath();
			File f = new File(path);
			boolean isOk = true;
			if (f.exists()) {
				try {
					isOk = f.delete();
				} catch (Exception e) {
					isOk = false;
					System.out.println("删除【" + path + "】失败,具体原因："
							+ e.getMessage());
				}
				System.out.println("文件【" + path + "】删除成功!\n");
				// The table row is removed only when File.delete reported success; a file not
				// found on disk keeps its row.
				if(isOk){
					UploadPicture.deleteUnusedFile(path);
				}
			} else {
				System.out.println("删除失败,未找到文件：【" + path + "】");
			}
		}
	}

	/**
	 * 返回content中与正则表达式匹配的所有片段，无匹配时返回null。
	 */
	public static List getImgUrl(String content, String pRex) {
		List resultList = new ArrayList();

		Pattern p = Pattern.compile(pRex);
		Matcher m = p.matcher(content);

		while (m.find()) {
			// Each element is the whole match (group 0), not a capture group.
			resultList.add(m.group(0));
		}
		if (resultList != null && resultList.size() > 0) {
			return resultList;
		} else {
			return null;
		}
	}
}
