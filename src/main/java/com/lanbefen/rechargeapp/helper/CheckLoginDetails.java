/*
 * Reports whether the default company has at least one login row, reading the count from a
 * MyRechargeDatabase created on each checkLogin call.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.Context;

public class CheckLoginDetails {

	Context _Context;

	MyRechargeDatabase database;

	public CheckLoginDetails(Context _context) {

		this._Context = _context;
	}

	public boolean checkLogin() {

		int count_value;

		database = new MyRechargeDatabase(_Context);

		String comp_id = database.getDefaultComp();

		long login_count = database.loginCounter(comp_id);

		count_value = (int) login_count;

		if (count_value > 0) {

			return true;
		} else {

			return false;
		}

	}

}
