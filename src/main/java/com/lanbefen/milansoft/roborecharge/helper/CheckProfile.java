/*
 * Reports whether the default company has a stored profile, by checking that profileCounter
 * returns a positive count.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.content.Context;

import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

public class CheckProfile
{
    Context _context;
   MyRechargeDatabase database ;
    public CheckProfile(Context context)
    {
        _context = context;
    }

    public boolean isProfileAvailable()
    {
        // The field is reassigned on every call; nothing else in this class reads it.
        database = new MyRechargeDatabase(_context);
        String def_code = database.getDefaultComp();
        if(database.profileCounter(def_code)>0)
            return true;
        else
            return false;

    }
}
