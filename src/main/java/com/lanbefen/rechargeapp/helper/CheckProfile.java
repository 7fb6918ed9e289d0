/*
 * Reports whether the default company has any profile row, using the profile count from a
 * MyRechargeDatabase opened anew on each isProfileAvailable call.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.Context;

public class CheckProfile {

	Context _context;
	
	MyRechargeDatabase database;
	
	public CheckProfile(Context context) {
		
		this._context = context;
	}

	public boolean isProfileAvailable(){
		
		database = new MyRechargeDatabase(_context);
		
		String comp_id = database.getDefaultComp();
		
		long profile_count = database.profileCounter(comp_id);
		
		if(profile_count > 0){
			
			return true;
		}else{
			
			return false;
		}
	}
}
