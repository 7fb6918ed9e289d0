/*
 * Holds a company, a name, a company code, a balance and a type, filled by one of several partial
 * constructors or by the setters.
 */
package com.lanbefen.rechargeapp.helper;

public class ProfileHelper {

	String company;
	String name;
	String comp_code;
	float balance;
	String type;
	
	/**
	 * balance is a Float that is unboxed into a float field, so passing null throws
	 * NullPointerException.
	 */
	public ProfileHelper(String company, String name, String comp_code,Float balance,String type) {
		
		this.company =  company;
		this.name = name;
		this.comp_code = comp_code;
		this.balance = balance;
		this.type = type;
	}

	public ProfileHelper() {
	}

	/**
	 * Sets only the balance and leaves the strings null; the Float argument must not be null.
	 */
	public ProfileHelper(Float balance) {
		this.balance = balance;
	}
	
	public ProfileHelper(String comp_code) {
		this.comp_code = comp_code;
	}
	
	public String getComp_code() {
		return comp_code;
	}

	public void setComp_code(String comp_code) {
		this.comp_code = comp_code;
	}

	public float getBalance() {
		return balance;
	}

	/**
	 * The same unboxing applies here, so a null argument throws NullPointerException.
	 */
	public void setBalance(Float balance) {
		this.balance = balance;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
