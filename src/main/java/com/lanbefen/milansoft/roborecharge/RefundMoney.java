/*
 * Screen that sends a reversal request for a mobile or account number and an amount through the
 * default company's gateway. onCreate picks a layout with or without an ad banner from
 * ValidatorChecker's status, then calls initVars. initVars binds the views and creates the fonts,
 * database, animation and contact helper, so it has to run after setContentView and before
 * onCreate styles the views. A transfer press checks that both fields are non-blank, builds a
 * request URL from the company's stored links and hands it to MyDistributorCreator. The contact
 * button opens a picker, and onActivityResult passes its result back to the same helper.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ContactFetcherAndSetter;
import com.lanbefen.milansoft.roborecharge.helper.MyDistributorCreator;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class RefundMoney extends SherlockActivity implements OnClickListener {
    Button transfr_btn, cancel_btn;
    EditText edt_number, edt_amount;
    Typeface edt_tyf, btn_tyf;
    TextView amnt_txt, mobile_txt;
    ImageButton contact_data;
    ContactFetcherAndSetter contactFetcherAndSetter;
    Animation shake_animation;
    /**
     * Request code matched in onActivityResult; a result is forwarded to the contact helper only
     * under this code and with RESULT_OK.
     */
    public static final int PICK_CONTACT = 1001;
    MyRechargeDatabase database;
    String def_code;
    List<CompanyHelper> my_url;
    /**
     * error and STATUS are set together in onClick: STATUS 0 means error holds the message to
     * toast, and 1 means both fields passed the blank checks.
     */
    String error;
    int STATUS;
    ValidatorChecker checker;
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        checker = new ValidatorChecker(this);
        status = checker.status();
        // Status 1 loads the plain layout and 0 loads the layout with a banner and requests an ad;
        // any other value sets no content view at all.
        if (status == 1) {
            setContentView(R.layout.transfer_money);
        } else if (status == 0) {
            setContentView(R.layout.ads_transfer_money);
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
        // The default company code is read once here and reused by every transfer press to look up
        // that company's links.
        def_code = database.getDefaultComp();

        // The shared transfer layout's main button is relabelled for this screen.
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

    private void initVars() {
        transfr_btn = (Button) findViewById(R.id.transfr_btn_);
        cancel_btn = (Button) findViewById(R.id.transfr_cancel_btn);
        edt_number = (EditText) findViewById(R.id.transfr_mobile_no_edt);
        edt_amount = (EditText) findViewById(R.id.transfr_amount_edt);
        btn_tyf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
        edt_tyf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
        amnt_txt = (TextView) findViewById(R.id.transfr_amnt_txt);
        mobile_txt = (TextView) findViewById(R.id.transfr_mobi_txt);
        shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        database = new MyRechargeDatabase(this);

        contact_data = (ImageButton) findViewById(R.id.trnf_contact_add);
        // The helper is given the number field's id, so a picked contact is written into that
        // field.
        contactFetcherAndSetter = new ContactFetcherAndSetter(this, R.id.transfr_mobile_no_edt);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trnf_contact_add:
                contactFetcherAndSetter.diaplyaContact();
                break;
            case R.id.transfr_btn_:
                // Both checks trim first, so a field holding only spaces counts as empty. The
                // number is tested first, so when both fields are empty only the number field
                // shakes and only its message is shown.
                if (edt_number.getText().toString().trim().length() == 0) {
                    error = "invalid account or mobile no";
                    edt_number.startAnimation(shake_animation);
                    STATUS = 0;
                } else if (edt_amount.getText().toString().trim().length() == 0) {
                    error = "invalid amount";
                    edt_amount.startAnimation(shake_animation);
                    STATUS = 0;
                } else {
                    STATUS = 1;
                }
                if (STATUS == 0) {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                } else if (STATUS == 1) {

                    String base_link = null, balance_link = null, final_url;

                    // If the company has several rows, the loop leaves the links of the last row
                    // in base_link and balance_link.
                    my_url = database.getCompanyInfo(def_code);

                    for (CompanyHelper ch : my_url) {
                        base_link = ch.getCom_url();

                        balance_link = ch.getCom_balance_link();

                    }

                    // The number is trimmed but the amount is not, so spaces around the amount
                    // stay in the command; number 9876543210 and amount 50 give "REF 9876543210
                    // 50".
                    String my_replacer = "REF " + edt_number.getText().toString().trim() + " " + edt_amount.getText().toString();
                    final_url = "https://" + base_link + balance_link.replace("BAL", my_replacer).replace(" ", "%20");
                    // execute takes strings, so the two field ids are turned into their decimal
                    // text with +"".
                    new MyDistributorCreator(this).execute(final_url, null, my_replacer, null, null, "5", R.id.transfr_mobile_no_edt+"", R.id.transfr_amount_edt+"", "0");


                }

                break;
            case R.id.transfr_cancel_btn:
                // A press while either field has text clears both fields. A press with both empty
                // closes the screen with a slide-out animation. The else-if test is the exact
                // opposite of the if, so exactly one branch runs.
                if (edt_amount.getText().toString().length() > 0 || edt_number.getText().toString().length() > 0) {
                    edt_amount.setText("");
                    edt_number.setText("");
                } else if (edt_amount.getText().toString().length() == 0 && edt_number.getText().toString().length() == 0) {
                    finish();
                    new MyAnimations().outToRightAnimation();
                }
                break;
        }
    }

    /**
     * Calls super first, then handles only PICK_CONTACT; a cancelled pick leaves the number field
     * as it was.
     */
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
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
            // Home closes the screen without the slide-out animation that the cancel button plays;
            // super still receives the item, and its result is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
