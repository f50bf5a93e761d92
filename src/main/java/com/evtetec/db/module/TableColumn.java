/*
 * Bean holding one column's name, type name and size as Access.getTableColumnMsg reads them from
 * JDBC column metadata; getters and setters only.
 */
package com.evtetec.db.module;

/**
 * 数据表的列信息
 */
public class TableColumn {

	private String columnName;

	private String columnTypeName;

	private int columnSize;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnTypeName() {
		return columnTypeName;
	}

	public void setColumnTypeName(String columnTypeName) {
		this.columnTypeName = columnTypeName;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}
}
