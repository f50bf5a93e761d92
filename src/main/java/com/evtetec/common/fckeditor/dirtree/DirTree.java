/*
 * Plain bean for one node of a directory tree: ID, name, path, the parent's path and ID, a
 * directory-or-file flag and a file type, with only getters and setters.
 */
package com.evtetec.common.fckeditor.dirtree;

/**
 * 目录树节点：一个目录或文件
 */
public class DirTree {

	// 节点ID
	private String id;

	// 名称
	private String name;

	// 路径
	private String path;

	// 上级目录路径
	private String parentPath;

	// 上级节点ID
	private String parentId;

	// 0 为目录，1 为文件
	private int isDir;

	// 文件类型（扩展名）
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Per the field's comment, 0 marks a directory and 1 a file; nothing here checks that the
	 * value is one of the two.
	 */
	public int getIsDir() {
		return isDir;
	}

	public void setIsDir(int isDir) {
		this.isDir = isDir;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
