/*
 * Reports whether the default company has both a positive value from Gtalk_login_checker and a
 * positive login count in MyRechargeDatabase.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.content.Context;

import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

public class CheckGtalkLoginDetails
{
    Context _context;
    MyRechargeDatabase  database;
    public CheckGtalkLoginDetails(Context context)
    {
        _context = context;
    }
    public boolean checkGtalkLogin()
    {
        database = new MyRechargeDatabase(_context);
        String def_code = database.getDefaultComp();
        long value =database. Gtalk_login_checker(def_code);
        long my_login_value = database.loginCounter(def_code);
        // Both counters must be above zero; if either is zero or negative, the result is false.
        return value>0L && my_login_value>0L?true : false;
    }
}
