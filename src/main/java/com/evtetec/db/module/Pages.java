/*
 * Paging state with a 1-based current page and a page size that default to 1 and 20; the setters
 * clamp values below 1.
 */
package com.evtetec.db.module;

/**
 * 分页信息
 */
public class Pages {

	private int currentPage = 1;

	private int pageSize = 20;

	private int totalRecordNumber = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage < 1 ? 1 : currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize < 1 ? 20 : pageSize;
	}

	public int getTotalRecordNumber() {
		return totalRecordNumber;
	}

	public void setTotalRecordNumber(int totalRecordNumber) {
		this.totalRecordNumber = totalRecordNumber;
	}

	public int getTotalPage() {
		// Ceiling division: 41 records at 20 per page give 3 pages, and 0 records give 0.
		return (totalRecordNumber + pageSize - 1) / pageSize;
	}
}
