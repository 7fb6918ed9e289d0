/*
 * Holds a company's name and code, set once in the constructor and then only read through the two
 * getters.
 */
package com.lanbefen.rechargeapp.helper;

/**
 * The default company: its name and code.
 */
public class DefaultCompanyHelper {

	String com_name, com_code;

	public DefaultCompanyHelper(String com_name, String com_code) {
		this.com_name = com_name;
		this.com_code = com_code;
	}

	public String getCom_code() {
		return com_code;
	}

	public String getCom_name() {
		return com_name;
	}
}
