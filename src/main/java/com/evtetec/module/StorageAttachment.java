/*
 * Storage record for one uploaded attachment: the form field it came from, the name and path it
 * was saved under, its extension and the row ID. All five fields start null.
 */
package com.evtetec.module;

/**
 * 上传附件的存储信息（TA_HORIZON_INFO）
 */
public class StorageAttachment {

	private String id;

	private String fieldName;

	private String saveName;

	private String savePath;

	private String extention;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * The accessor names keep the extention spelling, so callers must use that spelling.
	 */
	public String getExtention() {
		return extention;
	}

	public void setExtention(String extention) {
		this.extention = extention;
	}
}
