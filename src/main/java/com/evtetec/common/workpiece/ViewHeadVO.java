/*
 * Holds one report column header: its alignment, width, sortable flag, title, a checkbox flag, and
 * a name such as col1 that ViewDBUtil pairs with the matching ViewDataVO column.
 */
package com.evtetec.common.workpiece;

public class ViewHeadVO {
	/**
	 * Defaults to false, and ViewDBUtil's builders never set it.
	 */
	private boolean hcheck=false;
	private String halign;
	private int hwidth;
	private boolean hsort;
	private String htitle;
	private String hname;
	
	public boolean isHcheck() {
		return hcheck;
	}
	public void setHcheck(boolean hcheck) {
		this.hcheck = hcheck;
	}
	public String getHalign() {
		return halign;
	}
	public void setHalign(String halign) {
		this.halign = halign;
	}
	public int getHwidth() {
		return hwidth;
	}
	public void setHwidth(int hwidth) {
		this.hwidth = hwidth;
	}
	public boolean isHsort() {
		return hsort;
	}
	public void setHsort(boolean hsort) {
		this.hsort = hsort;
	}
	public String getHtitle() {
		return htitle;
	}
	public void setHtitle(String htitle) {
		this.htitle = htitle;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
}
