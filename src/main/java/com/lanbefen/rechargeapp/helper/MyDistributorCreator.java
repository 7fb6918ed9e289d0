/*
 * Sends one request through the channel stored for the default company and shows the outcome in a
 * StatusDialog. onPreExecute shows a blocking progress dialog. doInBackground reads nine string
 * arguments, builds the dialog button listeners and loads the channel and login from
 * MyRechargeDatabase. It then calls the web URL, sends an SMS or sends a Gtalk message.
 * onPostExecute closes the progress dialog and picks the dialog's listener from FLAG and
 * CLEAR_FLAG, which, like json_string, are written in doInBackground and read only there.
 */
package com.lanbefen.rechargeapp.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.widget.EditText;

import com.lanbefen.rechargeapp.ChangeChannel;
import com.lanbefen.rechargeapp.Login;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.jsondata.ServiceHandler;

import java.util.Iterator;
import java.util.List;

public class MyDistributorCreator extends AsyncTask<String,Void,Void> {
    MyRechargeDatabase database;
    ProgressDialog dialog;
    ServiceHandler handler;

    CheckInternetConnection checkInternetConnection;
    CheckLoginDetails checkLoginDetails;

    String user_name,user_pin;
    /**
     * FLAG picks the dialog: 1 shows the result, 2 offers the login screen and 3 offers the
     * channel screen. It starts at 1, and only the not-logged-in and web-only branches change it.
     * CLEAR_FLAG stays 0 unless status is 5. The three edit-reset values are view ids of fields to
     * blank, where 0 means no field.
     */
    int status,FLAG=1,edit_reset1,CLEAR_FLAG,edt_reset_2,edt_reset_3;

    StatusDialog.myOnClickListener clickListener;
    StatusDialog.myOnClickListener login_listner;

    String url, json_string,phone,amount,operator,keyword,def_code,my_mode;
    List <PreferenceHelper>my_Pref;
    List <LoginHelper>login_details;
    List<ProfileHelper> my_helper;
    android.content.Context _context;
    SmsManager smsManager;
    CheckGtalkLoginDetails checkGtalkLoginDetails;
    Activity _activity;
    EditText edt_num,edt_amnt,edt_name;
    StatusDialog.myOnClickListener channel_changerListner;
    String clr_string1,clr_string2,clr_string3;
    StatusDialog.myOnClickListener clear_listner;


    /**
     * The activity serves both for findViewById and as the context for dialogs, the database and
     * intents.
     */
    public MyDistributorCreator(Activity _a) {
        this._activity=_a;
        _context=_a;

    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        dialog.dismiss();

        if (FLAG==2) {
            new StatusDialog(_context, login_listner, json_string).show();

        }
        else if (FLAG==1){

            StatusDialog  obj = null;
            // CLEAR_FLAG is only set for status 5, so for every other status obj stays null and
            // the no-op listener with trimmed text is used; with CLEAR_FLAG 2 the button blanks
            // the chosen fields.
            if (CLEAR_FLAG==1) {
                obj = new StatusDialog(_context,clickListener, json_string.trim());
            }
            else if (CLEAR_FLAG==2) {
                obj = new StatusDialog(_context, clear_listner, json_string);
            }
            if (obj == null)
                obj = new StatusDialog(_context,clickListener, json_string.trim());
            obj.show();

        }
        else if (FLAG==3){

            new StatusDialog(_context, channel_changerListner, json_string).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Back and outside touches cannot cancel it, so it stays up until onPostExecute dismisses
        // it.
        dialog = new ProgressDialog(_context);

        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    protected Void doInBackground(String... strings) {


            checkInternetConnection=new CheckInternetConnection(_context);
            checkLoginDetails=new CheckLoginDetails(_context);
            checkGtalkLoginDetails=new CheckGtalkLoginDetails(_context);

        // The listeners are only created here; they run later on the UI thread when the dialog
        // button is pressed.
        login_listner= new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {

                Intent i = new Intent(_context, Login.class);
                _context.startActivity(i);


            }
        };

        channel_changerListner=new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                Intent i = new Intent(_context, ChangeChannel.class);
                _context.startActivity(i);

            }
        };


        clickListener = new StatusDialog.myOnClickListener() {

            @Override
            public void onButtonClick() {

            }
        };

        clear_listner = new StatusDialog.myOnClickListener() {

            @Override
            public void onButtonClick() {

                // Each field is cleared only if its id was non-zero, because only those EditText
                // references were looked up below.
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

        // Argument order is url template, phone, amount, operator, keyword, status, then three
        // view ids; the last four go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        url = strings[0];
        phone = strings[1];
        amount = strings[2];
        operator = strings[3];
        keyword = strings[4];
        status = Integer.parseInt(strings[5]);
        edit_reset1=Integer.parseInt(strings[6]);
        edt_reset_2=Integer.parseInt(strings[7]);
        edt_reset_3=Integer.parseInt(strings[8]);

        def_code = database.getDefaultComp();
        smsManager=SmsManager.getDefault();
        my_Pref = database.getPref(def_code);

        // Only status 5 resolves fields to clear; if all three ids are 0 the plain result dialog
        // is used instead.
        if (status==5) {

            if (edit_reset1==0&&edt_reset_2==0&&edt_reset_3==0) {
                CLEAR_FLAG = 1;
            }
            else {
                if (edit_reset1 != 0)
                    edt_num = (EditText) _activity.findViewById(edit_reset1);
                if (edt_reset_2 != 0)
                    edt_amnt = (EditText) _activity.findViewById(edt_reset_2);
                if (edt_reset_3 != 0)
                    edt_name = (EditText) _activity.findViewById(edt_reset_3);
                CLEAR_FLAG=2;
            }

        }

        // Every stored preference is walked and the last one's value becomes the channel tested
        // below as "web", "sms" or "gtalk".
        Iterator<PreferenceHelper> iterator = my_Pref.iterator();
        while (iterator.hasNext()) {

           my_mode= iterator.next().getPref();

        }

        // Likewise the last stored login row supplies the user name and PIN used in the URL and in
        // the messages.
        login_details = database.getLogin(def_code);
        for (LoginHelper list : login_details) {
            user_name = list.getUser_name();
            user_pin = list.getPin();
        }

        // The branches are tested in order, so each relies on the earlier ones failing; for
        // example an SMS user with no login and status 4 gets the login message, because that
        // branch comes before the web-only one.
        if(my_mode.equals("web")&&checkInternetConnection.isConnectingToInternet()&&checkLoginDetails.checkLogin()) {


            // %L% and %I% take the URI-encoded user name and PIN, then the template's spaces
            // become %20; status 5 also escapes '*' and '#', so a template part "RC *123#" becomes
            // "RC%20%2A123%23".
            if (status==5)
                url = url.replace("%L%",Uri.encode(user_name)).replace("%I%", Uri.encode(user_pin)).replace(" ","%20").replace("*","%2A").replace("#","%23");
            else {
                url = url.replace("%L%",Uri.encode(user_name)).replace("%I%", Uri.encode(user_pin)).replace(" ","%20");
            }
            ServiceHandler sh = new ServiceHandler();



            json_string=sh.makeServiceCall(url, ServiceHandler.GET);

            Log.d("Response", json_string);

            // keep only the text of the HTML body, after the <HR> separator if there is one
            if (json_string.indexOf("<BODY>")!=-1 && json_string.indexOf("</BODY>")!=-1) {
                // For example "<HTML><BODY>x<HR>Done</BODY>" is cut to "<BODY>x<HR>Done", loses
                // the tag to give "x<HR>Done", and then becomes "Done" after the <HR> step.
                json_string = json_string.substring(json_string.indexOf("<BODY>"), json_string.indexOf("</BODY>")).replace("<BODY>", "");

                if (json_string.indexOf("<HR>")!=-1)
                    json_string=json_string.substring(json_string.indexOf("<HR>")).replace("<HR>","");

            }
            // A blank reply is replaced by a fixed message so the dialog does not show empty text.
            if (json_string.trim().length()==0) {
                json_string = "Sorry...No data found";
            }

        }

        else if (my_mode.equals("web")&&checkInternetConnection.isConnectingToInternet()==false){
                        json_string=_context.getResources().getString(R.string.check_connection);
        }


        else if (my_mode.equals("web")&&checkInternetConnection.isConnectingToInternet() && checkLoginDetails.checkLogin()==false)
        {
              json_string = _context.getResources().getString(R.string.check_login);
              FLAG=2;
        }

        else if (my_mode.equals("sms") && status != 4 && checkLoginDetails.checkLogin() )
        {

            // The SMS goes to the company's stored number and the shown text is fixed, since no
            // sent or delivery intent is passed; status 1 sends e.g. "RC 12345 50" for keyword RC,
            // phone 12345 and amount 50.
            if (status==1) {
                json_string = "Request is successfully submitted.";
                String message = keyword + " " + phone+" "+amount;
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, message, null, null);
            }
            else if(status==3){
                json_string = "Request is successfully submitted.";
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, "BAL " + user_pin, null, null);
            }
            else if(status==5){
                json_string="Request is successfully submitted.";
                // For status 5 the amount argument is the whole message body, with the PIN
                // appended after a space.
                amount = amount +" "+user_pin;
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, amount, null, null);
            }

        }

        else if (my_mode.equals("sms") && checkLoginDetails.checkLogin()==false)
        {
            json_string = "Please login to make transcation";
            FLAG=2;
        }

        else if (my_mode.equals("sms") && status == 4)
        {
            json_string = "This feature is available only in web channel..please change your channel";
            FLAG=3;
        }

        else if (my_mode.equals("gtalk") && status != 4 && checkGtalkLoginDetails.checkGtalkLogin()) {
            GtalkMessageSender sender = new GtalkMessageSender(_context);
            if (status==1) {
                String message = keyword + " " + phone+" "+amount;
                json_string = sender.sendMessage(message, database.getPhoneNo(def_code));
            }
            else if(status==3){
                json_string = sender.sendMessage("BAL " + user_pin, database.getPhoneNo(def_code));
            }
            else if(status==5){
                amount = amount +" "+user_pin;
                json_string = sender.sendMessage(amount, database.getPhoneNo(def_code));
            }
        }
        else if (my_mode.equals("gtalk") && checkGtalkLoginDetails.checkGtalkLogin()==false)
        {
            json_string = "Please login to make transcation";
            FLAG=2;
        }


        else if(my_mode.equals("gtalk")&&status==4){
            json_string = "This feature is available only in web channel..please change your channel";
            FLAG=3;
        }


        return null;
    }
}
