/*
 * Reads the status of the default company's validation record: status() opens the database, looks
 * up the default company code, loads that company's validation rows, and returns the status of the
 * last row.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.content.Context;

import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

import java.util.List;

public class ValidatorChecker {



    Context _context;


    // constructor....
    public ValidatorChecker(Context C) {

        _context=C;
    }

    MyRechargeDatabase database;
    String def_code;
    List<Status_Validator_Helper> list;
    int valid;


    public int status() {

        database = new MyRechargeDatabase(_context);

        // getting the default company code ...
        def_code = database.getDefaultComp();


        // getting the status validator status ..
        list = database.getValidationStatus(def_code);

        // When there are several rows the last one wins. With no rows, valid keeps its earlier
        // value, which is 0 on a new instance.
        for (Status_Validator_Helper sv : list) {

            valid = sv.getStatus();
        }

        return valid;


    }
}
