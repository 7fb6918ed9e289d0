/*
 * Carries one company's gtalk login: the company code, the user name and the password. The code is
 * fixed at construction, while the name and password also have setters; the empty constructor
 * leaves all three null.
 */
package com.lanbefen.rechargeapp.helper;

/**
 * One row of the gtalk table: the gtalk account of a company.
 */
public class GtalkHelper {

	String def_code, user_name, user_password;

	public GtalkHelper() {
	}

	public GtalkHelper(String def_code, String user_name, String user_password) {
		this.def_code = def_code;
		this.user_name = user_name;
		this.user_password = user_password;
	}

	public String getDef_code() {
		return def_code;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}
}
