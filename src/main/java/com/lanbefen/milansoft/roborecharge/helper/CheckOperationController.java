/*
 * Reports whether the default company has at least one operation row, using operationCounter in
 * MyRechargeDatabase.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.content.Context;

import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

public class CheckOperationController
{
    Context _context;
    public CheckOperationController(Context context)
    {
        _context = context;
    }
    public boolean isOperationAvailable()
    {
        // A new database helper is opened on each call, so the answer reflects the stored rows at
        // call time.
        MyRechargeDatabase database = new MyRechargeDatabase(_context);
        String def_code = database.getDefaultComp();
        if(database.operationCounter(def_code)>0)
            return true;
        else
            return false;
    }
}
