/*
 * Person record filled by the user queries in UserOperImpl, whose select list covers every field
 * here, with deptId taken from the main-department join. Every field is a string, registerTime
 * included, so this class does no date or number parsing.
 */
package com.evtetec.module;

/**
 * 人员（TO_HORIZON_USER），deptId 为主部门；
 * 字符串属性初始为 ""，LDAP 同步用全部属性生成条目
 */
public class User {

	private String id = "";

	private String name = "";

	private String loginName = "";

	private String password = "";

	private String email = "";

	private String registerTime = "";

	private String firstname = "";

	private String givenname = "";

	private String empNum = "";

	private String deptId = "";

	private String sex = "";

	private String telephone = "";

	private String cellphone = "";

	private String postcode = "";

	private String address = "";

	private String engname = "";

	private String fax = "";

	private String workDesc = "";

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

	/**
	 * getUserByLoginName matches this value exactly, while getUserInfoByLetter matches its
	 * upper-cased prefix.
	 */
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * Returns the password column exactly as loaded; this class neither transforms nor hides it.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * A plain string, so its format is whatever the database value had when loaded.
	 */
	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getGivenname() {
		return givenname;
	}

	public void setGivenname(String givenname) {
		this.givenname = givenname;
	}

	public String getEmpNum() {
		return empNum;
	}

	public void setEmpNum(String empNum) {
		this.empNum = empNum;
	}

	/**
	 * SQL_USER joins TOR_HORIZON_USER_DEPT only on main_dept='1', so secondary departments never
	 * appear here; getDeptsByUserID lists them all.
	 */
	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEngname() {
		return engname;
	}

	public void setEngname(String engname) {
		this.engname = engname;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWorkDesc() {
		return workDesc;
	}

	public void setWorkDesc(String workDesc) {
		this.workDesc = workDesc;
	}
}
