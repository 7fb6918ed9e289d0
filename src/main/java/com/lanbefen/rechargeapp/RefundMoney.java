/*
 * Collects a mobile or account number and an amount, builds a "REF" request URL from the default
 * company's stored address and balance link, and hands it to MyDistributorCreator to send.
 * onCreate picks an ad or ad-free layout from ValidatorChecker's status. It then runs initVars,
 * which binds the views and creates the database helper. Only after that is the default company
 * code read, and the click handler relies on that order. The contact button opens a picker through
 * ContactFetcherAndSetter, whose result comes back through onActivityResult and fills the number
 * field.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.util.List;

public class RefundMoney extends AppCompatActivity implements View.OnClickListener {
    Button transfr_btn, cancel_btn;
    EditText edt_number, edt_amount;
    MyRechargeDatabase database;
    String def_code, error;
    TextView amnt_txt, mobile_txt;
    Typeface btn_tyf, edt_tyf;
    List<CompanyHelper> my_url;
    Animation shake_animation;
    /**
     * STATUS holds the outcome of the latest input check on the send button (0 invalid, 1 valid);
     * status holds the ValidatorChecker result that chose the layout.
     */
    int STATUS, status;
    ImageButton contact_data;
    /**
     * onActivityResult passes a result on to ContactFetcherAndSetter only when it carries this
     * request code.
     */
    public final static int PICK_CONTACT = 1001;
    ContactFetcherAndSetter contactFetcherAndSetter;
   ValidatorChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checker=new ValidatorChecker(this);
        status=checker.status();

        // Status 1 selects the layout without ads, and 0 selects the ad layout and loads its
        // banner; any other value sets no layout at all.
        if(status==1)
        {
            setContentView(R.layout.transfer_money);
        }
        else if(status==0){
            setContentView(R.layout.ads_transfer_money);
            AdView mAdView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();

            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        }


        // Turns on the up arrow, whose press is handled in onOptionsItemSelected by finishing the
        // screen.
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.show();

        // initVars creates the database helper, so it has to run before getDefaultComp is called
        // on it.
        initVars();

        def_code = database.getDefaultComp();

        // The layout and view ids are those of the transfer_money screens; only the button label
        // is changed in code.
        transfr_btn.setText("Reversal");
        transfr_btn.setTypeface(btn_tyf);
        cancel_btn.setTypeface(btn_tyf);
        edt_amount.setTypeface(edt_tyf);
        edt_number.setTypeface(edt_tyf);
        amnt_txt.setTypeface(edt_tyf);
        mobile_txt.setTypeface(edt_tyf);

        transfr_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        contact_data.setOnClickListener(this);


    }

    /**
     * Binds views from whichever layout onCreate set, so both layouts need these ids. The contact
     * helper is given the number field's id, so a picked contact is written into that field.
     */
    private void initVars() {
        transfr_btn = (Button) findViewById(R.id.transfr_btn_);
        cancel_btn = (Button) findViewById(R.id.transfr_cancel_btn);
        edt_number = (EditText) findViewById(R.id.transfr_mobile_no_edt);
        edt_amount = (EditText) findViewById(R.id.transfr_amount_edt);
        btn_tyf = Typeface.createFromAsset(this.getAssets(), "entsani.ttf");
        edt_tyf = Typeface.createFromAsset(this.getAssets(), "Qlassik_TB.ttf");
        amnt_txt = (TextView) findViewById(R.id.transfr_amnt_txt);
        mobile_txt = (TextView) findViewById(R.id.transfr_mobi_txt);
        shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        database = new MyRechargeDatabase(this);
        contact_data = (ImageButton) findViewById(R.id.trnf_contact_add);
        contactFetcherAndSetter = new ContactFetcherAndSetter(this, R.id.transfr_mobile_no_edt);
    }

    @Override
    public void onClick(View v) {
        // The trailing space in command makes command + details read as "REF <number> <amount>".
        String details = null, command = "REF ";
        switch (v.getId()) {

            case R.id.transfr_btn_:
                // The checks run in order, so an empty number wins over an empty amount and only
                // one field shakes per press. Whitespace-only input counts as empty because of
                // trim.
                if (edt_number.getText().toString().trim().length() == 0) {
                    STATUS = 0;
                    error = "invalid account or mobile no";
                    edt_number.startAnimation(shake_animation);
                } else if (edt_amount.getText().toString().trim().length() == 0) {
                    STATUS = 0;
                    error = "invalid amount";
                    edt_amount.startAnimation(shake_animation);
                } else
                    STATUS = 1;

                if (STATUS == 0) {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                } else if (STATUS == 1) {
                    String url = null, balance_link = null;
                    my_url = database.getCompanyInfo(def_code);
                    // If several company rows come back, the last row's url and balance link win;
                    // with no rows both stay null.
                    for (CompanyHelper helper : my_url) {
                        url = helper.getCom_url();
                        balance_link = helper.getCom_balance_link();
                    }
                    // Example: number " 12345 " and amount "50" give details "12345 50"; the
                    // number is trimmed but the amount is not.
                    details = edt_number.getText().toString().trim() + " " + edt_amount.getText().toString();
                    final String sendurl = "https://" + url + balance_link.replace("BAL", Uri.encode(command + details)).replace(" ", "%20");

                    // Passes the URL, the plain message, a "5", the ids of the number and amount
                    // fields as strings, and a "0" in the positions MyDistributorCreator reads.
                    new MyDistributorCreator(RefundMoney.this).execute(sendurl, null, command + details, null, null, "5", "" + R.id.transfr_mobile_no_edt, "" + R.id.transfr_amount_edt, "0");
                }


                break;
            case R.id.transfr_cancel_btn:
                // Cancel works in two steps: if either field has text, both are cleared; only when
                // both are already empty does the screen finish with the slide-out animation.
                if (edt_amount.getText().toString().length() <= 0 && edt_number.getText().toString().length() <= 0) {
                    if (edt_amount.getText().toString().length() == 0 && edt_number.getText().toString().length() == 0) {
                        this.finish();
                        new MyAnimations().outToRightAnimation();
                    }
                } else {
                    edt_amount.setText("");
                    edt_number.setText("");
                }

                break;
            case R.id.trnf_contact_add:
                contactFetcherAndSetter.diaplyaContact();
                break;
        }
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful pick with this screen's request code is applied; a cancelled pick
        // leaves the number field unchanged.
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            contactFetcherAndSetter.setData(data);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes the screen, and the call still goes to super so the base class
        // decides the return value.
        if(item.getItemId()==android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
