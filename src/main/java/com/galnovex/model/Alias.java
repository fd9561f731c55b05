/*
 * Carries one alias record as plain string fields with getters and setters, doing no checks or
 * conversion of its own.
 */
package com.galnovex.model;

/**
 * Plain holder for one row of the alias table: a push alias and the user behind it; status "1" adds or updates the row, "2" deletes it.
 */
public class Alias {

	/**
	 * The fields have package access, so other classes in this package can read and write them
	 * without the setters; every field starts as null.
	 */
	String alias;
	String status;
	String username;
	String deptid;
	String deptname;
	String devtype;
	String token;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getDevtype() {
		return devtype;
	}

	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
