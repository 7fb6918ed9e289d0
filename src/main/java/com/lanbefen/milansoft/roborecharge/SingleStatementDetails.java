/*
 * Read-only view of one statement entry that the caller passes in. onCreate selects the plain or
 * ad layout, binds the views in initVars, then reads a HashMap of strings from the "FullDetails"
 * intent extra, keyed by the KEY_ constants. Three flag entries decide a status word and a red or
 * green colour for the refund and tid views. The other entries are copied to their views as text.
 * The back button and system Back both close with a slide-out animation, while the action bar's
 * home item closes without it.
 */
package com.lanbefen.milansoft.roborecharge;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.rechargeapp.R;

import java.util.HashMap;

public class SingleStatementDetails extends SherlockActivity implements OnClickListener {
    TextView customer, date, balance, amount, response, refund, keyword, tid, previous_balance;
    Button back_btn;
    Typeface typeface, head_typ;
    ValidatorChecker checker;
    int status_valid;

    String status;
    /**
     * Keys of the "FullDetails" map; whoever fills the map must use these exact strings.
     */
    public static final String KEY_TXID = "txid";
    public static final String KEY_DATE = "date";
    public static final String KEY_OPERATOR = "operator";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_RESPONSE = "response";
    /**
     * The duplicate, refund and failed flags count as set only when their value equals "true",
     * ignoring case; any other text counts as not set.
     */
    public static final String KEY_DUPLICATE = "duplicate";
    public static final String KEY_REFUND = "refund";
    public static final String KEY_FAILED = "failed";
    public static final String KEY_PREV_BALANCE = "prev_balance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        checker = new ValidatorChecker(this);
        status_valid = checker.status();
        if (status_valid == 1) {
            setContentView(R.layout.single_statement);
        } else if (status_valid == 0) {
            setContentView(R.layout.ads_single_statement);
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
        // Unchecked cast: the extra must be a HashMap whose keys and values are strings.
        HashMap<String, String> myDetails = (HashMap<String, String>) getIntent().getSerializableExtra("FullDetails");
        // The flags are tested in the order duplicate, refund, failed, and the first one that is
        // "true" decides. With duplicate "false", refund "TRUE" and failed "true", the status is
        // "Refund". The duplicate value is read on every open, and each later flag only when the
        // earlier ones are not "true", so the map must hold those values.
        if (myDetails.get(KEY_DUPLICATE).equalsIgnoreCase("true")) {
            status = "Duplicate";
            tid.setTextColor(Color.RED);
            refund.setTextColor(Color.RED);
        } else if (myDetails.get(KEY_REFUND).equalsIgnoreCase("true")) {
            status = "Refund";
            tid.setTextColor(Color.RED);
            refund.setTextColor(Color.RED);
        } else if (myDetails.get(KEY_FAILED).equalsIgnoreCase("true")) {
            status = "Failed";
            tid.setTextColor(Color.RED);
            refund.setTextColor(Color.RED);
        } else {
            // Only the success case uses the green colour resource; all three flagged cases share
            // Color.RED.
            tid.setTextColor(getResources().getColor(R.color.green));
            refund.setTextColor(getResources().getColor(R.color.green));
            status = "Success";
        }

        tid.setTypeface(typeface);
        date.setTypeface(typeface);
        balance.setTypeface(typeface);
        response.setTypeface(typeface);
        refund.setTypeface(typeface);
        previous_balance.setTypeface(typeface);
        back_btn.setTypeface(head_typ);

        tid.setText(myDetails.get(KEY_TXID));
        date.setText(myDetails.get(KEY_DATE));
        keyword.setText(myDetails.get(KEY_OPERATOR));
        customer.setText(myDetails.get(KEY_CONTACT));
        amount.setText(myDetails.get(KEY_AMOUNT));
        balance.setText(myDetails.get(KEY_BALANCE));
        response.setText(myDetails.get(KEY_RESPONSE));
        // The refund view shows the derived status word, not a value taken from the map.
        refund.setText(status);
        previous_balance.setText(myDetails.get(KEY_PREV_BALANCE));


        back_btn.setOnClickListener(this);
    }


    private void initVars() {
        tid = (TextView) findViewById(R.id.tbl_txt_tid);
        date = (TextView) findViewById(R.id.tbl_txt_date);
        keyword = (TextView) findViewById(R.id.tbl_txt_keyword);
        customer = (TextView) findViewById(R.id.tbl_txt_customer);
        amount = (TextView) findViewById(R.id.tbl_txt_amount);
        balance = (TextView) findViewById(R.id.tbl_txt_balance);
        response = (TextView) findViewById(R.id.tbl_txt_response);
        refund = (TextView) findViewById(R.id.tbl_txt_refund);
        back_btn = (Button) findViewById(R.id.single_stat_back_btn);
        previous_balance = (TextView) findViewById(R.id.tbl_txt_previous_balance);


        typeface = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
        head_typ = Typeface.createFromAsset(getAssets(), "entsani.ttf");
    }

    @Override
    public void onBackPressed() {
        // super closes the activity first, and the slide-out animation is requested afterwards.
        super.onBackPressed();
        new MyAnimations().outToRightAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routes through onBackPressed so the button plays the same slide-out animation as
            // system Back.
            case R.id.single_stat_back_btn:
                onBackPressed();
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
