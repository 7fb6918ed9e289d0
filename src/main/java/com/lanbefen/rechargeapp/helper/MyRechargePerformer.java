/*
 * Runs one request through the default company's stored channel (web, SMS or Gtalk) and reacts to
 * the outcome. By status, 1 sends keyword, phone and amount, 3 a "BAL" command, 6 a "STAT" command
 * whose web reply is parsed into the database, and 5 a caller-built command. The lifecycle methods
 * share state through fields: doInBackground sets json_string, FLAG and the view ids.
 * onPostExecute maps FLAG to a result dialog (1), a login prompt (2), a channel-change prompt (3),
 * the StatementDetails screen (4) or a dialog whose button resets the form (5).
 */
package com.lanbefen.rechargeapp.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbefen.rechargeapp.ChangeChannel;
import com.lanbefen.rechargeapp.Login;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.StatementDetails;
import com.lanbefen.rechargeapp.jsondata.ServiceHandler;

import java.util.Iterator;
import java.util.List;

public class MyRechargePerformer extends AsyncTask<String,Void,Void> {
     MyRechargeDatabase database;
    private StatusDialog.myOnClickListener login_listner;

    private ProgressDialog dialog;
    private StatusDialog.myOnClickListener clearListner;
     private StatusDialog.myOnClickListener clickListener;


    private int status;
    private int FLAG=1;
    private String my_mode,user_name,user_pin,json_string;
    private TextView txtResp;

    private StatusDialog.myOnClickListener channel_changerListner;

    /**
     * These view ids arrive as arguments 6 to 9 only for status 1 and otherwise stay 0.
     */
    private int  spinner_id,txt_resp_id;


    List<ProfileHelper> my_helper;

    private int edt_no_id,edt_amnt_id;


    Activity context;

    public MyRechargePerformer(Activity context){
        this.context=context;
    }




    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context);

        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        txtResp = (TextView) context.findViewById(txt_resp_id);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialog.dismiss();

        if (FLAG==2) {
            // For status 1 a login failure only closes the progress dialog and no prompt is shown.
            if (status != 1)
            {
                new StatusDialog(context, login_listner, json_string).show();
            }
        }

        else if (FLAG==1){

            StatusDialog obj = new StatusDialog(context,clickListener, json_string.trim());
            obj.show();

            // The view is looked up again because txt_resp_id is only assigned in doInBackground;
            // if the layout lacks that view, the text update is skipped.
            txtResp=(TextView)context.findViewById(txt_resp_id);

            if (txtResp!=null)
            txtResp.setText(json_string);

        }
        else if (FLAG==3){

            new StatusDialog(context,channel_changerListner, json_string).show();
        }
        else if(FLAG==4){

            // The statement rows were already saved to the database in doInBackground, and
            // StatementDetails is started without extras.
            Intent mIntent = new Intent(context, StatementDetails.class);
            context.startActivity(mIntent);
        }
        else if (FLAG==5){
           // FLAG 5 is only set for status 1, the only case in which clearListner is created.
           new StatusDialog(context,clearListner,json_string).show();
        }
    }




    @Override
    protected Void doInBackground(String... strings) {


        CheckInternetConnection checkInternetConnection=new CheckInternetConnection(context.getApplicationContext());
        CheckLoginDetails checkLoginDetails=new CheckLoginDetails(context);
        CheckGtalkLoginDetails checkGtalkLoginDetails=new CheckGtalkLoginDetails(context.getApplicationContext());

        login_listner= new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {

                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK because that context is not an Activity.
                Intent i = new Intent(context.getApplicationContext(),Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(i);


            }
        };

        channel_changerListner= new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                Intent i = new Intent(context.getApplicationContext(),ChangeChannel.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(i);
            }
        };

        clickListener = new StatusDialog.myOnClickListener() {

            @Override
            public void onButtonClick() {

            }
        };

        database = new MyRechargeDatabase(context);

        String url = strings[0];
        String phone = strings[1];
        String amount = strings[2];
        String operator = strings[3];
        String keyword = strings[4];
        status = Integer.parseInt(strings[5]);


        // Status 1 also passes the number field, amount field, spinner and response view ids; the
        // reset listener uses them to blank both fields and select the spinner's first item.
        if (status == 1) {
            edt_no_id=Integer.parseInt(strings[6]);
            edt_amnt_id=Integer.parseInt(strings[7]);
            spinner_id = Integer.parseInt(strings[8]);
            txt_resp_id = Integer.parseInt(strings[9]);

            clearListner = new StatusDialog.myOnClickListener() {
                @Override
                public void onButtonClick() {
                    EditText edtNo = (EditText) context.findViewById(edt_no_id);
                    EditText edtAmnt = (EditText) context.findViewById(edt_amnt_id);
                    Spinner spinner = (Spinner) context.findViewById(spinner_id);
                    edtNo.setText("");
                    edtAmnt.setText("");
                    spinner.setSelection(0);
                }
            };

        }

        String def_code = database.getDefaultComp();

        // The last stored preference decides the channel, and the last login row below gives the
        // user name and PIN.
        List <PreferenceHelper> my_Pref = database.getPref(def_code);
        Iterator<PreferenceHelper> iterator = my_Pref.iterator();
        while (iterator.hasNext()) {

            my_mode= iterator.next().getPref();

        }

        List <LoginHelper>login_details = database.getLogin(def_code);
        for (LoginHelper list : login_details) {
            user_name = list.getUser_name();
            user_pin = list.getPin();
        }



        // The branches are checked in order, so each relies on the earlier ones failing; an SMS
        // user with no login and status 4 gets the login message because that branch comes first.
        if (my_mode.equals("web")&&checkInternetConnection.isConnectingToInternet()&&checkLoginDetails.checkLogin()) {



            // %L% and %I% take the URI-encoded user name and PIN, and the template's remaining
            // spaces become %20.
            if (status==5)
                url = url.replace("%L%",Uri.encode(user_name)).replace("%I%", Uri.encode(user_pin)).replace(" ","%20");
            else {
                url = url.replace("%L%",Uri.encode(user_name)).replace("%I%", Uri.encode(user_pin)).replace(" ", "%20");

            }

            json_string=new ServiceHandler().makeServiceCall(url, ServiceHandler.GET);
            Log.d("Response", json_string);

            if (json_string.contains("<BODY>") && json_string.contains("</BODY>")) {
                // Adding 6 skips the "<BODY>" tag itself, so "<HTML><BODY>OK</BODY>" yields "OK";
                // without both tags the reply is used whole.
                json_string = json_string.substring(json_string.indexOf("<BODY>") + 6, json_string.indexOf("</BODY>"));
            }

            // Statement parsing sits in the else of this check, so it only runs for a non-blank
            // reply.
            if (json_string.trim().length() == 0)
                json_string = "Sorry...No data found";

           else if (status==6){


                if (json_string.length()==0) {
                    json_string = "No data found";
                    FLAG=1;
                }


                // statement rows are separated by '|', fields within a row by '~'
                else if (json_string.contains("|")){

                    // Fields 1 to 11 of each row are read, so a row needs at least 12 fields and
                    // field 1 must parse as a Long; for example "x~101~d~RC~c~50~900~ok~0~950~0~0"
                    // gives id 101 and operator keyword RC.
                    String array[]=json_string.split("\\|");

                    for (String list:array
                            ) {

                        String single_string_array[]=list.split("~");

                        Long txn_id = Long.parseLong(single_string_array[1]);

                        String date=single_string_array[2];
                        String operator_keyword=single_string_array[3];
                        String customer=single_string_array[4];
                        String amt=single_string_array[5];
                        String balance= single_string_array[6];
                        String response=single_string_array[7];
                        String refund=single_string_array[8];
                        String previous_balance=single_string_array[9];
                        String duplicate=single_string_array[10];
                        String failed= single_string_array[11];

                        // The statement's operator keyword is turned into the operator name stored
                        // for this company before the row is saved.
                        String my_operator=database.getOperatorAccKeyword(operator_keyword,def_code);

                        database.insertQuickStatment(new MyQuickStatementHelper(txn_id,date,my_operator,customer,amt,balance,
                                response,refund,previous_balance,duplicate,failed,def_code));

                        // FLAG is set for each row, so any parsed row leads to StatementDetails; a
                        // reply without '|' keeps FLAG 1 and is shown as text.
                        FLAG=4;
                    }

                }
                else {
                    FLAG=1;
                }

            }


        }
        else if (my_mode.equals("web")&&checkInternetConnection.isConnectingToInternet()==false){
            json_string=context.getApplicationContext().getResources().getString(R.string.check_connection);
        }



        else if (my_mode.equals("web")&&checkInternetConnection.isConnectingToInternet() && checkLoginDetails.checkLogin()==false)
        {
            json_string = context.getApplicationContext().getResources().getString(R.string.check_login);
            FLAG=2;
        }

        else if (my_mode.equals("sms") && status != 4 && checkLoginDetails.checkLogin() )
        {
            // No SMS reply is awaited, so the shown text is fixed; status 1 sends e.g. "RC 12345
            // 50 1234" for keyword RC, phone 12345, amount 50 and PIN 1234 to the company's stored
            // number.
            SmsManager smsManager=SmsManager.getDefault();

            if (status==1) {
                json_string = "Request is successfully submitted.";
                Log.d("Recharge", keyword + " " + phone+" "+amount);
                String message = keyword + " " + phone+" "+amount+" "+user_pin;
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, message, null, null);
                // FLAG 5 makes the result dialog's button reset the recharge form.
                FLAG=5;

            }
            else if(status==3){
                json_string = "Request is successfully submitted.";
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, "BAL " + user_pin, null, null);
            }
            else if(status==6){
                json_string = "Request is successfully submitted.";
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, "STAT " + user_pin, null, null);
            }
            else if(status==5){
                json_string="Request is successfully submitted.";
                Log.d("AMOUNT",amount);
                // the callers end the command with a space ("NOTICE ", "PASS ", the complaint number)
                amount = amount + user_pin;
                smsManager.sendTextMessage(database.getPhoneNo(def_code), null, amount, null, null);
            }

        }

        else if (my_mode.equals("sms") && checkLoginDetails.checkLogin()==false)
        {
            json_string = "Please login to make transcation";
            FLAG=2;
        }

        else if ((my_mode.equals("sms") || my_mode.equals("gtalk")) && status == 4)
        {
            json_string = "This feature is available only in web channel..please change your channel";
            FLAG=3;
        }

        else if (my_mode.equals("gtalk") && checkGtalkLoginDetails.checkGtalkLogin()) {
            // Gtalk sends the same texts as SMS, but the shown text is whatever sendMessage
            // returns.
            GtalkMessageSender gtalkMessageSender=new GtalkMessageSender(context);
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
                amount=amount+user_pin;
                json_string = gtalkMessageSender.sendMessage(amount, database.getPhoneNo(def_code));
            }
        }
        else if (my_mode.equals("gtalk") && checkGtalkLoginDetails.checkGtalkLogin()==false)
        {
            json_string = "Please login to make transcation";
            FLAG=2;
        }

        // This closes the database opened at the start of doInBackground; onPostExecute does not
        // use it.
        if (database != null) {
            database.close();
        }

        return null;
    }


}
