/*
 * Bean for one stored path of an uploaded editor file, tying the path to the owning object's ID
 * together with a used flag; getters and setters only.
 */
package com.evtetec.common.fckeditor.dirtree;

/**
 * 编辑器上传文件的路径记录（TS_HORIZON_FILES_PATHS）
 */
public class FilesPaths {

	// 主键
	private String id;

	// 所属对象ID
	private String objectId;

	// 文件路径
	private String filePath;

	// 是否已使用：1 已使用，0 未使用
	private String isused;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Held as a string, "1" for used and "0" for unused, so compare it with equals rather than
	 * parsing it.
	 */
	public String getIsused() {
		return isused;
	}

	public void setIsused(String isused) {
		this.isused = isused;
	}
}
