/*
 * Start screen that shows the default company's name and logo for three seconds and then opens the
 * next screen according to a status stored in the database. When that status is 1, onCreate loads
 * the company's rows and compares its end date with the current time. It writes the result back
 * with updateValidateStatus and reads the company's channel preference. A delayed Runnable then
 * opens registration for status 0, the main screen or login for 1, and ChangeChannel for 3, and it
 * finishes the splash in every case.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CheckGtalkLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborechargeapp.loadder.ImageLoader;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds before the Runnable posted in onCreate runs.
     */
    private static final long SPLASH_TIME_OUT = 3000;
    CheckLoginDetails checkLoginDetails;
    CheckGtalkLoginDetails checkGtalkLoginDetails;
    MyRechargeDatabase database;
    ImageView logo_im;
    TextView splash_welcome;
    Typeface typf;
    String company_name, logo_path, def_code, pref_value, endDate;
    int status;

    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Animation rotate_anime = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.splashscreen);
        initVars();

        // Kept in a field so the delayed Runnable reads this same value when it runs.
        status = database.getStatus();
        if (status == 1) {
            def_code = database.getDefaultComp();
            List<CompanyHelper> logoname = database.getCompanyInfo(def_code);

            // With several company rows, the name, logo and end date all come from the last row.
            for (CompanyHelper ch : logoname) {
                company_name = ch.getCom_name();
                // The stored logo path has no scheme, so https is prefixed before it is passed to
                // the image loader.
                logo_path = "https://" + ch.getCom_logo();
                endDate = ch.getEnd_Date();
            }
            // The end date is parsed to midnight at the start of that day in the device's time
            // zone. On the end date itself, any moment after midnight already counts as after it,
            // so 0 is stored.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date an_exp_date;


                //now parsing this end date…
                an_exp_date = sdf.parse(endDate);
                Date current_date = new Date();

                int status_val;
                //now checking if current date is after the parse date means after expiry date of roboapp
                if (current_date.after(an_exp_date)) {
                    //then set this val to 0, means false
                    status_val = 0;
                } else {
                    //set this val to 1, means true
                    status_val = 1;
                }

                //now storing this status to database
                database.updateValidateStatus(def_code, status_val);


            } catch (ParseException e1) {
                // On a parse failure nothing is written, so the stored validity status keeps its
                // earlier value.
                e1.printStackTrace();
            }

            List<PreferenceHelper> pref_data = database.getPref(def_code);
            // With several preference rows, the last row's value decides the login route.
            for (PreferenceHelper pf : pref_data) {
                pref_value = pf.getPref();
            }

            splash_welcome.setText("Welcome to " + company_name + "...");
            splash_welcome.setTypeface(typf);
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.DisplayImage(logo_path, R.drawable.homeicon, logo_im);
        }
        logo_im.startAnimation(rotate_anime);
        // The Handler is created on the main thread and posts to its looper, so run executes on
        // the UI thread once the delay has passed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Statuses other than 0, 1 and 3 open nothing. finish at the end runs after every
                // branch, so the splash does not stay in the back stack.
                if (status == 0) {
                    i = new Intent(SplashScreen.this, NewCompanyRegistration.class);
                    startActivity(i);
                    new MyAnimations().outToLeftAnimation();
                } else if (status == 1) {
                    // "sms" and "web" share CheckLoginDetails, and "gtalk" uses
                    // CheckGtalkLoginDetails. A true check opens MainActivity and a false one
                    // opens Login.
                    if (pref_value.equals("sms") || pref_value.equals("web")) {
                        if (checkLoginDetails.checkLogin()) {
                            i = new Intent(SplashScreen.this, MainActivity.class);
                        } else if (!checkLoginDetails.checkLogin()) {
                            i = new Intent(SplashScreen.this, Login.class);
                        }
                    } else if (pref_value.equals("gtalk")) {
                        // gtalk pref value
                        if (checkGtalkLoginDetails.checkGtalkLogin()) {
                            i = new Intent(SplashScreen.this, MainActivity.class);
                        } else if (!checkGtalkLoginDetails.checkGtalkLogin()) {
                            i = new Intent(SplashScreen.this, Login.class);
                        }
                    }
                    startActivity(i);
                    new MyAnimations().outToLeftAnimation();
                } else if (status == 3) {
                    i = new Intent(SplashScreen.this, ChangeChannel.class);
                    startActivity(i);
                    new MyAnimations().outToLeftAnimation();
                }
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    private void initVars() {
        database = new MyRechargeDatabase(this);
        logo_im = (ImageView) findViewById(R.id.splash_logo);
        checkLoginDetails = new CheckLoginDetails(this);
        splash_welcome = (TextView) findViewById(R.id.splash_text);
        typf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
        checkGtalkLoginDetails = new CheckGtalkLoginDetails(this);
    }

}
