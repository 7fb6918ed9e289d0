package com.lanbefen.rechargeapp.helper;

/**
 * One operator keyword of a company: code, operator name, type (1 mobile, 2 DTH) and status.
 */
public class KeywordHelper {

	String cc, keyword, description, type, status;

	public KeywordHelper(String cc, String keyword, String description, String type, String status) {
		this.cc = cc;
		this.keyword = keyword;
		this.description = description;
		this.type = type;
		this.status = status;
	}

	public String getCc() {
		return cc;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}
}
