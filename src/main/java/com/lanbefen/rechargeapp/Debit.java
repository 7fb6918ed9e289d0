/*
 * Sends a debit against an account or mobile number. The flow matches the credit screen except for
 * the "DEBIT" keyword and the button label. After the layout is chosen from ValidatorChecker's
 * status, initVars binds the shared transfer views, fonts, the database and the contact helper,
 * and then the default company code is read. On a valid click, the command is URL-encoded into the
 * default company's balance link and sent through MyDistributorCreator. Cancel clears the form or
 * closes the screen, and picked contacts come back through onActivityResult into the number field.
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

public class Debit extends AppCompatActivity implements View.OnClickListener {
    Button transfr_btn,cancel_btn;
    MyRechargeDatabase database;
    Typeface btn_tyf,edt_tyf;
    /**
     * The only request code onActivityResult acts on.
     */
    public static final int PICK_CONTACT = 1001;
    TextView amnt_txt,mobile_txt;
    EditText edt_number,edt_amount;
    Animation shake_animation;
    /**
     * 0 or 1, written on each Debit click to pick between the error Toast and sending the request.
     */
    int STATUS;
    String error,def_code;
    List<CompanyHelper> my_url;
    ImageButton contact_data;
    ValidatorChecker checker;
    /**
     * Chooses the layout in onCreate: 1 means no ads and 0 means the ad layout.
     */
    int status;
    ContactFetcherAndSetter contactFetcherAndSetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checker=new ValidatorChecker(Debit.this);
        status=checker.status();
        if(status==1){
            setContentView(R.layout.transfer_money);
        }else if(status==0){
            setContentView(R.layout.ads_transfer_money);
            AdView ad= (AdView) findViewById(R.id.adView);
            AdRequest adreq =new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("")
                    .build();
            ad.loadAd(adreq);
        }
        ActionBar ac = getSupportActionBar();
        ac.setDisplayHomeAsUpEnabled(true);
        ac.setHomeButtonEnabled(true);
        ac.show();
        initVars();
        // Read after initVars, because the database object is created there.
        def_code =database.getDefaultComp();
        // Relabels the button of the transfer layout, which is shared with the credit screen.
        transfr_btn.setText("Debit");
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
    private void initVars(){
        transfr_btn= (Button) findViewById(R.id.transfr_btn_);
        cancel_btn=(Button) findViewById(R.id.transfr_cancel_btn);
        edt_number= (EditText) findViewById(R.id.transfr_mobile_no_edt);
        edt_amount= (EditText) findViewById(R.id.transfr_amount_edt);
        btn_tyf=Typeface.createFromAsset(getAssets(),"entsani.ttf");
        edt_tyf=Typeface.createFromAsset(getAssets(),"Qlassik_TB.ttf");
        amnt_txt= (TextView) findViewById(R.id.transfr_amnt_txt);
        mobile_txt= (TextView) findViewById(R.id.transfr_mobi_txt);
        shake_animation= AnimationUtils.loadAnimation(this,R.anim.shake);
        database=new MyRechargeDatabase(this);
        contact_data= (ImageButton) findViewById(R.id.trnf_contact_add);
        contactFetcherAndSetter=new ContactFetcherAndSetter(Debit.this,R.id.transfr_mobile_no_edt);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.transfr_cancel_btn:
                // Two-step cancel: a form with any text is cleared, and a form that is already
                // empty closes with the slide-out animation.
                if(edt_number.getText().toString().length()>0||edt_amount.getText().toString().length()>0){
                    edt_amount.setText("");
                    edt_number.setText("");
                }else if(edt_number.getText().toString().length()==0&&edt_amount.getText().toString().length()==0){
                    finish();
                    new MyAnimations().outToRightAnimation();
                }
                break;
            case R.id.transfr_btn_:
                // The number is checked before the amount, so when both are blank only the number
                // field shakes and its message is shown.
                if((edt_number.getText().toString().trim()).length()==0){
                    error="invalid account or mobile no";
                    edt_number.startAnimation(shake_animation);
                    STATUS=0;
                }
                else if((edt_amount.getText().toString().trim()).length()==0){
                    error="invalid amount";
                    edt_amount.startAnimation(shake_animation);
                    STATUS=0;
                }else{
                    STATUS =1;
                }
                if(STATUS==0){
                    Toast.makeText(this,error,Toast.LENGTH_LONG).show();
                }else if (STATUS==1){
                    String base_link=null,balance_link = null;
                    // When several rows match def_code, the last one supplies both links; the
                    // locals start as null before the loop.
                    my_url= database.getCompanyInfo(def_code);
                    for (Iterator<CompanyHelper> iterator = my_url.iterator(); iterator.hasNext();) {
                        CompanyHelper companyHelper = iterator.next();
                        base_link=companyHelper.getCom_url();
                        balance_link =companyHelper.getCom_balance_link();
                    }
                    // The number is trimmed but the amount is taken as typed, so "12345" and "20"
                    // give "DEBIT 12345 20".
                    String command = "DEBIT "
                            + edt_number.getText().toString().trim() + " "
                            + edt_amount.getText().toString();
                    // Every "BAL" in the balance link becomes the encoded command, and any
                    // remaining spaces in that link part become "%20".
                    String MY_FINAL_URL="https://"+base_link+ balance_link.replace("BAL",encodeCommand(command))
                            .replace(" ","%20");
                    // Same argument positions as the credit screen: the URL and the command are
                    // filled, the three text slots are null, and the number and amount field ids
                    // are passed as strings.
                    new MyDistributorCreator(Debit.this).execute(MY_FINAL_URL,null,command,null,
                            null, "5","" + R.id.transfr_mobile_no_edt, "" + R.id.transfr_amount_edt,
                            "0");

                }
                break;
            case R.id.trnf_contact_add:
                contactFetcherAndSetter.diaplyaContact();
                break;
        }
    }
    /**
     * Spaces encoded as "+" are turned into "%20", so "DEBIT 12345 20" becomes
     * "DEBIT%2012345%2020". The catch only converts the checked exception, because UTF-8 is a
     * required charset.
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
                // A successful pick is handed to the helper tied to transfr_mobile_no_edt.
                contactFetcherAndSetter.setData(data);
            }
            break;
    }
}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the screen with the same slide-out animation used by Cancel.
        if (id == android.R.id.home) {
            finish();
            new MyAnimations().outToRightAnimation();
        }
        return super.onOptionsItemSelected(item);
    }
}
