package com.lanbefen.rechargeapp.helper;

/**
 * One row of the preferences table: the channel ("sms", "web" or "gtalk"), its value and the company code.
 */
public class PreferenceHelper {

	String pref, value, def_code;

	public PreferenceHelper() {
	}

	public PreferenceHelper(String pref, String value, String def_code) {
		this.pref = pref;
		this.value = value;
		this.def_code = def_code;
	}

	public String getPref() {
		return pref;
	}

	public String getValue() {
		return value;
	}

	public String getDef_code() {
		return def_code;
	}

	public void setPref(String pref) {
		this.pref = pref;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
