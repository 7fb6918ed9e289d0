/*
 * Holds one company's details as plain strings: identity and contact data, a logo name, a URL, an
 * auth value, five server entries, four links and a start and end date. Objects are filled either
 * at once by the full constructor or field by field through setters after the empty constructor.
 * SettingFragment reads the name and auth value from objects that
 * MyRechargeDatabase.getCompanyInfo returns.
 */
package com.lanbefen.rechargeapp.helper;

public class CompanyHelper {

	/**
	 * These fields are package-private, so classes in this package can read or write them without
	 * the accessors.
	 */
	String com_code, com_name, com_contact, com_helpline, com_email, com_logo,
			com_url, com_auth,start_Date,end_Date;

	/**
	 * Each server entry has its own getter and setter; nothing links or orders the five values.
	 */
	String com_server1, com_server2, com_server3, com_server4, com_server5;

	/**
	 * com_lanbefen_link is reached through getCom_recharge_link and setCom_recharge_link, not
	 * through an accessor named after the field.
	 */
	String com_lanbefen_link, com_complain_link, com_help_link, com_balance_link;

	/**
	 * Arguments follow field order except that the two dates come last; the end-date parameter is
	 * spelled end_date and is stored into end_Date.
	 */
	public CompanyHelper(String com_code, String com_name,
			String com_contact, String com_helpline, String com_email,
			String com_logo, String com_url, String com_auth,
			String com_server1, String com_server2, String com_server3,
			String com_server4, String com_server5, String com_lanbefen_link,
			String com_complain_link, String com_help_link,
			String com_balance_link,String start_Date,String end_date) {
		super();
		this.com_code = com_code;
		this.com_name = com_name;
		this.com_contact = com_contact;
		this.com_helpline = com_helpline;
		this.com_email = com_email;
		this.com_logo = com_logo;
		this.com_url = com_url;
		this.com_auth = com_auth;
		this.com_server1 = com_server1;
		this.com_server2 = com_server2;
		this.com_server3 = com_server3;
		this.com_server4 = com_server4;
		this.com_server5 = com_server5;
		this.com_lanbefen_link = com_lanbefen_link;
		this.com_complain_link = com_complain_link;
		this.com_help_link = com_help_link;
		this.com_balance_link = com_balance_link;
		this.start_Date = start_Date;
		this.end_Date = end_date;
	}
	
	/**
	 * Dates are kept as given, with no parsing or format check.
	 */
	public String getStart_Date() {
		return start_Date;
	}

	public void setStart_Date(String start_Date) {
		this.start_Date = start_Date;
	}

	public String getEnd_Date() {
		return end_Date;
	}

	public void setEnd_Date(String end_Date) {
		this.end_Date = end_Date;
	}

	/**
	 * Returns com_lanbefen_link; the class has no field named after recharge.
	 */
	public String getCom_recharge_link() {
		return com_lanbefen_link;
	}

	public void setCom_recharge_link(String com_lanbefen_link) {
		this.com_lanbefen_link = com_lanbefen_link;
	}

	public String getCom_complain_link() {
		return com_complain_link;
	}

	public void setCom_complain_link(String com_complain_link) {
		this.com_complain_link = com_complain_link;
	}

	public String getCom_help_link() {
		return com_help_link;
	}

	public void setCom_help_link(String com_help_link) {
		this.com_help_link = com_help_link;
	}

	public String getCom_balance_link() {
		return com_balance_link;
	}

	public void setCom_balance_link(String com_balance_link) {
		this.com_balance_link = com_balance_link;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public CompanyHelper() {
		super();
	}

	public String getCom_code() {
		return com_code;
	}

	public void setCom_code(String com_code) {
		this.com_code = com_code;
	}

	public String getCom_name() {
		return com_name;
	}

	public void setCom_name(String com_name) {
		this.com_name = com_name;
	}

	public String getCom_contact() {
		return com_contact;
	}

	public void setCom_contact(String com_contact) {
		this.com_contact = com_contact;
	}

	public String getCom_helpline() {
		return com_helpline;
	}

	public void setCom_helpline(String com_helpline) {
		this.com_helpline = com_helpline;
	}

	public String getCom_email() {
		return com_email;
	}

	public void setCom_email(String com_email) {
		this.com_email = com_email;
	}

	public String getCom_logo() {
		return com_logo;
	}

	public void setCom_logo(String com_logo) {
		this.com_logo = com_logo;
	}

	public String getCom_url() {
		return com_url;
	}

	public void setCom_url(String com_url) {
		this.com_url = com_url;
	}

	public String getCom_auth() {
		return com_auth;
	}

	public void setCom_auth(String com_auth) {
		this.com_auth = com_auth;
	}

	public String getCom_server1() {
		return com_server1;
	}

	public void setCom_server1(String com_server1) {
		this.com_server1 = com_server1;
	}

	public String getCom_server2() {
		return com_server2;
	}

	public void setCom_server2(String com_server2) {
		this.com_server2 = com_server2;
	}

	public String getCom_server3() {
		return com_server3;
	}

	public void setCom_server3(String com_server3) {
		this.com_server3 = com_server3;
	}

	public String getCom_server4() {
		return com_server4;
	}

	public void setCom_server4(String com_server4) {
		this.com_server4 = com_server4;
	}

	public String getCom_server5() {
		return com_server5;
	}

	public void setCom_server5(String com_server5) {
		this.com_server5 = com_server5;
	}

}
