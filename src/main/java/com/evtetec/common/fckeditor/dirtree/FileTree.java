/*
 * Builds a string of JavaScript array literals, one new Array(level, link) entry per directory in
 * depth-first order; files get no entry. The index field holds the current depth, raised on
 * entering a directory and lowered on leaving it, so the root is level 1 and its subdirectories
 * level 2.
 */
package com.evtetec.common.fckeditor.dirtree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileTree {

	private boolean hasNexetBrother = false;// 是否含有兄弟节点

	private int index = 1;// 记录标号

	// 递归生成目录树的脚本数组
	public String showFileTree(String path) {
		String s = "";
		File dir = new File(path);
		if (dir != null && dir.isDirectory()) {
			// 返回路径
			String absolutePath = dir.getAbsolutePath();
			// Doubles each backslash so the path survives inside the generated script string, and
			// turns spaces into @ so the unquoted href is not split.
			absolutePath = absolutePath.replaceAll("\\\\", "\\\\\\\\");
			absolutePath = absolutePath.replaceAll(" ", "@");
			// --显示根目录
			s += "new Array(" + this.index + ",'<a href=fileList.jsp?"
					+ "path="+absolutePath+"\\\\ target=mainFrame>"
					+ dir.getName() + "</a>'), ";
			this.hasNexetBrother = false;// 重置
			this.index++;// 进入下一层

			// 遍历子节点
			File[] dirs = dir.listFiles();
			List list = new ArrayList();
			for (int i = 0; dirs != null && i < dirs.length; i++) {
				if (dirs[i].isDirectory()) {
					list.add(dirs[i]);
				}
			}
			// 递归遍历节点
			for (int i = 0; i < list.size(); i++) {
				// Set for every child except the last; each subdirectory's call resets it to false
				// on entry.
				if (i != list.size() - 1) {
					this.hasNexetBrother = true;
				}
				String dirpath = ((File) list.get(i)).getAbsolutePath();
				s += showFileTree(dirpath);
			}
			this.index--;// 回到上一层
		}
		return s;
	}
}
