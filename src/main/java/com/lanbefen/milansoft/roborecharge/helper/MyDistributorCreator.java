/*
 * Runs one request for the default company off the main thread and reports the outcome in a
 * StatusDialog. onPreExecute shows a progress dialog the user cannot dismiss. doInBackground reads
 * nine string parameters, looks up the stored channel preference and login, and then calls a web
 * URL, sends an SMS, or sends a message through GtalkMessageSender. It leaves the text to show in
 * json_string and the follow-up action in FLAG. onPostExecute closes the progress dialog and picks
 * the result dialog's listener from FLAG and CLEAR_FLAG.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.widget.EditText;

import com.lanbefen.milansoft.roborecharge.ChangeChannel;
import com.lanbefen.milansoft.roborecharge.Login;
import com.lanbefen.milansoft.roborecharge.jsondata.ServiceHandler;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class MyDistributorCreator extends AsyncTask<String, Void, Void> {
    String url;
    String phone;
    String user_name, user_pin;
    String operator;
    String my_mode;
    int status;
    ServiceHandler handler;
    ProgressDialog dialog;
    MyRechargeDatabase database;
    String json_string;
    /**
     * FLAG selects the dialog button's action: 1 shows the result, 2 opens Login, and 3 opens
     * ChangeChannel. It stays 1 unless a branch in doInBackground changes it.
     */
    int FLAG = 1;
    CheckGtalkLoginDetails checkGtalkLoginDetails;
    Activity _activity;
    Context _context;
    SmsManager smsManager;
    EditText edt_num, edt_amnt, edt_name;
    StatusDialog.myOnClickListener clear_listner, clickListener, login_listner,channel_changerListner;
    /**
     * The three ids come from params 6 to 8, where 0 means no field. CLEAR_FLAG is 1 for a plain
     * result dialog and 2 for a dialog that clears the listed fields; it stays 0 unless status is
     * 5.
     */
    int edit_reset1, edt_reset_2, edt_reset_3, CLEAR_FLAG;
    String clr_string1, clr_string2, clr_string3;
    String keyword;
    CheckInternetConnection checkInternetConnection;
    CheckLoginDetails checkLoginDetails;
    List<LoginHelper> login_details;
    List<ProfileHelper> my_helper;
    List<PreferenceHelper> my_Pref;
    String amount,def_code;

    public MyDistributorCreator(Activity activity) {
        _activity = activity;
        // An Activity is also a Context, so one reference serves for both view lookups and
        // resource access.
        _context = _activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The progress dialog is closed before any result dialog appears, so the two never
        // overlap.
        dialog.dismiss();
        StatusDialog statusDialog;
        if(FLAG==2){
            statusDialog = new StatusDialog(_context,login_listner,json_string);
            statusDialog.show();
        }
        else if (FLAG == 1) {
            // With FLAG 1, a dialog is shown only when CLEAR_FLAG is 1 or 2, which doInBackground
            // sets only for status 5.
            if (CLEAR_FLAG == 1) {
                statusDialog = new StatusDialog(_context, clickListener,
                        json_string.trim());
                statusDialog.show();
            } else if (CLEAR_FLAG == 2) {
                statusDialog = new StatusDialog(_context, clear_listner, json_string);
                statusDialog.show();
            }
        }
        else if(FLAG==3) {
            statusDialog = new StatusDialog(_context,channel_changerListner,json_string);
            statusDialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled by the back key or an outside touch; it is closed only in
        // onPostExecute.
        dialog = new ProgressDialog(_context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        checkInternetConnection = new CheckInternetConnection(_context);
        checkLoginDetails = new CheckLoginDetails(_context);
        checkGtalkLoginDetails = new CheckGtalkLoginDetails(_context);
        // The listeners are built here but run only when the user presses the result dialog's
        // button, which happens after onPostExecute has shown it.
        login_listner = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                Intent intent = new Intent(_context,Login.class);
                _context.startActivity(intent);
            }
        };
        channel_changerListner = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                Intent intent = new Intent(_context,ChangeChannel.class);
                _context.startActivity(intent);
            }
        };
        clickListener = new StatusDialog.myOnClickListener() {
            public void onButtonClick() {}
        };
        clear_listner = new StatusDialog.myOnClickListener() {
            public void onButtonClick() {
                // Only non-zero ids were looked up into EditText fields, so the same zero checks
                // guard each clear.
                if (edit_reset1 != 0)
                    edt_num.setText("");
                if (edt_reset_2 != 0)
                    edt_amnt.setText("");
                if (edt_reset_3 != 0)
                    edt_name.setText("");
            }
        };

        handler = new ServiceHandler();
        database = new MyRechargeDatabase(_context);
        // params must hold at least nine entries in this order: url, phone, amount, operator,
        // keyword, status, then three EditText ids. Entries 5 to 8 must be integer text, or
        // parseInt throws NumberFormatException.
        url = params[0];
        phone = params[1];
        amount = params[2];
        operator = params[3];
        keyword = params[4];
        status = Integer.parseInt(params[5]);
        edit_reset1 = Integer.parseInt(params[6]);
        edt_reset_2 = Integer.parseInt(params[7]);
        edt_reset_3 = Integer.parseInt(params[8]);
        // def_code selects which company's preference, login and destination phone number are used
        // below.
        def_code = database.getDefaultComp();
        smsManager = SmsManager.getDefault();
        my_Pref = database.getPref(def_code);
        if (status == 5) {
            // If all three ids are 0, the dialog only reports the result; otherwise the fields are
            // found so the clear listener can empty them.
            if (edit_reset1 == 0 && edt_reset_2 == 0 && edt_reset_3 == 0) {
                CLEAR_FLAG = 1;
            } else {
                if (edit_reset1 != 0)
                    edt_num = (EditText) _activity.findViewById(edit_reset1);
                if (edt_reset_2 != 0)
                    edt_amnt = (EditText) _activity.findViewById(edt_reset_2);
                if (edt_reset_3 != 0)
                    edt_name = (EditText) _activity.findViewById(edt_reset_3);
                CLEAR_FLAG = 2;
            }
        }
        // If several preference rows exist, the last one decides the channel; the same last-row
        // rule applies to the login loop below.
        for(PreferenceHelper pref : my_Pref) {
            my_mode = pref.getPref();
        }
        login_details = database.getLogin(def_code);
        for (LoginHelper helper : login_details) {
            user_name = helper.getUser_name();
            user_pin = helper.getPin();
        }
        // The branches are tested in order, so web mode with no connection reports the connection
        // message whatever the login state. The login message appears only when a connection
        // exists.
        if (my_mode.equals("web") && checkInternetConnection.isConnectingToInternet() && checkLoginDetails.checkLogin()) {
            if (status == 5) {
                // Example: "...?u=%L%&p=%I%&c=*12#" with user "ab" and pin "34" becomes
                // "...?u=ab&p=34&c=%2A12%23". The * and # escapes apply only for status 5.
                url = url.replace("%L%", user_name).replace("%I%", user_pin).replace(" ", "%20").replace("*", "%2A") .replace("#", "%23");
            }
            else  url= url.replace("%L%", user_name).replace("%I%", user_pin).replace(" ", "%20");
            ServiceHandler handler = new ServiceHandler();
            json_string = handler.makeServiceCall(url,1);
            Log.d("Response", json_string);
            // strip an HTML response down to the text after the first <HR> in its body
            if (json_string.indexOf("<BODY>") != -1) {
                // Example: "<HTML><BODY>Title<HR>Done</BODY>" becomes "Title<HR>Done" and then
                // "Done". A closing </BODY> must follow, or substring throws.
                json_string = json_string.substring(json_string.indexOf("<BODY>"),json_string.indexOf("</BODY>")).replace("<BODY>", "");
                if (json_string.indexOf("<HR>") != -1) {
                    json_string = json_string.substring(
                            json_string.indexOf("<HR>")).replace("<HR>", "");
                }
            }
            // A reply that is empty or only whitespace is replaced so the dialog never shows blank
            // text.
            if(json_string.trim().length()==0)
                json_string ="Sorry...No data found";
        } else if (my_mode.equals("web") && !checkInternetConnection.isConnectingToInternet()) {
            // FLAG stays 1 here, so the button takes no follow-up action.
            json_string = _context.getResources().getString(R.string.check_connection);
        }
        else if (my_mode.equals("web")&& checkInternetConnection.isConnectingToInternet() && !checkLoginDetails.checkLogin()) {
            // FLAG 2 makes the dialog's button open the Login screen.
            json_string =_context.getResources().getString(R.string.check_login);
            FLAG = 2;
        } else if (my_mode.equals("sms") && checkLoginDetails.checkLogin() && status != 4) {
            // The success text is set before sending, so it does not reflect whether the SMS was
            // delivered. Example for status 1: keyword "RC", phone "5551234567" and amount "10"
            // give "RC 5551234567 10".
            if(status==1) {
                json_string ="Request is successfully submitted.";
                String message = keyword + " " + phone + " " + amount;
                smsManager.sendTextMessage(
                        database.getPhoneNo(def_code), null,message, null, null);
            }
            else if(status==3) {
                json_string ="Request is successfully submitted.";
                // For status 3 the message is "BAL " followed by the stored pin.
                smsManager.sendTextMessage(
                        database.getPhoneNo(def_code), null, "BAL "+user_pin, null, null);
            }
            else if(status==5) {
                json_string ="Request is successfully submitted.";
                // The pin is appended to amount with no separator, for example "X" and "12" give
                // "X12". The amount field itself is overwritten.
                amount = amount+user_pin;
                smsManager.sendTextMessage(
                        database.getPhoneNo(def_code), null, amount, null, null);
            }
        }
        else if(my_mode.equals("sms")&&!checkLoginDetails.checkLogin() && status != 4) {
            // FLAG 2 sends the user to Login when no login row exists for the default company.
            json_string="Please login to make transcation";
            FLAG =2;
        }
        else if (my_mode.equals("sms") && status == 4) {
            // Status 4 is served only by the web channel; FLAG 3 makes the button open
            // ChangeChannel.
            json_string = "This feature is available only in web channel..please change your channel";
            FLAG = 3;
        }
        else if(my_mode.equals("gtalk") &&checkGtalkLoginDetails.checkGtalkLogin() && status != 4) {
            // checkGtalkLogin requires both of its counters to be positive. Unlike in SMS mode,
            // json_string holds the reply returned by sendMessage.
            GtalkMessageSender sender = new GtalkMessageSender(_context);
            if(status==1) {
                String message  = keyword + " " + phone + " " + amount ;
                json_string = sender.sendMessage(message, database.getPhoneNo(def_code));
            }
            else if(status==3) {
                String message  = "BAL " +user_pin;
                json_string = sender.sendMessage(message, database.getPhoneNo(def_code));
            }
            else if(status==5) {
                // Same concatenation as in SMS mode: the pin is appended directly to amount.
                amount = amount+user_pin;
                // As for statuses 1 and 3, the reply becomes the result text.
                json_string = sender.sendMessage(amount,database.getPhoneNo(def_code));
            }
        }
        else if(my_mode.equals("gtalk") && !checkGtalkLoginDetails.checkGtalkLogin() && status != 4) {
            // Reached when either counter in checkGtalkLogin is zero or less; FLAG 2 leads to
            // Login.
            json_string="Please login to make transcation";
            FLAG =2;
        }
        else if (my_mode.equals("gtalk") && status == 4) {
            json_string = "This feature is available only in web channel..please change your channel";
            FLAG = 3;
        }
        // AsyncTask returns nothing; the result reaches onPostExecute only through json_string,
        // FLAG and CLEAR_FLAG.
        return null;
    }
}
