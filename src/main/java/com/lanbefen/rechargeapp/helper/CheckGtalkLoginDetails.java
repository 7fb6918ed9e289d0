/*
 * Reports whether the default company has both a gtalk login record and a general login record,
 * opening a new MyRechargeDatabase helper on every checkGtalkLogin call.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.Context;

public class CheckGtalkLoginDetails {

	Context _context;

	MyRechargeDatabase database;

	public CheckGtalkLoginDetails(Context _context) {

		this._context = _context;

	}

	public boolean checkGtalkLogin() {

		long gtalk_count, login_count;

		database = new MyRechargeDatabase(_context);

		String cmp_id = database.getDefaultComp();

		gtalk_count = database.Gtalk_login_checker(cmp_id);

		login_count = database.loginCounter(cmp_id);

		if (gtalk_count > 0 && login_count > 0) {

			return true;

		} else {

			return false;
		}

	}
}
