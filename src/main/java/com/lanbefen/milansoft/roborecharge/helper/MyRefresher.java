/*
 * Refreshes one saved company's data from a remote panel as an AsyncTask. onPreExecute shows a
 * progress dialog that cannot be cancelled. doInBackground reads the company's auth code and
 * refresh preference from MyRechargeDatabase, fetches JSON from a URL built from that auth code
 * and the device ID, then rewrites the company's keywords, details and preference rows.
 * onPostExecute shows a StatusDialog chosen by STATUS_FALG and closes the progress dialog.
 * Instance fields carry state between these phases, which AsyncTask calls in that order.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanbefen.milansoft.roborecharge.jsondata.ServiceHandler;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * params[0] of execute() must be the company name to refresh; there is no progress type and no
 * result type, so the outcome travels in STATUS_FALG and error_message.
 */
public class MyRefresher extends AsyncTask<String, Void, Void> {

    // static values ......
    public static String MY_URL = "https://www.rechargepanel.example/panel/rechargeapp/?ac=";
    /**
     * Static, so it is shared by all instances and rebuilt on each run; with auth_code "A1" and
     * phone_id "123" it becomes MY_URL + "A1&mc=123".
     */
    public static String MAIN_URL;

    // uninitialized values.....
    String phone_id, refresh_code, auth_code, balance_link, my_preference_value;
    String start_date;
    String end_date;
    String refresh_comp, def_com;
    // for reading json objects ....

    public static String TAG_COM_CODE = "com_code";
    public static String TAG_NAME = "Name";
    public static String TAG_CONTACT = "contact";
    public static String TAG_HELPLINE = "helpline";
    public static String TAG_EMAIL = "email";
    public static String TAG_LOGOPATH = "logopath";
    public static String TAG_COM_BASE_URL = "base_url";
    public static String TAG_AUTH_CODE = "auth_code";
    /**
     * Key of a nested object that holds the server1 to server5 entries.
     */
    public static String TAG_SERVER = "server";
    public static String TAG_SERVER1 = "server1";
    public static String TAG_SERVER2 = "server2";
    public static String TAG_SERVER3 = "server3";
    public static String TAG_SERVER4 = "server4";
    public static String TAG_SERVER5 = "server5";
    public static String TAG_KEYWORDS = "keywords";
    public static String TAG_KEYWORD = "keyword";
    public static String TAG_DESCRIPTION = "description";
    public static String TAG_TYPE = "type";
    public static String TAG_STATUS = "status";

    public static String TAG_RECHARGE_LINK = "recharge_link";
    public static String TAG_BALANCE_LINK = "balance_link";
    public static String TAG_COMPLAIN_LINK = "complaint_link";
    public static String TAG_HELP_LINK = "help_url";
    public static String TAG_START_DATE = "start_date";
    public static String TAG_END_DATE = "end_date";

    // saved company keyword
    String key_keyword, key_description, key_type, key_status;
    // 1 when the refresh went fine, 2 on error
    int STATUS_FALG;
    // internet connection property
    CheckInternetConnection checkInternetConnection;
    MyRechargeDatabase database;
    // internet data ...
    String comp_code, comp_name, comp_contact, comp_helpline, comp_email, comp_logopath, comp_base_url, comp_authcode, recharge_link,
            comp_server1, comp_server2, comp_server3, comp_server4, comp_server5, help_link, complain_link;
    /**
     * The keyword array from the response; each element becomes one KeywordHelper row.
     */
    JSONArray keywords = null;
    // progress dialog
    ProgressDialog prgs_dialog;
    Context _context;
    List<CompanyHelper> my_info;
    List<PreferenceHelper> my_pref;
    /**
     * Its body is empty, so the OK button on the result dialog only closes it.
     */
    StatusDialog.myOnClickListener success_listner;
    // error message
    String error_message = "Error in refreshing the company data..";

    // constructor....


    public MyRefresher(Context C) {

        // This context is used for system services, the database and both dialogs, so it must be
        // able to show dialogs.
        _context = C;
    }


    /*
     * Retriveing required  values from the database ..........
     */

    protected Void doInBackground(String... params) {


        // get the company name ......
        refresh_comp = params[0];

        // getting the IMEI number ...
        TelephonyManager mngr = (TelephonyManager) _context.getSystemService(_context.TELEPHONY_SERVICE);
        // getDeviceId throws SecurityException when the phone-state permission is missing;
        // phone_id then stays null, and the concatenation below writes the text "null" into the
        // URL.
        try {
            phone_id = mngr.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Log.d("IEMI", phone_id + "");


        // database connection ...
        database = new MyRechargeDatabase(_context);

        // getting the default company code.....
        def_com = database.getDefaultComp();


        // overriding on_click method......
        success_listner = new StatusDialog.myOnClickListener() {

            public void onButtonClick() {

            }
        };


        // getting the required auth code etc.....
        my_info = database.getCompanyInfoByName(refresh_comp);

        // If several rows match, the last one wins; with no rows, auth_code and refresh_code stay
        // null.
        for (CompanyHelper cn : my_info) {
            auth_code = cn.getCom_auth();
            refresh_code = cn.getCom_code();

        }


        // getting the default refersh preference ...
        my_pref = database.getPref(refresh_code);

        // The last preference row wins, so my_preference_value holds one of the values checked
        // after the download.
        for (PreferenceHelper pr : my_pref) {
            my_preference_value = pr.getPref();

        }

        // getting the current running version of software ....

        try {
            // The version code is only logged and plays no part in the request.
            int version_code = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
            Log.d("VERSION", version_code + "");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } // get the version code ....
        // **************************************************************//

        // forming required url for backgound download
        MAIN_URL = MY_URL + auth_code + "&mc=" + phone_id;

        // communication with the server .........
        ServiceHandler sh = new ServiceHandler();
        // A null reply is treated as a failed download in the else branch at the end.
        String json_str = sh.makeServiceCall(MAIN_URL, 1);
        Log.d("Response: ", "> " + json_str);


        // ------------------------------------------------------------------------------------//

        if (json_str != null) {

            // updating the company reach values......
            try {
                Log.i("FIRST_ONE", "successfull");
                // The whole reply must parse as one JSON object, and every key read below must be
                // present; any JSONException skips the remaining writes and goes to the catch.
                JSONObject j_obj = new JSONObject(json_str);
                Log.i("AFTER", "successful");


                /**
                 * Fetching the required values for saving in the database
                 *
                 */

                comp_code = j_obj.getString(TAG_COM_CODE);
                comp_name = j_obj.getString(TAG_NAME);
                comp_contact = j_obj.getString(TAG_CONTACT);
                comp_helpline = j_obj.getString(TAG_HELPLINE);
                comp_email = j_obj.getString(TAG_EMAIL);
                comp_logopath = j_obj.getString(TAG_LOGOPATH);
                comp_base_url = j_obj.getString(TAG_COM_BASE_URL);
                comp_authcode = j_obj.getString(TAG_AUTH_CODE);
                recharge_link = j_obj.getString(TAG_RECHARGE_LINK);
                help_link = j_obj.getString(TAG_HELP_LINK);
                balance_link = j_obj.getString(TAG_BALANCE_LINK);
                complain_link = j_obj.getString(TAG_COMPLAIN_LINK);
                start_date = j_obj.getString(TAG_START_DATE);
                end_date = j_obj.getString(TAG_END_DATE);

                // getting the server number ........

                // forming the json object
                JSONObject j_com_server = j_obj.getJSONObject(TAG_SERVER);

                // getting the required number
                comp_server1 = j_com_server.getString(TAG_SERVER1);
                comp_server2 = j_com_server.getString(TAG_SERVER2);
                comp_server3 = j_com_server.getString(TAG_SERVER3);
                comp_server4 = j_com_server.getString(TAG_SERVER4);
                comp_server5 = j_com_server.getString(TAG_SERVER5);

                //-------------------------------------------------------------------------------------------------------------------------
                // getting the json array of JSON objects from json object...

                // getting the keyword array ...
                keywords = j_obj.getJSONArray(TAG_KEYWORDS);
                // deleting the old keywords from the data base and map new keywords....
                database.deleteKeyword(refresh_code);

                // The old keywords were deleted by the local refresh_code before this loop. If one
                // element fails to parse, the deletion and any keywords already inserted stay. The
                // new rows use comp_code from the server.
                for (int i = 0; i < keywords.length(); i++) {

                    // get the current json object .....
                    JSONObject key_obj = keywords.getJSONObject(i);

                    // get the value from the current json object
                    key_keyword = key_obj.getString(TAG_KEYWORD);
                    key_description = key_obj.getString(TAG_DESCRIPTION);
                    key_type = key_obj.getString(TAG_TYPE);
                    key_status = key_obj.getString(TAG_STATUS);

                    // inserting the keyword into the database .....
                    database.insertkeywords(new KeywordHelper(comp_code, key_keyword, key_description, key_type, key_status));

                }
                // ---------------------------------------------------------------------------------//

                Log.d("Company Name", comp_name);

                // inserting the value in the database........
                database.updateCompanyDetails(new CompanyHelper(comp_code, comp_name, comp_contact, comp_helpline, comp_email,
                        comp_logopath, comp_base_url, comp_authcode, comp_server1, comp_server2, comp_server3, comp_server4,
                        comp_server5, recharge_link, complain_link, help_link, balance_link, start_date, end_date));

                // inserting the value into preference ......
                if (my_preference_value.equals("sms")) {
                    // The refresh preference picks the stored value: "sms" stores server1, "web"
                    // stores base_url joined to balance_link with no separator (base_url "B" and
                    // balance_link "L" give "BL"), and "gtalk" stores the email. Any other value
                    // inserts no preference.
                    database.insertPreference(new PreferenceHelper("sms", comp_server1, comp_code));
                } else if (my_preference_value.equals("web")) {
                    database.insertPreference(new PreferenceHelper("web", comp_base_url + balance_link, comp_code));
                } else if (my_preference_value.equals("gtalk"))
                    database.insertPreference(new PreferenceHelper("gtalk", comp_email, comp_code));

                // setting the flag for completeion of transcation
                STATUS_FALG = 1;
                // returning null;
                return null;
            }

            catch (JSONException i) {
                // On a parse failure the same reply is read again for an "error_msg" key. If that
                // key is also missing, or the reply is not JSON, the default error_message stays.
                i.printStackTrace();

                try {
                    JSONObject jsonObject = new JSONObject(json_str);
                    error_message = jsonObject.getString("error_msg");


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Each of the three paths sets the flag to 1 or 2, so onPostExecute shows exactly
                // one dialog.
                STATUS_FALG = 2;

            }
        } else {
            // No reply from the server is reported with its own message instead of the parse error
            // text.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            error_message = "Couldn't get any data from the server";

            STATUS_FALG = 2;
        }

        // The return value is unused; the outcome is read from the fields in onPostExecute.
        return null;
    }


    protected void onPostExecute(Void j) {

        super.onPostExecute(j);
        // showing the refresh result....
        if (STATUS_FALG == 1) {
            // Runs on the UI thread after doInBackground, which is why the dialogs are built here
            // and not in the background.
            StatusDialog st = new StatusDialog(_context, success_listner, "Refreshed successful..");
            st.show();
        } else if (STATUS_FALG == 2) {

            StatusDialog sm = new StatusDialog(_context, success_listner, error_message);
            sm.show();

        }
        // prgs_dialog was created in onPreExecute, which AsyncTask always runs before this method.
        prgs_dialog.dismiss();
    }

    protected void onPreExecute() {

        /**
         * preparing the progress dialog and other dialogs ........
         */
        super.onPreExecute();
        // Not cancellable by the back key or by touching outside, so the dialog stays up until
        // onPostExecute dismisses it.
        prgs_dialog = new ProgressDialog(_context);
        prgs_dialog.setCancelable(false);
        prgs_dialog.setCanceledOnTouchOutside(false);
        prgs_dialog.setMessage("Refreshing...");
        prgs_dialog.show();

    }
}
