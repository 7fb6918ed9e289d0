/*
 * Shows one statement entry, passed in as a HashMap under the "FullDetails" intent extra, in a set
 * of text views. The duplicate, refund and failed flags are tested in that order. The first one
 * equal to "true" (ignoring case) sets the status word and turns the text red; if none is true,
 * the entry shows as Success in green. Ads load only when ValidatorChecker reports status 0. The
 * back button, hardware back and home arrow all close the screen.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.HashMap;

public class SingleStatementDetails extends AppCompatActivity implements View.OnClickListener{

    /**
     * Keys read from the passed map in onCreate; the sender has to use these same strings.
     */
    public static final String KEY_DATE = "date";
    public static final String KEY_TXID = "txid";
    public static final String KEY_OPERATOR = "operator";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_REFUND = "refund";
    public static final String KEY_DUPLICATE="duplicate";
    public static final String KEY_PREV_BALANCE = "prev_balance";
    public static final String KEY_FAILED="failed";
/**
 * refund shows the derived status word rather than a map value; tid and refund are the two views
 * recoloured by that status.
 */
TextView previous_balance,tid,date,keyword,customer,amount,balance,response,refund;
    Button back_btn;
    Typeface typeface,head_typ;

    /**
     * status holds the derived word shown in refund, while status_valid holds the ValidatorChecker
     * result that decides whether ads load.
     */
    String status;
    ValidatorChecker checker;
    int status_valid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checker = new ValidatorChecker(this);
        status_valid = checker.status();
        // One layout serves both cases, so the banner view is looked up and loaded only when
        // status_valid is 0.
        setContentView(R.layout.single_statement);
        if(status_valid==0){
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();


            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        }


        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.show();



        initVars();

        Intent i=getIntent();
        // The extra is cast unchecked to HashMap<String,String>. The duplicate, refund and failed
        // keys each need a value, because equalsIgnoreCase is called on what is looked up.
        HashMap<String,String> my_data= (HashMap<String, String>) i.getSerializableExtra("FullDetails");

        // Order decides ties: an entry flagged both duplicate and refund shows as Duplicate.
        // Example: duplicate "false" and refund "TRUE" give "Refund" in red.
        if((my_data.get(KEY_DUPLICATE)).equalsIgnoreCase("true")){
            status="Duplicate";
            tid.setTextColor(Color.RED);
            refund.setTextColor(Color.RED);
        }
        else if((my_data.get(KEY_REFUND)).equalsIgnoreCase("true")){
            status="Refund";
            tid.setTextColor(Color.RED);
            refund.setTextColor(Color.RED);
        }
       else if((my_data.get(KEY_FAILED)).equalsIgnoreCase("true")){
            status="Failed";
            tid.setTextColor(Color.RED);
            refund.setTextColor(Color.RED);
        }
       else{
            tid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
            refund.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));

            status="Success";
        }


        // keyword, customer and amount are not given an asset typeface and keep the layout's font.
        tid.setTypeface(typeface);
        date.setTypeface(typeface);
        balance.setTypeface(typeface);
        response.setTypeface(typeface);
        refund.setTypeface(typeface);
        previous_balance.setTypeface(typeface);
        back_btn.setTypeface(head_typ);

        tid.setText(my_data.get(KEY_TXID));
        date.setText(my_data.get(KEY_DATE));
        keyword.setText(my_data.get(KEY_OPERATOR));
        customer.setText(my_data.get(KEY_CONTACT));
        amount.setText(my_data.get(KEY_AMOUNT));
        balance.setText(my_data.get(KEY_BALANCE));
        response.setText(my_data.get(KEY_RESPONSE));
        refund.setText(status);
        previous_balance.setText(my_data.get(KEY_PREV_BALANCE));

        back_btn.setOnClickListener(this);

    }

    private void initVars() {

        tid= (TextView) findViewById(R.id.tbl_txt_tid);
        date= (TextView) findViewById(R.id.tbl_txt_date);
        keyword= (TextView) findViewById(R.id.tbl_txt_keyword);
        customer= (TextView) findViewById(R.id.tbl_txt_customer);
        amount= (TextView) findViewById(R.id.tbl_txt_amount);
        balance= (TextView) findViewById(R.id.tbl_txt_balance);
        response= (TextView) findViewById(R.id.tbl_txt_response);
        refund= (TextView) findViewById(R.id.tbl_txt_refund);
        back_btn= (Button) findViewById(R.id.single_stat_back_btn);
        previous_balance= (TextView) findViewById(R.id.tbl_txt_previous_balance);
        typeface= Typeface.createFromAsset(this.getAssets(),"Qlassik_TB.ttf");
        head_typ=Typeface.createFromAsset(this.getAssets(),"entsani.ttf");
    }

    /**
     * Runs the MyAnimations slide-out after the default back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new MyAnimations().outToRightAnimation();
    }

    /**
     * Inflates the homemain menu; its items are not handled here and fall through to super in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homemain, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Calls super.onBackPressed directly, so the overriding onBackPressed is skipped and the
        // slide-out animation is run here instead.
        if(v.getId()==R.id.single_stat_back_btn){
            super.onBackPressed();
            new MyAnimations().outToRightAnimation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes without the slide-out animation used by the two back paths.
        if(item.getItemId()==android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
