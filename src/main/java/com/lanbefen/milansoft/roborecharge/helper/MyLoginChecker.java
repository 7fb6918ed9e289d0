/*
 * Checks a login against the default company's server in the background and, when the server
 * accepts it, saves the returned profile and channel settings to the local database and then opens
 * the profile screen. The caller passes the user name, pin, password and a channel code, plus two
 * gtalk credentials when the code is 3. onPreExecute shows a blocking progress dialog.
 * doInBackground builds a verify URL from the company's stored links and sets STATUS_FLAG from the
 * reply, calling createProfile on success. onPostExecute reads STATUS_FLAG to show the reply in a
 * dialog or start Profile.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.lanbefen.milansoft.roborecharge.Profile;
import com.lanbefen.milansoft.roborecharge.jsondata.ServiceHandler;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;

import java.util.List;

public class MyLoginChecker extends AsyncTask<String, Void, Void> {
    StatusDialog.myOnClickListener clickListener;
    Context _context;
    ProgressDialog dialog;
    CheckInternetConnection checkInternetConnection;
    MyRechargeDatabase database;
    List<CompanyHelper> my_url;
    String default_com_code, base_link, balance_link;
    String user_name, pin, password, email_id;
    String gtalk_id, gtalk_pass;
    String used_URL, my_response, my_profile;
    int status_update;
    /**
     * 1 shows my_response in a dialog and 2 opens Profile; if it stays at its default 0,
     * onPostExecute only dismisses the progress dialog.
     */
    float STATUS_FLAG;

    public MyLoginChecker(Context _context) {
        this._context = _context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The button does nothing, so closing the failure dialog leaves the user on the current
        // screen.
        clickListener = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {

            }
        };
        checkInternetConnection = new CheckInternetConnection(_context);
        if (checkInternetConnection.isConnectingToInternet()) {
            database = new MyRechargeDatabase(_context);
            default_com_code = database.getDefaultComp();
            my_url = database.getCompanyInfo(default_com_code);
            // When several company rows come back, the last one's URL, balance link and email win;
            // with no rows these fields stay null.
            for (CompanyHelper companyHelper : my_url) {
                base_link = companyHelper.getCom_url();
                balance_link = companyHelper.getCom_balance_link();
                email_id = companyHelper.getCom_email();
            }
            user_name = params[0];
            pin = params[1];
            password = params[2];
            // The channel code decides what createProfile stores: 1 saves a web preference, 2
            // saves a gtalk preference with the company email, and 3 saves the gtalk id and
            // password read from params[4] and params[5].
            status_update = Integer.parseInt(params[3]);
            if (status_update == 3) {
                gtalk_id = params[4];
                gtalk_pass = params[5];
            }
            // the balance link is turned into a verify request for the given login
            used_URL = "https://" + base_link + balance_link.replace("BAL %I%", "VERIFY").replace("%L%", user_name).replace("%I%", pin).replace(" ","%20");
            ServiceHandler handler=new ServiceHandler();
            my_response=handler.makeServiceCall(used_URL,1);
            Log.d("Response", my_response);
            // A reply containing "(" counts as accepted; the substring starts at "(" itself, so
            // that character stays in the first "~" field, which createProfile skips.
            if ((my_response.indexOf("(") != -1)) {
                STATUS_FLAG = 2;
                my_profile = my_response.substring(my_response.indexOf("("), my_response.indexOf(")")).replace(")", "").trim();

                createProfile();
            }
            else if (my_response.indexOf("<BODY>") != -1) {

                STATUS_FLAG=2;
                // The kept text still begins with "<BODY>", which again lands in field 0 and is
                // ignored.
                my_profile=my_response.substring(my_response.indexOf("<BODY>"),my_response.indexOf("</BODY>")).replace("</BODY>","").trim();

                createProfile();
            }

            else {
                // Any other reply is treated as a failure and shown to the user as received.
                STATUS_FLAG=1;
            }
        } else {
            if (!checkInternetConnection.isConnectingToInternet()) {
                STATUS_FLAG = 1;
                // This text is what the status dialog displays.
                my_response = "No internet connection available";
            }
        }
        return null;
    }

    /**
     * Expects my_profile split on "~" to give company, person, balance, type code and an operation
     * string at indexes 1 to 5; e.g. "(~Acme~Ann~150.5~3~1011" gives a Retailer with balance 150.5
     * and flags 1,0,1,1.
     */
    private void createProfile() {
        String My_type = null;
        String[] names = my_profile.split("~");
        String company_name = names[1];
        String person_name = names[2];
        float balance_amount = Float.valueOf(names[3]);
        String type_name = names[4];
        String operation = names[5];
        // The first four characters of the operation string must each be a digit: recharge,
        // distributor, retailer and raw-transaction flags, in that order.
        char[] my_operations = operation.toCharArray();
        int my_recharge = Integer.parseInt(Character.toString(my_operations[0]));
        int my_distributor = Integer.parseInt(Character.toString(my_operations[1]));
        int my_reatiler = Integer.parseInt(Character.toString(my_operations[2]));
        int my_raw_transcation = Integer.parseInt(Character.toString(my_operations[3]));
        Log.d("OPERATION", operation);
        // A type code other than 1, 2 or 3 leaves My_type null in the stored profile.
        switch (Integer.parseInt(type_name)) {
            case 1:
                My_type = "Admin";
                break;
            case 2:
                My_type = "Distributor";
                break;
            case 3:
                My_type = "Retailer";
                break;
            default:
                break;
        }
        database.insertProfile(new ProfileHelper(company_name, person_name, default_com_code, balance_amount, My_type));
        database.updateStatus(1);
        database.insertLoginDetails(new LoginHelper(user_name, pin, password, default_com_code));
        // Operation_Helper receives the retailer flag before the distributor flag.
        database.insertOperation(new Operation_Helper(default_com_code, my_recharge, my_reatiler, my_distributor, my_raw_transcation));
        if (status_update == 1) {
            // The stored web link is the raw balance link, still holding its %L% and %I%
            // placeholders, so later requests can fill them in.
            database.insertPreference(new PreferenceHelper("web", "https://" + base_link + balance_link, default_com_code));
        } else if (status_update == 2) {
            database.insertPreference(new PreferenceHelper("gtalk", email_id, default_com_code));
        } else if (status_update == 3) {
            database.gtalkInsert(new GtalkHelper(default_com_code, gtalk_id, gtalk_pass));
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The progress dialog was created in onPreExecute, which AsyncTask runs before this
        // method.
        dialog.dismiss();
        if (STATUS_FLAG==1) {
            StatusDialog status_dialog=new StatusDialog(_context,clickListener,my_response);
            status_dialog.show();
        }
        else if (STATUS_FLAG==2) {
           Intent intent=new Intent(_context,Profile.class);
            // If Profile is already on the back stack, the activities above it are closed rather
            // than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _context.startActivity(intent);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(_context);
        dialog.setMessage("Verifying your account...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
