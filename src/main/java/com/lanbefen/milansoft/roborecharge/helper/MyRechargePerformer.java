/*
 * Sends a recharge-related request for the default company over the channel saved as its
 * preference (web, sms or gtalk) and reports the outcome. The parameters are URL template, phone,
 * amount, operator, keyword and a status code; status 1 also carries three view ids of the
 * recharge form. doInBackground reads the stored mode and login, makes the web call or sends the
 * message, and leaves a message in json_string and an outcome code in FLAG. onPostExecute then
 * uses FLAG: 1 shows a plain dialog, 2 a dialog leading to Login, 3 a dialog leading to
 * ChangeChannel, 4 opens StatementDetails, and 5 shows a dialog that clears the form.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanbefen.milansoft.roborecharge.ChangeChannel;
import com.lanbefen.milansoft.roborecharge.Login;
import com.lanbefen.milansoft.roborecharge.StatementDetails;
import com.lanbefen.milansoft.roborecharge.jsondata.ServiceHandler;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class MyRechargePerformer extends AsyncTask<String,Void,Void> {
     Activity _context;
     ProgressDialog dialog;
    String url,phone,amount,keyword,operator,user_name,user_pin;
    int status,spinner_id,edt_no_id,edt_amnt_id;
    String json_string,my_mode,def_code;
    MyRechargeDatabase database;
    List<PreferenceHelper> my_Pref;
    List<LoginHelper> login_details;
    List<ProfileHelper> my_helper;
    CheckLoginDetails checkLoginDetails;
    CheckInternetConnection checkInternetConnection;
    CheckGtalkLoginDetails checkGtalkLoginDetails;
    SmsManager smsManager;
    ServiceHandler handler;
    EditText edt_no,edt_amnt;
    Spinner spinner;
    StatusDialog.myOnClickListener login_listner,channel_changerListner,clickListener,clearListner;
    /**
     * Starts at 1, so any path that sets no other value ends in a plain status dialog showing
     * json_string.
     */
    int FLAG=1;

    public MyRechargePerformer(Activity _context) {
        this._context = _context;
    }
    @Override
    protected Void doInBackground(String... params) {
        checkInternetConnection=new CheckInternetConnection(_context.getApplicationContext());
        checkLoginDetails=new CheckLoginDetails(_context);
        checkGtalkLoginDetails=new CheckGtalkLoginDetails(_context.getApplicationContext());

        // These listeners start activities through the application context, which is not an
        // Activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work.
        login_listner=new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                Intent intent=new Intent(_context.getApplicationContext(),Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.getApplicationContext().startActivity(intent);
            }
        };

        channel_changerListner = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                Intent intent = new Intent(_context.getApplicationContext(),ChangeChannel.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.getApplicationContext().startActivity(intent);
            }
        };

        clickListener = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {

            }
        };
        handler=new ServiceHandler();
        database=new MyRechargeDatabase(_context);

        url = params[0];
        phone = params[1];
        amount = params[2];
        operator = params[3];
        keyword = params[4];
        // Status selects the request: 1 recharge, 3 "BAL", 4 a web-only feature, 5 a raw text with
        // the pin appended, 6 "STAT"/statement.
        status = Integer.parseInt(params[5]);
        if (status==1) {
            edt_no_id= Integer.parseInt(params[6]);
            edt_amnt_id=Integer.parseInt(params[7]);
            spinner_id=Integer.parseInt(params[8]);
            // clears the recharge form once the result dialog is confirmed
            clearListner=new StatusDialog.myOnClickListener() {
                @Override
                public void onButtonClick() {
                    // The views are looked up when the button is pressed, so the activity that ran
                    // the task must still show this form.
                    edt_no= (EditText) _context.findViewById(edt_no_id);
                    edt_amnt= (EditText) _context.findViewById(edt_amnt_id);
                    spinner=(Spinner) _context.findViewById(spinner_id);
                    edt_no.setText("");
                    edt_amnt.setText("");
                    spinner.setSelection(0);
                }
            };
        }
        def_code=database.getDefaultComp();
        smsManager=SmsManager.getDefault();
        my_Pref=database.getPref(def_code);
        // With several preference rows, the last row decides the channel.
        for (PreferenceHelper preferenceHelper:my_Pref) {
            my_mode=preferenceHelper.getPref();
        }
        login_details=database.getLogin(def_code);
        // Likewise, the last stored login supplies the user name and pin put into requests.
        for (LoginHelper helper:login_details) {
            user_name=helper.getUser_name();
            user_pin=helper.getPin();
        }
        if (my_mode.equals("web") && (checkInternetConnection.isConnectingToInternet()) && checkLoginDetails.checkLogin()) {
            // Both branches fill the template the same way; e.g. "BAL %I%" with pin "55" becomes
            // "BAL%2055".
            if (status==5) {
                url = url.replace("%L%", user_name).replace("%I%", user_pin).replace(" ","%20");
            }
            else {
                url=url.replace("%L%",user_name).replace("%I%",user_pin).replace(" ","%20");

            }

            ServiceHandler handler = new ServiceHandler();
            json_string = handler.makeServiceCall(url, 1);
            Log.d("Response", json_string);
            // The +6 skips the six characters of "<BODY>", so only the text between the tags is
            // kept.
            if (json_string.indexOf("<BODY>")!=-1) {
                json_string=json_string.substring(json_string.indexOf("<BODY>")+6,json_string.indexOf("</BODY>"));
            }
            // A blank reply becomes a fixed message shown with FLAG still 1.
            if (json_string.trim().length()==0) {
                json_string="Sorry...No data found";
            }
            else if (status==6) {
                if (json_string.indexOf("|")!=-1) {
                    // Statement records are separated by "|" and each splits on "~" into at least
                    // twelve fields; field 0 is ignored and the keyword at index 3 is mapped to an
                    // operator name before the row is stored.
                    String[] my_respo = json_string.split("\\|");

                    for (int i=0;i<my_respo.length;i++) {

                        String[] my_info = my_respo[i].split("~");
                        int tid = Integer.parseInt(my_info[1]);
                        String date = my_info[2];
                        String keyword = my_info[3];
                        String customer = my_info[4];
                        String amount = my_info[5];
                        String balance = my_info[6];
                        String response = my_info[7];
                        String refund = my_info[8];
                        String pre_balance = my_info[9];
                        String duplicate = my_info[10];
                        String failed = my_info[11];
                        String fetched_operator = database.getOperatorAccKeyword(keyword, def_code);
                        database.insertQuickStatment(new MyQuickStatementHelper(tid, date, fetched_operator, customer, amount, balance, response, refund, pre_balance, duplicate, failed, def_code));
                        // Once any row has been inserted, onPostExecute opens the statement screen
                        // instead of a dialog.
                        FLAG=4;
                    }
                }

                else if (json_string.indexOf("|")==-1  && (json_string.length()!=0)) {
                    FLAG=1;
                }
                else if (json_string.equals(null)) {
                    json_string = "No data found";
                    FLAG=1;
                }
            }

        }
        else if (my_mode.equals("web") && (!checkInternetConnection.isConnectingToInternet())) {
            // Without a connection, the resource message is shown and FLAG stays 1.
            json_string = _context.getApplicationContext().getResources().getString(R.string.check_connection);
        }
        else if (my_mode.equals("web") && checkInternetConnection.isConnectingToInternet() && (!checkLoginDetails.checkLogin())) {
            json_string=_context.getApplicationContext().getResources().getString(R.string.check_login);
            // FLAG 2 makes the dialog button open Login.
            FLAG=2;
        }
        else if (my_mode.equals("sms") && checkLoginDetails.checkLogin() && status != 4) {
            // In sms mode the text goes to the company's stored number and json_string is a fixed
            // success text, set whatever happens to the message; only a recharge sets FLAG 5 so
            // the form is cleared.
            if (status==1) {
                 json_string = "Request is successfully submitted.";
                // E.g. keyword "RC", phone "9000", amount "10" and pin "55" give "RC 9000 10 55";
                // the log line leaves the pin out.
                String message = keyword + " " + phone + " " + amount + " " + user_pin;
                Log.d("Recharge",keyword + " " + phone + " " + amount);
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, message, null, null);
                FLAG=5;
            }
            else if (status == 3) {
                json_string = "Request is successfully submitted.";
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, "BAL " + user_pin, null, null);
            }
            else if (status==6) {
                json_string = "Request is successfully submitted.";
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, "STAT "+user_pin, null, null);
            }
            else if (status==5) {
                json_string = "Request is successfully submitted.";
                // The pin is appended with no separator, so "ABC" and pin "55" send "ABC55".
                amount=amount+user_pin;
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, amount, null, null);
            }
        }
        else if (my_mode.equals("sms") && (!checkLoginDetails.checkLogin()) && status != 4) {
            json_string = "Please login to make transcation";
            FLAG=2;
        }
        else if (my_mode.equals("sms") && status==4) {
            // FLAG 3 makes the dialog button open ChangeChannel.
            json_string = "This feature is available only in web channel..please change your channel";
            FLAG=3;
        }


        else if (my_mode.equals("gtalk") && checkGtalkLoginDetails.checkGtalkLogin()) {
            GtalkMessageSender gtalkMessageSender=new GtalkMessageSender(_context);
            if (status == 1) {

                String message = keyword + " " + phone + " " + amount + " " + user_pin;
            Log.d("Gtalk",keyword + " " + phone + " " + amount);
                json_string = gtalkMessageSender.sendMessage(message, database.getPhoneNo(def_code));
                FLAG=5;
            }
            else if (status == 3) {

                json_string = gtalkMessageSender.sendMessage("BAL " + user_pin, database.getPhoneNo(def_code));
            }
            else if (status == 6) {
                json_string = gtalkMessageSender.sendMessage("STAT " + user_pin, database.getPhoneNo(def_code));
            }
            else if (status==5) {
                // As in sms mode, the pin is appended directly to the amount text.
                amount=amount+user_pin;
                json_string = gtalkMessageSender.sendMessage(amount, database.getPhoneNo(def_code));
            }
        }
        else if (my_mode.equals("gtalk") && !checkGtalkLoginDetails.checkGtalkLogin()) {
            json_string = "Please login to make transcation";
            FLAG=2;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Closes the progress dialog opened in onPreExecute before any result is shown.
        dialog.dismiss();
        if (FLAG==2) {
            StatusDialog statusDialog=new StatusDialog(_context,login_listner,json_string);
            statusDialog.show();
        }
        else if (FLAG==1) {
            StatusDialog statusDialog=new StatusDialog(_context,clickListener,json_string.trim());
            statusDialog.show();
        }
        else if (FLAG==3) {
            StatusDialog statusDialog=new StatusDialog(_context,channel_changerListner,json_string);
            statusDialog.show();
        }
        else if (FLAG==4) {
            // Reached only after statement rows were inserted.
            Intent i=new Intent(_context,StatementDetails.class);
            _context.startActivity(i);
        }
        else if (FLAG==5) {
            // FLAG 5 is set only for status 1, the only case where clearListner is created.
            StatusDialog statusDialog=new StatusDialog(_context,clearListner,json_string);
            statusDialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog=new ProgressDialog(_context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
