/*
 * Carries one transaction of the statement as a plain value object: a numeric id and eleven text
 * fields, each of the twelve with a getter and a setter. The full constructor takes its values in
 * field order, from t_id to def_code. Because eleven of its parameters are Strings, swapping two
 * of them still compiles but stores each value in the wrong field. The empty constructor leaves
 * the id at 0 and every text field null for the setters to fill.
 */
package com.lanbefen.rechargeapp.helper;

/**
 * One transaction of the statement: its id, date, operator keyword, customer, amount, balances, response and flags.
 */
public class MyQuickStatementHelper {

	/**
	 * The only numeric field: dates, amounts and balances below are all kept as text, so any
	 * arithmetic or sorting on them must parse them first.
	 */
	long t_id;
	String date, keyword, customer, amount, balance, response, refund, previous_balance, duplicate, failed, def_code;

	public MyQuickStatementHelper() {
	}

	/**
	 * Arguments follow the field declarations exactly; keep both in step if a field is added.
	 */
	public MyQuickStatementHelper(long t_id, String date, String keyword, String customer, String amount, String balance, String response, String refund, String previous_balance, String duplicate, String failed, String def_code) {
		this.t_id = t_id;
		this.date = date;
		this.keyword = keyword;
		this.customer = customer;
		this.amount = amount;
		this.balance = balance;
		this.response = response;
		this.refund = refund;
		this.previous_balance = previous_balance;
		this.duplicate = duplicate;
		this.failed = failed;
		this.def_code = def_code;
	}

	public long getT_id() {
		return t_id;
	}

	public String getDate() {
		return date;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getCustomer() {
		return customer;
	}

	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getResponse() {
		return response;
	}

	public String getRefund() {
		return refund;
	}

	public String getPrevious_balance() {
		return previous_balance;
	}

	public String getDuplicate() {
		return duplicate;
	}

	public String getFailed() {
		return failed;
	}

	public String getDef_code() {
		return def_code;
	}

	public void setT_id(long t_id) {
		this.t_id = t_id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public void setPrevious_balance(String previous_balance) {
		this.previous_balance = previous_balance;
	}

	public void setDuplicate(String duplicate) {
		this.duplicate = duplicate;
	}

	public void setFailed(String failed) {
		this.failed = failed;
	}

	public void setDef_code(String def_code) {
		this.def_code = def_code;
	}
}
