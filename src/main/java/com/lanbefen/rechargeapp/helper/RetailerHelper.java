/*
 * Carries one retailer row: only the empty constructor exists, so every field starts null. Name,
 * shop name, contact and balance are filled through setters, while com_def_code has a getter but
 * no setter and can only be assigned directly from within this package.
 */
package com.lanbefen.rechargeapp.helper;

/**
 * One retailer of a company: name, shop, contact number and balance.
 */
public class RetailerHelper {

	String com_def_code, name, company_name, contact, balance;

	public RetailerHelper() {
	}

	public String getcom_def_code() {
		return com_def_code;
	}

	public String getName() {
		return name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getContact() {
		return contact;
	}

	public String getBalance() {
		return balance;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
