/*
 * Sends a "RESET <mobile number>" request for a 10-character number. The request is built into a
 * URL from the default company's stored address and balance link and sent through
 * MyDistributorCreator. onCreate chooses an ad or ad-free layout from ValidatorChecker, binds the
 * views in initVars, then reads the default company code that the reset button needs. A contact
 * can be picked into the number field through ContactFetcherAndSetter, with the result returning
 * through onActivityResult.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ContactFetcherAndSetter;
import com.lanbefen.rechargeapp.helper.MyDistributorCreator;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

public class ResetPin extends AppCompatActivity implements View.OnClickListener {
    /**
     * onActivityResult compares against this code before handing the picked contact to
     * ContactFetcherAndSetter.
     */
    public final static int PICK_CONTACT = 1001;
    Button reset, cancel;
    EditText contact_no;
    ContactFetcherAndSetter contactFetcherAndSetter;
    ImageButton contact;
    MyRechargeDatabase database;
    Typeface btn_typedf, edt_typ;
    String def_code;
    int status;
    Animation edit_anim;
    TextView textView;
    ValidatorChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checker=new ValidatorChecker(this);
        status=checker.status();

        // Status 1 gives the plain layout, and 0 gives the ad layout with a banner load; any other
        // value leaves no layout set.
        if(status==1)
        {
            setContentView(R.layout.reset_pin);
        }
        else if(status==0){
            setContentView(R.layout.ads_reset_pin);
            AdView mAdView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();

            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        }


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.show();


        // initVars creates the database helper, so it must run before getDefaultComp.
        initVars();

        def_code = database.getDefaultComp();

        contact_no.setTypeface(edt_typ);
        reset.setTypeface(btn_typedf);
        cancel.setTypeface(btn_typedf);
        textView.setTypeface(edt_typ);

        reset.setOnClickListener(this);
        cancel.setOnClickListener(this);
        contact.setOnClickListener(this);
    }

    /**
     * Binds the views of the chosen layout, so both layouts need the same ids. The contact helper
     * gets the number field's id, so a picked number is written there.
     */
    private void initVars() {
        btn_typedf = Typeface.createFromAsset(this.getAssets(), "entsani.ttf");
        reset = (Button) findViewById(R.id.reset_button);
        cancel = (Button) findViewById(R.id.reset_cancel);
        contact = (ImageButton) findViewById(R.id.reset_image_btn);
        edt_typ = Typeface.createFromAsset(this.getAssets(), "Qlassik_TB.ttf");
        database = new MyRechargeDatabase(this);
        contact_no = (EditText) findViewById(R.id.reset_contact_no);
        edit_anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        contactFetcherAndSetter = new ContactFetcherAndSetter(this, R.id.reset_contact_no);
        textView = (TextView) findViewById(R.id.reset_text);
    }

    @Override
    public void onClick(View v) {
        String url = null, balance_link = null, message, sendurl;
        switch (v.getId()) {
            case R.id.reset_button:
                // The only check is a length of exactly 10 characters, counted untrimmed. A
                // shorter, longer or space-padded entry shakes the field and shows a toast without
                // sending anything.
                if (contact_no.getText().toString().length() != 10) {
                    contact_no.startAnimation(edit_anim);
                    Toast.makeText(this, "Please enter valid mobile no", Toast.LENGTH_LONG).show();
                } else {
                    // Takes the url and balance link from the last row returned for the default
                    // company; with no rows both stay null.
                    for (CompanyHelper helper : database.getCompanyInfo(def_code)) {
                        url = helper.getCom_url();
                        balance_link = helper.getCom_balance_link();
                    }
                    message = "RESET " + contact_no.getText().toString();
                    // "BAL" in the balance link is replaced by the encoded message, so "RESET
                    // 12345" becomes "RESET%2012345", and any spaces left in the link become %20.
                    sendurl = "https://" + url + balance_link.replace("BAL", Uri.encode(message)).replace(" ", "%20");
                    // The message, a "5", two "0" values and the number field's id go in the
                    // positions MyDistributorCreator reads.
                    new MyDistributorCreator(ResetPin.this).execute(sendurl, null, message, null, null, "5","0","0","" + R.id.reset_contact_no);

                }
                break;
            case R.id.reset_cancel:
                // A first press clears a non-empty field; a press on an already empty field goes
                // back.
                if (contact_no.getText().toString().length() != 0)
                    contact_no.setText("");
                else
                    onBackPressed();
                break;
            case R.id.reset_image_btn:
                contactFetcherAndSetter.diaplyaContact();
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Logs every result before the request code is checked, including cancelled picks.
        Log.d("START", "success");
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            contactFetcherAndSetter.setData(data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
