/*
 * status() reads the default company code from the local database, loads that company's validation
 * rows and returns the status of the last row. Because valid is a field, an empty list returns the
 * value left by an earlier call on the same instance, or 0 on the first call.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.Context;

import java.util.List;

public class ValidatorChecker {
	Context _context;
	List<Status_Validator_Helper> list;
	MyRechargeDatabase database;
	String def_code;
	int valid;

	public ValidatorChecker(Context _context) {
		this._context = _context;
	}

	public int status() {
		database = new MyRechargeDatabase(_context);
		def_code = database.getDefaultComp();
		list = database.getValidationStatus(def_code);

		// the status of the last entry wins
		for (Status_Validator_Helper cn : list) {
			valid = cn.getStatus();
		}

		return valid;
	}

}
