/*
 * Holds a validation status together with a company code and three integer settings.
 * ValidatorChecker reads the status from instances that the database returns.
 */
package com.lanbefen.rechargeapp.helper;

public class Status_Validator_Helper {
	
		int status;
		String def_code;
		int contact_button;
		int history_duration;
		int warning_message;
		
		/**
		 * The arguments are stored in the same order as they are given: status, code, contact
		 * button, history duration and warning message. None of them is checked.
		 */
		public Status_Validator_Helper(int status,String def_code, int contact_button, int history_duration,
				int warning_message) {
			this.status = status;
			this.def_code = def_code;
			this.contact_button = contact_button;
			this.history_duration = history_duration;
			this.warning_message = warning_message;
		}
		public int getWarning_message() {
			return warning_message;
		}
		public void setWarning_message(int warning_message) {
			this.warning_message = warning_message;
		}
		public int getContact_button() {
			return contact_button;
		}
		public void setContact_button(int contact_button) {
			this.contact_button = contact_button;
		}
		public int getHistory_duration() {
			return history_duration;
		}
		public void setHistory_duration(int history_duration) {
			this.history_duration = history_duration;
		}
		/**
		 * Leaves every int at 0 and the code null until the setters are called.
		 */
		public Status_Validator_Helper() {
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getDef_code() {
			return def_code;
		}
		public void setDef_code(String def_code) {
			this.def_code = def_code;
		}

	
}
