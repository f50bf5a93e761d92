/*
 * Collects DirTree nodes for every file and directory under a starting node into the shared static
 * list fl. showAllFiles lists a directory and creates a node per entry through getDirTreeNode,
 * which appends it to fl. It then recurses into subdirectories depth first, linking each node to
 * its parent by id. Constructing a FileManager replaces fl with a new empty list.
 */
package com.evtetec.common.fckeditor.dirtree;

import com.evtetec.db.Access;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager {

	public static void main(String[] args) throws Exception {
		File root = new File("E:/projects/oa2/WebContent/userfiles");
		DirTree rootnode = new DirTree();
		rootnode.setId("root_node_id");
		rootnode.setName(root.getName());
		rootnode.setIsDir(0);
		rootnode.setPath(root.getPath());
		fl.add(rootnode);

		new FileManager();
	}

	public static List fl = new ArrayList();

	public FileManager() {
		fl = new ArrayList();
	}

	public void showAllFiles(DirTree dt) throws Exception {
		String path = dt.getPath();
		File f = new File(path);
		File fs[] = f.listFiles();

		for (int i = 0; fs != null && i < fs.length; i++) {// 数组循环继续深入（目录不可读时没有子节点）
			DirTree d = getDirTreeNode(fs[i], dt.getId());
			if (fs[i].isDirectory()) {
				try {
					showAllFiles(d);
				} catch (Exception e) {
				}
			}

		}
	}

	private DirTree getDirTreeNode(File f, String parentId) {
		DirTree dt = new DirTree();

		String id = Access.getUUID();
		dt.setId(id);
		dt.setName(f.getName());
		dt.setParentPath(f.getParent());
		dt.setPath(f.getPath());
		dt.setParentId(parentId);

		// isDir is 0 for directories and 1 for files.
		if (f.isDirectory()) {
			dt.setIsDir(0);
		} else {
			dt.setIsDir(1);
			// Type is the text after the last dot, e.g. a.tar.gz gives gz; a name without a dot
			// gives the whole name, since lastIndexOf returns -1.
			String type = f.getName().substring(f.getName().lastIndexOf('.') + 1);
			dt.setType(type);
		}
		fl.add(dt);
		return dt;
	}

}
