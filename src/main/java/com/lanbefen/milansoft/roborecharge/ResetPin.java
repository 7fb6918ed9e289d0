/*
 * Screen that sends a PIN reset command for a ten-character mobile number through the default
 * company's gateway. onCreate chooses the plain or ad layout from ValidatorChecker's status and
 * then calls initVars. initVars builds the fonts, database, animation and contact helper that
 * onCreate then uses to style the views and register this activity as click listener. A reset
 * press builds a URL from the company's stored links and passes it to MyDistributorCreator. The
 * contact button starts a picker, and onActivityResult forwards its result to the helper.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ContactFetcherAndSetter;
import com.lanbefen.milansoft.roborecharge.helper.MyDistributorCreator;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class ResetPin extends SherlockActivity implements OnClickListener {
    Button reset, cancel;
    ImageButton contact;
    Typeface btn_typedf, edt_typ;
    EditText contact_no;
    ContactFetcherAndSetter contactFetcherAndSetter;
    Animation edit_anim;
    public static final int PICK_CONTACT = 1001;
    MyRechargeDatabase database;
    String def_code;
    TextView textView;
    ValidatorChecker checker;
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        checker = new ValidatorChecker(this);
        status = checker.status();
        // Status 1 gives the plain layout and 0 the layout with an ad banner; any other value sets
        // no content view.
        if (status == 1) {
            setContentView(R.layout.reset_pin);
        } else if (status == 0) {
            setContentView(R.layout.ads_reset_pin);

            AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("")
                    .build();
            adView.loadAd(adRequest);
        }

        com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.show();


        initVars();
        // Read once and reused by every reset press to look up the company's links.
        def_code = database.getDefaultComp();
        contact_no.setTypeface(edt_typ);
        reset.setTypeface(btn_typedf);
        cancel.setTypeface(btn_typedf);
        textView.setTypeface(edt_typ);

        reset.setOnClickListener(this);
        cancel.setOnClickListener(this);
        contact.setOnClickListener(this);
    }

    private void initVars() {
        btn_typedf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
        reset = (Button) findViewById(R.id.reset_button);
        cancel = (Button) findViewById(R.id.reset_cancel);
        contact = (ImageButton) findViewById(R.id.reset_image_btn);
        edt_typ = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
        database = new MyRechargeDatabase(this);

        contact_no = (EditText) findViewById(R.id.reset_contact_no);
        edit_anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        // The helper is tied to the number field's id, so a picked contact lands in that field.
        contactFetcherAndSetter = new ContactFetcherAndSetter(this, R.id.reset_contact_no);

        textView = (TextView) findViewById(R.id.reset_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_image_btn:
                contactFetcherAndSetter.diaplyaContact();
                break;
            case R.id.reset_button:
                // Length is counted on untrimmed text, so any ten characters pass: "98765 4321" is
                // accepted, while "9876543210 " with a trailing space is rejected.
                if (contact_no.getText().toString().length() != 10) {
                    contact_no.startAnimation(edit_anim);
                    Toast.makeText(this, "Please enter valid mobile no", Toast.LENGTH_LONG).show();
                } else {
                    String balance_link = null, base_url = null, MY_FINAL_URL;

                    List<CompanyHelper> my_url = database.getCompanyInfo(def_code);


                    // With several company rows, the links of the last row are the ones used.
                    for (CompanyHelper ch : my_url) {
                        base_url = ch.getCom_url();
                        balance_link = ch.getCom_balance_link();
                    }

                    // With number 9876543210 the command is "RESET 9876543210". Each "BAL" in the
                    // balance link becomes that text and its spaces become %20, so "?msg=BAL"
                    // turns into "?msg=RESET%209876543210".
                    String my_replacer = "RESET " + contact_no.getText().toString();
                    MY_FINAL_URL = "https://" + base_url + balance_link.replace("BAL", my_replacer).replace(" ", "%20");
                    // The number field's id is sent last as decimal text, and the two slots before
                    // it get "0".
                    new MyDistributorCreator(this).execute(MY_FINAL_URL, null, my_replacer, null, null, "5", "0", "0", R.id.reset_contact_no+"");


                }

                break;
            case R.id.reset_cancel:
                // A press while the field has text clears it; a press on an empty field acts like
                // Back.
                if (contact_no.getText().toString().length() != 0) {
                    contact_no.setText("");
                } else {
                    onBackPressed();
                }

                break;
        }
    }

    /**
     * Logs every result before delegating to super; only PICK_CONTACT with RESULT_OK reaches the
     * contact helper.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        Log.d("START", "success");
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    contactFetcherAndSetter.setData(data);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
