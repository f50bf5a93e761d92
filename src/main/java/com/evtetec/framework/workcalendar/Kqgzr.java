/*
 * Holds one work-calendar entry as plain string fields: year and month tags, a record id, the
 * start and end moments of the on-duty and off-duty windows, a unit id and a creation date. Each
 * field is read and written through a getter and setter pair, with no checks or conversion.
 */
package com.evtetec.framework.workcalendar;

import com.evtetec.util.DateUtil;

import java.util.Date;

public class Kqgzr {
	 // 年标识
   String fYear = null;

   // 月标识
   String fMonth = null;

   // ID
   String id = null;

   // 上班时间开始时刻
   String sbegintime=null;
   // 上班时间结束时刻
   String sendtime=null;
   	// 下班时间开始时刻
   String xbegintime=null;
   // 下班时间结束时刻
   String xendtime=null;
   // 单位ID
   String unitid = null;
   // 创建时间
   String createdate = null;
   
   /**
    * Filled when the object is built with the current time as yyyy-MM-dd HH:mm:ss text, so a new
    * instance carries a timestamp even if setFDate is never called; createdate has no such default
    * and stays null until set.
    */
   String fDate = DateUtil.formatDateTime(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss");

public String getCreatedate() {
	return createdate;
}

public void setCreatedate(String createdate) {
	this.createdate = createdate;
}

public String getFDate() {
	return fDate;
}

public void setFDate(String date) {
	fDate = date;
}

public String getFMonth() {
	return fMonth;
}

public void setFMonth(String month) {
	fMonth = month;
}

public String getFYear() {
	return fYear;
}

public void setFYear(String year) {
	fYear = year;
}

public String getId() {
	return id;
}

public void setId(String id) {
	this.id = id;
}

public String getSbegintime() {
	return sbegintime;
}

public void setSbegintime(String sbegintime) {
	this.sbegintime = sbegintime;
}

public String getSendtime() {
	return sendtime;
}

public void setSendtime(String sendtime) {
	this.sendtime = sendtime;
}

public String getUnitid() {
	return unitid;
}

public void setUnitid(String unitid) {
	this.unitid = unitid;
}

public String getXbegintime() {
	return xbegintime;
}

public void setXbegintime(String xbegintime) {
	this.xbegintime = xbegintime;
}

public String getXendtime() {
	return xendtime;
}

public void setXendtime(String xendtime) {
	this.xendtime = xendtime;
}
}
