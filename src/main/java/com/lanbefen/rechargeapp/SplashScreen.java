/*
 * Launch screen that shows the app version. When a company is registered, it also shows the
 * company's name and logo and recomputes its validity flag from the stored end date. After three
 * seconds it opens the next screen and finishes. The database status picks the target: 0 opens
 * NewCompanyRegistration and 3 opens ChangeChannel. Status 1 opens MainActivity or Login,
 * depending on whether the login check for the stored preference channel passes. The delayed
 * runnable reads status and pref_value, which onCreate sets earlier.
 */
package com.lanbefen.rechargeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CheckGtalkLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.loadder.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds before the splash routes to the next screen.
     */
    private static final long SPLASH_TIME_OUT = 3000;
    ImageView logo_im;
    CheckLoginDetails checkLoginDetails;
    MyRechargeDatabase keyword;
    String def_code, company_name, logo_path, endDate, pref_value;
    int status;
    Intent i;
    TextView splash_welcome,splash_version;
    Typeface typf;
    CheckGtalkLoginDetails checkGtalkLoginDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splashscreen);
        initVars();

        // A failed package lookup is ignored, and appVersion keeps its initial value for the
        // version text.
        String appVersion = "";
        try {
            appVersion=getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // R.string.version is a format string whose placeholder receives appVersion.
        String versionText = String.format(getString(R.string.version), appVersion);
        splash_version.setText(versionText);


        status = keyword.getStatus();
        if (status == 1) {

            // With several rows, the last row's name, logo path and end date win.
            def_code = keyword.getDefaultComp();
            List<CompanyHelper> my_comp_details = keyword.getCompanyInfo(def_code);

            for (CompanyHelper helper : my_comp_details) {
                company_name = helper.getCom_name();
                logo_path = "https://" + helper.getCom_logo();
                endDate = helper.getEnd_Date();
            }
            // The end date is parsed as yyyy-MM-dd in the default time zone, so an end date D
            // becomes midnight at the start of D. toDay.after is then already true during D
            // itself, so D counts as expired from its first moment.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date     endDateValue = format.parse(endDate);
                Date toDay=new Date();

                if(toDay.after(endDateValue)){
                    int VALIDATE_STATUS = 0;
                    // Stores 0 once today is past the end date and 1 otherwise. An unparseable or
                    // missing end date skips both updates.
                    keyword.updateValidateStatus(def_code, VALIDATE_STATUS);
                }
                else{
                    int VALIDATE_STATUS = 1;
                    keyword.updateValidateStatus(def_code, VALIDATE_STATUS);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // pref_value comes from the last preference row and later chooses which login check
            // routes the user.
            List<PreferenceHelper> pref = keyword.getPref(def_code);
            for (PreferenceHelper phelp : pref) {
                pref_value = phelp.getPref();
            }

            splash_welcome.setText(company_name);
            splash_welcome.setTypeface(typf);
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.DisplayImage(logo_path, R.drawable.homeicon, logo_im);
        }
        // The rotation runs whether or not a company is registered.
        logo_im.startAnimation(myRotation);


        // A Handler made without arguments uses the current thread's looper, here the main thread,
        // so run executes on the UI thread after SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (status == 0) {
                    i = new Intent(SplashScreen.this, NewCompanyRegistration.class);
                    startActivity(i);
                    new MyAnimations().outToLeftAnimation();
                } else if (status == 1) {
                    // "sms" and "web" share CheckLoginDetails, while "gtalk" uses
                    // CheckGtalkLoginDetails. A passing check goes to MainActivity and a failing
                    // one to Login. On failure the check is called a second time in the else-if.
                    if(pref_value.equals("sms")||pref_value.equals("web")){
                        if(checkLoginDetails.checkLogin()){
                            i=new Intent(SplashScreen.this,MainActivity.class);
                        }
                        else if(!checkLoginDetails.checkLogin()){
                            i=new Intent(SplashScreen.this,Login.class);
                        }

                    }
                    else if(pref_value.equals("gtalk")){
                        if(checkGtalkLoginDetails.checkGtalkLogin()){
                            i=new Intent(SplashScreen.this,MainActivity.class);
                        }
                        else if(!checkGtalkLoginDetails.checkGtalkLogin()){
                            i=new Intent(SplashScreen.this,Login.class);
                        }
                    }

                    startActivity(i);
                    new MyAnimations().outToLeftAnimation();
                } else if (status == 3) {
                    i = new Intent(SplashScreen.this, ChangeChannel.class);
                    startActivity(i);
                    new MyAnimations().outToLeftAnimation();
                }
                // finish runs for every status, so the splash screen is removed whichever screen
                // was started.
                finish();

            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * Creates the database helper, both login checkers, the views and the typeface. It is called
     * after setContentView so that the views exist.
     */
    private void initVars() {
        keyword = new MyRechargeDatabase(this);
        logo_im = (ImageView) findViewById(R.id.splash_logo);
        checkLoginDetails = new CheckLoginDetails(this);
        splash_welcome = (TextView) findViewById(R.id.splash_text);
        splash_version = (TextView) findViewById(R.id.splash_version);
        typf = Typeface.createFromAsset(this.getAssets(), "entsani.ttf");
        checkGtalkLoginDetails=new CheckGtalkLoginDetails(this);
    }
}
