/*
 * Settings screen for the default company with two check boxes: one for a contact-chooser flag and
 * one for an ask-on-exit warning. onCreate picks a plain or ad-bearing layout from the
 * ValidatorChecker status. It then reads the company's validation rows from MyRechargeDatabase
 * into four int fields and sets the boxes from them. Each later toggle updates one field and
 * writes a fresh Status_Validator_Helper built from all four fields plus the company code, so the
 * setting that was not toggled keeps its stored value.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class DesignManager extends SherlockActivity implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	Intent intent;
	CheckBox contact_box,warning_box;
	Typeface btn_typedf,check_txt_typdf;
	MyRechargeDatabase database;
	String def_code;
	List<Status_Validator_Helper> list_status;
	/**
	 * These fields mirror the stored validation row. valid_status and history_duration are never
	 * edited here, but they are carried into every write so they are not lost.
	 */
	int choose_status,valid_status,history_duration,warning_status;
	ValidatorChecker checker;
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker=new ValidatorChecker(this);
		status=checker.status();
		// Status 1 gives the layout without ads; status 0 gives the layout with an AdView, and an
		// ad is loaded into it right away.
		if(status==1)
		{
			setContentView(R.layout.design_setting);
		}else if(status==0)
		{
			setContentView(R.layout.ads_design_setting);
			AdView adview=(AdView)findViewById(R.id.adView);
			AdRequest request=new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("")
			.build();
			adview.loadAd(request);
		}
		
		// This must follow setContentView, since initVars looks up the check boxes in the inflated
		// layout.
		initVars();
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.show();
		def_code=database.getDefaultComp();
		list_status=database.getValidationStatus(def_code);
		
		
				// Each pass overwrites the fields, so the last row wins. With no rows, all four
				// stay 0 and both boxes start unchecked.
				for(Status_Validator_Helper helper:list_status)
				{
					choose_status=helper.getContact_button();
					valid_status=helper.getStatus();
					history_duration=helper.getHistory_duration();
					warning_status=helper.getWarning_message();
				}
				
				if(choose_status==1)
				{
					contact_box.setChecked(true);
				}else
				{
					contact_box.setChecked(false);
				}
				
				if(warning_status==1)
				{
					warning_box.setChecked(true);
				}
				else
				{
					warning_box.setChecked(false);
				}
				contact_box.setTypeface(check_txt_typdf);
				warning_box.setTypeface(check_txt_typdf);

				// Listeners are attached only after the initial setChecked calls, so loading the
				// saved state does not trigger a database write.
				contact_box.setOnCheckedChangeListener(this);
				warning_box.setOnCheckedChangeListener(this);

	}

	private void initVars() {
		contact_box = (CheckBox) findViewById(R.id.choose_contact_button);
		check_txt_typdf=Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		btn_typedf=Typeface.createFromAsset(getAssets(), "entsani.ttf");
		warning_box=(CheckBox)findViewById(R.id.ask_on_exit);
		database=new MyRechargeDatabase(this);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean arg1) {
		switch (v.getId()) {
		case R.id.choose_contact_button:
			if (arg1) {
				choose_status=1;
				// Example: unchecking the contact box while warning_status is 1 writes contact 0
				// and warning 1, plus the unchanged valid_status and history_duration.
				database.insertStatusValidator(new Status_Validator_Helper(valid_status, def_code, choose_status, history_duration, warning_status));
			} else {
				choose_status=0;
				database.insertStatusValidator(new Status_Validator_Helper(valid_status, def_code, choose_status, history_duration, warning_status));
			}
			break;

		case R.id.ask_on_exit:
			if (arg1) {
				warning_status=1;
				database.insertStatusValidator(new Status_Validator_Helper(valid_status, def_code, choose_status, history_duration, warning_status));
			} else {
				warning_status=0;
				database.insertStatusValidator(new Status_Validator_Helper(valid_status, def_code, choose_status, history_duration, warning_status));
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

		}
		return super.onOptionsItemSelected(item);
	}

}
