/*
 * Registers a new retailer. It collects a company name, a contact person and a mobile number,
 * checks them, and sends them as a "REG" command inside an HTTPS URL built from the default
 * company's stored links. onCreate uses ValidatorChecker to pick a layout with or without a banner
 * ad, then initVars binds views, fonts and the database before the default company code is read.
 * Create runs validation, builds the command and hands it to MyDistributorCreator. Cancel clears
 * the form, or closes the screen once the form is empty, and the contact button fills the mobile
 * field through onActivityResult.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ContactFetcherAndSetter;
import com.lanbefen.rechargeapp.helper.MyDistributorCreator;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class CreateRetailer extends AppCompatActivity implements View.OnClickListener {
    MyRechargeDatabase database;
    Animation animation;
    /**
     * Request code checked in onActivityResult; a result carrying any other code is ignored by
     * this activity.
     */
    public static final int PICK_CONTACT = 1001;
    Button create_btn, cancel_btn;
    EditText comapany_name, person_name, mobile_no;
    ImageButton contact_data;
    /**
     * Set to 1 only when all three inputs pass validation in onClick, otherwise 0; each Create
     * click overwrites it.
     */
    int FLAG;
    /**
     * Message for the first failed check, shown in a Toast when FLAG is 0.
     */
    String error;
    List<CompanyHelper> my_url;
    /**
     * base_link and balance_link come from the last company row loaded, and MY_FINAL_URL is the
     * request URL assembled from them.
     */
    String MY_FINAL_URL, base_link, balance_link;
    /**
     * Default company key, read once in onCreate and used on every Create click to look up the
     * links.
     */
    String def_code;
    Typeface btn_typdf, edt_typdf;
    ValidatorChecker checker;
    int status;
    TextView person_name_txt, company_name_txt, mobile_txt;
    ContactFetcherAndSetter contactFetcherAndSetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checker = new ValidatorChecker(CreateRetailer.this);
        // A status of 1 selects the ad-free layout and 0 selects the layout with an AdView; the
        // view lookups that follow expect one of these two layouts.
        status = checker.status();
        if (status == 1) {
            setContentView(R.layout.create_retailer);
        } else if (status == 0) {
            setContentView(R.layout.ads_create_retailer);
            AdView ad = (AdView) findViewById(R.id.adView);
            AdRequest adreq = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("")
            .build();
            ad.loadAd(adreq);
        }
        ActionBar ac = getSupportActionBar();
        ac.setDisplayHomeAsUpEnabled(true);
        ac.setHomeButtonEnabled(true);
        ac.show();
        // Must follow setContentView, because initVars looks up views in the chosen layout, and
        // must precede getDefaultComp, because initVars creates the database.
        initVars();
        def_code = database.getDefaultComp();
        person_name_txt.setTypeface(edt_typdf);
        company_name_txt.setTypeface(edt_typdf);
        mobile_txt.setTypeface(edt_typdf);
        create_btn.setTypeface(btn_typdf);
        cancel_btn.setTypeface(btn_typdf);
        comapany_name.setTypeface(edt_typdf);
        person_name.setTypeface(edt_typdf);
        mobile_no.setTypeface(edt_typdf);
        create_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        contact_data.setOnClickListener(this);
    }

    private void initVars() {
        create_btn = (Button) findViewById(R.id.btn_create);
        cancel_btn = (Button) findViewById(R.id.btn_cancel_create);
        comapany_name = (EditText) findViewById(R.id.company_name_edt);
        person_name = (EditText) findViewById(R.id.person_name_edt);
        mobile_no = (EditText) findViewById(R.id.create_mobile_edt);
        person_name_txt = (TextView) findViewById(R.id.person_name_txt);
        company_name_txt = (TextView) findViewById(R.id.company_name_txt);
        mobile_txt = (TextView) findViewById(R.id.create_mobile_txt);
        animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        contact_data= (ImageButton) findViewById(R.id.retailer_contact_add);
        database = new MyRechargeDatabase(this);
        btn_typdf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
        edt_typdf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
        contactFetcherAndSetter=new ContactFetcherAndSetter(CreateRetailer.this,R.id.create_mobile_edt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_create:
                // Cancel works in two steps: the first press clears all three fields if any of
                // them holds text, and a press on a fully empty form finishes with the slide-out
                // animation.
                if (mobile_no.getText().toString().length() > 0 || comapany_name.getText().toString().length() > 0
                        || person_name.getText().toString().length() > 0) {
                    mobile_no.setText("");
                    comapany_name.setText("");
                    person_name.setText("");
                } else if (mobile_no.getText().toString().length() == 0
                        && comapany_name.getText().toString().length() == 0 && person_name.getText().toString().length() == 0) {
                    finish();
                    new MyAnimations().outToRightAnimation();
                }
                break;
            case R.id.btn_create:
                // The company name must be at least 8 characters long and, once trimmed, contain a
                // space, so "Acme Ltd" passes and "AcmeLimited" fails. Checks stop at the first
                // failure, so only one field shakes.
                if (comapany_name.getText().toString().length() < 8 || !comapany_name.getText().toString().trim().contains(" ")) {
                    error = "Invalid company name";
                    comapany_name.startAnimation(animation);
                    FLAG=0;
                } else if (person_name.getText().toString().length() < 4) {
                    error = "Invalid person name";
                    person_name.startAnimation(animation);
                    FLAG=0;

                } else if (mobile_no.getText().toString().length() != 10) {
                    error = "Invalid mobile no";
                    mobile_no.startAnimation(animation);
                    FLAG=0;
                }else {
                    FLAG = 1;
                }
                if (FLAG == 1) {
                    my_url = database.getCompanyInfo(def_code);
                    // If several rows match def_code, the last one supplies both links.
                    for (Iterator<CompanyHelper> iterator = my_url.iterator(); iterator.hasNext(); ) {
                        CompanyHelper companyHelper = iterator.next();
                        base_link = companyHelper.getCom_url();
                        balance_link = companyHelper.getCom_balance_link();
                    }
                    // For mobile "0123456789", company "Acme Ltd" and person "Sara", this builds
                    // "REG 0123456789*Acme Ltd*Sara*".
                    String command = "REG "
                            + mobile_no.getText().toString() + "*" + comapany_name.getText().toString() + "*"
                            + person_name.getText().toString() + "*";
                    // The encoded command replaces every "BAL" in balance_link. The space-to-%20
                    // replace is chained onto that part only, so it does not touch base_link.
                    MY_FINAL_URL = "https://" + base_link + balance_link.replace("BAL", encodeCommand(command)).replace(" ", "%20");
                    // The argument order and count must match what MyDistributorCreator.execute
                    // reads by position; the view ids are passed as strings so the task can clear the fields.
                    new MyDistributorCreator(CreateRetailer.this).execute(MY_FINAL_URL, mobile_no.getText().toString(), command, comapany_name.getText().toString(),
                            person_name.getText().toString(), "5", "" + R.id.create_mobile_edt, "" + R.id.company_name_edt,
                            "" + R.id.person_name_edt);

                } else {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.retailer_contact_add:
                contactFetcherAndSetter.diaplyaContact();
                break;
        }
    }

    /**
     * URLEncoder writes spaces as "+", which are rewritten to "%20", and it leaves "*" as is. So
     * "REG 0123456789*Acme Ltd*Sara*" becomes "REG%200123456789*Acme%20Ltd*Sara*". UTF-8 is a
     * required charset, so the catch only turns the checked exception into an unchecked one.
     */
    private static String encodeCommand(String command) {
        try {
            return URLEncoder.encode(command, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == RESULT_OK) {
                    contactFetcherAndSetter.setData(data);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes without the slide-out animation that Cancel plays.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
