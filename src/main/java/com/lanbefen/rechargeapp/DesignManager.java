/*
 * Shows two settings checkboxes, for the contact button and the exit warning, for the default
 * company and saves each change to the database. onCreate picks an ad or ad-free layout, binds
 * views and the database, loads the company's validation rows and copies the last row's values
 * into fields that set the initial check states. Each toggle then writes a new
 * Status_Validator_Helper built from those fields, with the toggled flag updated.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.Status_Validator_Helper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.Iterator;
import java.util.List;

public class DesignManager extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    CheckBox contact_box,warning_box;
    Intent intent;
    MyRechargeDatabase database;
    /**
     * Apart from status, these hold the stored settings of the last loaded row; with no rows they
     * stay at 0.
     */
    int status,valid_status,choose_status,warning_status,show_ads,history_duration;
    String def_code;
    List<Status_Validator_Helper> list_status;
    Typeface btn_typedf,check_txt_typdf;
    ValidatorChecker checker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checker=new ValidatorChecker(DesignManager.this);
        status=checker.status();
        if(status==1){
            setContentView(R.layout.design_setting);
        }else if(status==0){
            setContentView(R.layout.ads_design_setting);
            AdView ad= (AdView) findViewById(R.id.adView);
            AdRequest adreq =new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("")
                    .build();
            ad.loadAd(adreq);
        }
        initVars();
        ActionBar ac= getSupportActionBar();
        ac.setDisplayHomeAsUpEnabled(true);
        ac.setHomeButtonEnabled(true);
        ac.show();
        def_code =database.getDefaultComp();
        list_status=database.getValidationStatus(def_code);
        // Later rows overwrite earlier ones, and an empty list leaves both boxes unchecked because
        // the fields remain 0.
        for (Iterator<Status_Validator_Helper> iterator = list_status.iterator(); iterator.hasNext();) {
            Status_Validator_Helper status_validator_helper = iterator.next();
            choose_status=status_validator_helper.getContact_button();
            valid_status=status_validator_helper.getStatus();
            history_duration=status_validator_helper.getHistory_duration();
            warning_status=status_validator_helper.getWarning_message();
            show_ads=status_validator_helper.getWarning_message();
        }
        // Only a stored 1 checks the box; any other value leaves it unchecked.
        if(choose_status==1){
            contact_box.setChecked(true);
        }else{
            contact_box.setChecked(false);
        }
        if(warning_status==1){
            warning_box.setChecked(true);
        }else{
            warning_box.setChecked(false);
        }
        contact_box.setTypeface(check_txt_typdf);
        warning_box.setTypeface(check_txt_typdf);
        // Listeners are attached after the initial setChecked calls, so loading the stored state
        // does not write it straight back.
        contact_box.setOnCheckedChangeListener(this);
        warning_box.setOnCheckedChangeListener(this);
    }
    private void initVars(){
        contact_box= (CheckBox) findViewById(R.id.choose_contact_button);
        check_txt_typdf=Typeface.createFromAsset(getAssets(),"Qlassik_TB.ttf");
        btn_typedf=Typeface.createFromAsset(getAssets(),"entsani.ttf");
        warning_box= (CheckBox) findViewById(R.id.ask_on_exit);
        database=new MyRechargeDatabase(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.ask_on_exit:
                if(isChecked){
                    warning_status=1;
                    // Arguments go in constructor order: validation status, company code, contact
                    // flag, history duration and warning flag; only warning_status differs from
                    // the loaded values.
                    database.insertStatusValidator(new Status_Validator_Helper(valid_status,def_code,choose_status,history_duration,warning_status));
                }else {
                    warning_status=0;
                    database.insertStatusValidator(new Status_Validator_Helper(valid_status,def_code,choose_status,history_duration,warning_status));
                }
                break;
            case R.id.choose_contact_button:
                if(isChecked){
                    choose_status=1;
                    // Writes a row with the new contact flag and keeps the warning flag as last
                    // set, so toggling both boxes in turn saves both changes.
                    database.insertStatusValidator(new Status_Validator_Helper(valid_status,def_code,choose_status,history_duration,warning_status));
                }else {
                    choose_status=0;
                    database.insertStatusValidator(new Status_Validator_Helper(valid_status,def_code,choose_status,history_duration,warning_status));
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes the screen; the settings were already saved when each box was toggled.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
