/*
 * Carries one account's user name, PIN, password and company code. Only the company code has no
 * setter, so an instance built with the empty constructor keeps it null, while the other three can
 * be filled in afterwards.
 */
package com.lanbefen.rechargeapp.helper;

/**
 * One row of the login table: user name, PIN and password of a company's account.
 */
public class LoginHelper {

	String user_name, pin, password, comp_code;

	public LoginHelper() {
	}

	public LoginHelper(String user_name, String pin, String password, String comp_code) {
		this.user_name = user_name;
		this.pin = pin;
		this.password = password;
		this.comp_code = comp_code;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getPin() {
		return pin;
	}

	public String getPassword() {
		return password;
	}

	public String getComp_code() {
		return comp_code;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
