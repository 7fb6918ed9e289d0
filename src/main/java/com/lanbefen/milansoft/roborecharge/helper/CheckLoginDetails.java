/*
 * Reports whether a login is stored for the default company by asking MyRechargeDatabase for its
 * login count.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.content.Context;

import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

public class CheckLoginDetails
{
    Context _Context;
    MyRechargeDatabase database ;
    public CheckLoginDetails(Context context)
    {
        _Context = context;
    }
    public boolean checkLogin()
    {
        database = new MyRechargeDatabase(_Context);
        // The default company code from getDefaultComp decides whose login rows are counted.
        String defcode = database.getDefaultComp();
        long value =  database.loginCounter(defcode);
        int i =(int)value;
        // A count of zero or less means no login, so checkLogin returns false.
        if(i<=0)
        {
            return false;
        }
        return true;
    }
}
