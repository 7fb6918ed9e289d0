/*
 * Verifies a login against the default company's server and, when the reply parses, stores the
 * user's profile, credentials, allowed operations and chosen channel in MyRechargeDatabase.
 * doInBackground builds the verify URL, calls it with ServiceHandler and passes the reply to
 * createProfile. STATUS_FLAG then tells onPostExecute either to open Profile (2) or to show the
 * reply or an offline message in a StatusDialog (1).
 */
package com.lanbefen.rechargeapp.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.lanbefen.rechargeapp.Profile;
import com.lanbefen.rechargeapp.jsondata.ServiceHandler;

import java.util.List;

public class MyLoginChecker extends AsyncTask<String,Void,Void>  {

    CheckInternetConnection checkInternetConnection;
    MyRechargeDatabase database;

    List <CompanyHelper> my_url ;
    String user_name,pin,password,my_response,default_com_code,used_URL,base_link,balance_link,my_profile,gtalk_id,gtalk_pass,email_id;

    android.content.Context _context;
    int status_update;
    float STATUS_FLAG;
    ProgressDialog dialog;
    StatusDialog.myOnClickListener clickListener;

    public MyLoginChecker(Context _context) {
        this._context = _context;
    }

    @Override
    protected Void doInBackground(String... strings) {

        clickListener = new StatusDialog.myOnClickListener() {

            @Override
            public void onButtonClick() {

            }
        };
        checkInternetConnection = new CheckInternetConnection(_context);

        if (checkInternetConnection.isConnectingToInternet()) {
            database = new MyRechargeDatabase(_context);

           default_com_code = database.getDefaultComp();
            my_url=database.getCompanyInfo(default_com_code);
            // The last company row supplies the server base, the balance path and the e-mail.
            for (CompanyHelper list : my_url) {
                base_link=list.getCom_url();
                balance_link=list.getCom_balance_link();
                email_id=list.getCom_email();
            }

            // Arguments are user name, PIN, password and a channel code; code 3 also needs the
            // Gtalk id and password at indexes 4 and 5.
            user_name = strings[0];
            pin = strings[1];
            password=strings[2];
            status_update=Integer.parseInt(strings[3]);
            if(status_update==3) {
                gtalk_id = strings[4];
                gtalk_pass=strings[5];
            }



            // "BAL %I%" becomes "VERIFY" before the placeholders are filled, so with balance_link
            // "/q?u=%L%&p=%I%&m=BAL %I%", user u1 and PIN 1234 the path becomes
            // "/q?u=u1&p=1234&m=VERIFY".
            used_URL="https://"+base_link+balance_link.replace("BAL %I%","VERIFY").replace("%L%",Uri.encode(user_name)).replace("%I%",Uri.encode(pin)).replace(" ","%20");

            ServiceHandler service=new ServiceHandler();
            my_response=service.makeServiceCall(used_URL, ServiceHandler.GET);
            Log.d("Response",my_response);
            // a malformed profile is shown as the server's answer, as a refusal is
            try {
                // The cut runs from '(' up to but not including ')', so my_profile keeps the
                // leading '(' inside field 0, which createProfile ignores; a '(' without a ')'
                // makes substring throw.
                if (my_response.indexOf("(")!=-1) {

                    STATUS_FLAG=2;
                    my_profile=my_response.substring(my_response.indexOf("("), my_response.indexOf(")")).replace(")", "").trim();
                    createProfile();
                }
                else if(my_response.indexOf("<BODY>")!=-1){
                    STATUS_FLAG=2;
                    my_profile=my_response.substring(my_response.indexOf("<BODY>"),my_response.indexOf("</BODY>")).replace("</BODY>","").trim();
                    createProfile();
                }
                else {
                    STATUS_FLAG=1;
                }
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                STATUS_FLAG=1;
            }

        } else if (!checkInternetConnection.isConnectingToInternet()) {
            STATUS_FLAG=1;
            my_response = "No internet connection available";
        }
        return null;
    }

    /**
     * Fields after splitting on '~' are [1] company, [2] person, [3] balance, [4] role id and [5]
     * at least four digit characters; for example "x~Shop~Name~250.5~2~1101" gives role
     * Distributor with recharge 1, create distributor 1, create retailer 0 and raw transaction 1.
     */
    private void createProfile() {
        String profile_array[]=my_profile.split("~");

        String company_name=profile_array[1];
        String person_name=profile_array[2];
        Float balance=Float.valueOf(profile_array[3]);
        String user_role=profile_array[4];

        String operations=profile_array[5];
        char a[]=operations.toCharArray();

        int recharge_allowed,create_distributor,create_retailer,raw_transcation;

        recharge_allowed=Integer.parseInt(Character.toString(a[0]));
        create_distributor=Integer.parseInt(Character.toString(a[1]));
        create_retailer=Integer.parseInt(Character.toString(a[2]));
        raw_transcation=Integer.parseInt(Character.toString(a[3]));

        Log.d("OPERATION",operations);

        int roleID=Integer.parseInt(user_role);
        String role_name=null;
        // Role ids other than 1 to 3 leave role_name null.
        switch (roleID){
            case 1:
                role_name= "Admin";
                break;
            case 2:role_name= "Distributor";
                break;
            case 3: role_name= "Retailer";
                break;
            default:
                break;
        }

        database.insertProfile(new ProfileHelper(company_name,person_name,default_com_code,balance,role_name));
        database.updateStatus(1);
        database.insertLoginDetails(new LoginHelper(user_name,pin,password,default_com_code));

        // Operation_Helper receives create_retailer before create_distributor, the reverse of the
        // parse order above.
        database.insertOperation(new Operation_Helper(default_com_code,recharge_allowed,create_retailer,create_distributor,raw_transcation));


        // Code 1 stores a web preference holding the unfilled template URL, 2 stores a gtalk
        // preference with the company e-mail, and 3 stores Gtalk credentials but no preference.
        if (status_update == 1)


            database.insertPreference(new PreferenceHelper("web","https://"+base_link+balance_link,default_com_code));
        else if (status_update == 2)
            database.insertPreference(new PreferenceHelper("gtalk",email_id,default_com_code));
        else if (status_update == 3)
            database.gtalkInsert(new GtalkHelper(default_com_code,gtalk_id,gtalk_pass));

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        dialog.dismiss();
        if (STATUS_FLAG==1) {

            StatusDialog obj = new StatusDialog(_context,clickListener, my_response);
            obj.show();
        }
        else if (STATUS_FLAG==2){

            Intent intent = new Intent(_context,Profile.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Profile instance in the
            // task.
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
