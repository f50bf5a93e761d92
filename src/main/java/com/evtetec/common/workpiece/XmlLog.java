package com.evtetec.common.workpiece;

/**
 * All four values are held as plain strings with no parsing. The fields are package-private, so
 * classes in this package can read them without the accessors.
 */
public class XmlLog {
	String nodename ;
	String limittime ;
	String dotimemin ;
	String isover ;
	/**
	 * @return the nodename
	 */
	public String getNodename() {
		return nodename;
	}
	/**
	 * @param nodename the nodename to set
	 */
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	/**
	 * @return the limittime
	 */
	public String getLimittime() {
		return limittime;
	}
	/**
	 * @param limittime the limittime to set
	 */
	public void setLimittime(String limittime) {
		this.limittime = limittime;
	}
	/**
	 * @return the dotimemin
	 */
	public String getDotimemin() {
		return dotimemin;
	}
	/**
	 * @param dotimemin the dotimemin to set
	 */
	public void setDotimemin(String dotimemin) {
		this.dotimemin = dotimemin;
	}
	/**
	 * @return the isover
	 */
	public String getIsover() {
		return isover;
	}
	/**
	 * @param isover the isover to set
	 */
	public void setIsover(String isover) {
		this.isover = isover;
	}
	
}
