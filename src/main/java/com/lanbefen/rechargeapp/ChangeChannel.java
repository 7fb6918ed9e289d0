/*
 * Lets the user choose whether the default company's requests go over web or gtalk, with sms shown
 * but disabled, and saves the choice. onCreate reads the stored preference to pre-select a button,
 * and reads the company row to build each channel's value: URL plus balance link for web, company
 * email for gtalk. my_default, default_value and selected_id carry the choice between
 * onCheckedChanged and the save handler. On save, if stored login details pass the channel's
 * check, the credentials go to MyLoginChecker with mode "1" for web or "2" for gtalk; otherwise
 * the preference is written and the Login screen opens.
 */
package com.lanbefen.rechargeapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CheckGtalkLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyLoginChecker;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ChangeChannel extends AppCompatActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	RadioGroup radioGroup;

	RadioButton web, gtalk, sms;

	TextView settTextView;

	Button save, cancel;

	Typeface buttonText, radioText, textT;

	CheckGtalkLoginDetails checkGtalkLoginDetails;

	CheckLoginDetails checkLoginDetails;

	MyRechargeDatabase database;

	Intent intent;

	List<PreferenceHelper> my_pref;

	List<CompanyHelper> comp_info;

	List<String> my_content, all_servers;

	List<String> my_url;
	/**
	 * my_default is the channel name ("web" or "gtalk") and default_value the string saved with
	 * it; base_link, balance_link and email_id come from the company row and feed default_value.
	 */
	String title_name, my_default, def_code, default_value, balance_link,
			base_link, email_id;
	int my_status, status;
	ValidatorChecker validatorChecker;
	/**
	 * Id of the radio button the choice refers to; 0 means none, which the save handler answers
	 * with a toast.
	 */
	int selected_id = 0;

	/**
	 * This is used for initialization of ads and other setting. It will load
	 * when activity will start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		validatorChecker = new ValidatorChecker(this);
		status = validatorChecker.status();
		// Status 1 uses the plain layout and status 0 the layout with an ad view, whose banner is
		// then requested; initVars looks up the same ids in either layout.
		if (status == 1) {
			setContentView(R.layout.change_channel);
		} else if (status == 0) {
			setContentView(R.layout.ads_change_channel);

			AdView av = (AdView) this.findViewById(R.id.adView);
			AdRequest ar = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("").build();
			av.loadAd(ar);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();

		initVars();

		save.setTypeface(buttonText);
		cancel.setTypeface(buttonText);
		settTextView.setTypeface(textT);
		def_code = database.getDefaultComp();
		my_status = database.getStatus();

		// The preference rows for the default company are walked to the end, so the last row sets
		// my_default and default_value.
		my_pref = database.getPref(def_code);

		Iterator<PreferenceHelper> itr = my_pref.iterator();

		while (itr.hasNext()) {
			PreferenceHelper prefHelper = itr.next();
			my_default = prefHelper.getPref();
			// A stored "sms" preference is mapped to "web" in memory only, because the sms button
			// is disabled; it is written back as web only when the user saves.
			if (my_default.equals("sms")) {
				my_default = "web";
				prefHelper.setPref("web");
			}
			default_value = prefHelper.getValue();
		}
		// If the preference is neither web nor gtalk, selected_id stays 0 and radioGroup.check(0) leaves
		// nothing selected.
		if (my_default.equals("web")) {
			selected_id = R.id.rdb_setting_web;

		} else if (my_default.equals("gtalk")) {
			selected_id = R.id.rdb_setting_gtalk;

		}
		// As with the preferences, the last company row decides base_link, balance_link and
		// email_id.
		comp_info = database.getCompanyInfo(def_code);

		Iterator<CompanyHelper> myItr1 = comp_info.iterator();

		while (myItr1.hasNext()) {

			CompanyHelper compHelper = myItr1.next();

			all_servers.add(compHelper.getCom_server1());
			all_servers.add(compHelper.getCom_server2());
			all_servers.add(compHelper.getCom_server3());
			all_servers.add(compHelper.getCom_server4());
			all_servers.add(compHelper.getCom_server5());

			balance_link = compHelper.getCom_balance_link();
			base_link = compHelper.getCom_url();
			email_id = compHelper.getCom_email();
		}
		// web is shown for a stored sms preference too, so saving it unchanged stores the web value
		if (selected_id == R.id.rdb_setting_web) {
			default_value = base_link + balance_link;
		}

		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The starting button is checked before the listener is attached, so this programmatic
		// check does not run onCheckedChanged and default_value keeps the value set above.
		radioGroup.check(selected_id);
		radioGroup.setOnCheckedChangeListener(this);

	}

	/**
	 * Initialize all variables by this function.
	 * 
	 */
	private void initVars() {

		settTextView = (TextView) findViewById(R.id.setting_text);
		radioGroup = (RadioGroup) findViewById(R.id.rdg_setting);
		web = (RadioButton) findViewById(R.id.rdb_setting_web);
		gtalk = (RadioButton) findViewById(R.id.rdb_setting_gtalk);
		sms = (RadioButton) findViewById(R.id.rdb_setting_sms);
		// Disabled here, so sms can never be picked, and onCheckedChanged has no sms case.
		sms.setEnabled(false);
		save = (Button) findViewById(R.id.btn_setting_save);
		cancel = (Button) findViewById(R.id.btn_setting_cancel);
		database = new MyRechargeDatabase(this);
		buttonText = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		radioText = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		textT = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		checkLoginDetails = new CheckLoginDetails(this);
		all_servers = new ArrayList<String>();
		checkGtalkLoginDetails = new CheckGtalkLoginDetails(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_save:

			// Credentials come from the last stored login row for the company and stay null when
			// none exist; they are handed to MyLoginChecker unchanged.
			String user_name = null, pin = null, password = null;
			List<LoginHelper> myinfo = database.getLogin(def_code);
			Iterator<LoginHelper> myItr = myinfo.iterator();
			while (myItr.hasNext()) {
				LoginHelper helper = myItr.next();
				user_name = helper.getUser_name();
				pin = helper.getPin();
				password = helper.getPassword();
			}

        /*
         * The channel is changed only when both my_default and
         * default_value are set.
         */

			if (my_default != null && default_value != null) {

				// if gtalk selected
				if (selected_id == R.id.rdb_setting_gtalk) {
					// In this branch the preference is not written here; the credentials and mode
					// "2" go to MyLoginChecker instead.
					if (checkGtalkLoginDetails.checkGtalkLogin()) {

						MyLoginChecker loginChecker = new MyLoginChecker(
								ChangeChannel.this);
						loginChecker.execute(user_name, pin, password, "2");
					} else {
						// No usable gtalk login: the gtalk preference is saved, status is set to
						// 1, and Login opens with FLAG_ACTIVITY_CLEAR_TOP, which closes the
						// activities above Login if it is already in the task.
						database.insertPreference(new PreferenceHelper(
								my_default, default_value, def_code));
						database.updateStatus(1);

						intent = new Intent(ChangeChannel.this, Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						new MyAnimations().inFromRightAnimation();
						startActivity(intent);
					}

					// if sms or web selected
				} else if (selected_id == R.id.rdb_setting_sms
						|| selected_id == R.id.rdb_setting_web) {
					if (checkLoginDetails.checkLogin()) {
						// This sms branch is unreachable from the UI, since the sms button is
						// disabled and onCheckedChanged never sets selected_id to it.
						if (selected_id == R.id.rdb_setting_sms) {
							database.insertPreference(new PreferenceHelper(
									my_default, default_value, def_code));
							database.updateStatus(1);
							intent = new Intent(ChangeChannel.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							new MyAnimations().outToRightAnimation();
							startActivity(intent);

						} else if (selected_id == R.id.rdb_setting_web) {
							MyLoginChecker loginChecker = new MyLoginChecker(
									ChangeChannel.this);
							loginChecker.execute(user_name, pin, password, "1");
						}
					} else {
						// No usable web login: the web preference is saved and Login opens; unlike
						// the gtalk path, status is not updated here.
						database.insertPreference(new PreferenceHelper(
								my_default, default_value, def_code));
						intent = new Intent(ChangeChannel.this, Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						new MyAnimations().inFromRightAnimation();
					}
				} else {
					// Reached only while selected_id is still 0, meaning the stored preference was
					// neither web nor gtalk and no button has been checked since.
					Toast.makeText(getApplicationContext(),
							"please select the channel", Toast.LENGTH_LONG)
							.show();
				}

			}
			break;
		case R.id.btn_setting_cancel:

			// Cancel leaves without saving, so the in-memory choice is dropped with the activity.
			onBackPressed();
			new MyAnimations().outToRightAnimation();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Reads the buttons' checked state rather than checkedId. Example: checking gtalk sets
		// my_default to "gtalk" and default_value to the company email; checking web rebuilds URL
		// plus balance link, so "x/" and "bal" give "x/bal".
		if (web.isChecked()) {
			my_default = "web";
			selected_id = R.id.rdb_setting_web;
			default_value = base_link + balance_link;

		} else if (gtalk.isChecked()) {
			selected_id = R.id.rdb_setting_gtalk;
			my_default = "gtalk";
			default_value = email_id;

		}
	}

	/**
	 * Shows the server list and keeps the chosen entry as the default value.
	 * 
	 */

	private void showList() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Select One server:-");

		final ArrayAdapter<String> filList = new ArrayAdapter<String>(
				ChangeChannel.this, android.R.layout.simple_list_item_1);

		String[] myNewArray = { "", null };
		List<String> myNewArrayList = Arrays.asList(myNewArray);
		my_content.removeAll(myNewArrayList);

		for (int i = 0; i < my_content.size(); i++) {
			if (my_content.get(i) != null) {
				filList.add(my_content.get(i));
			}
		}
		builder.setCancelable(true);

		builder.setAdapter(filList, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				default_value = filList.getItem(which);

			}
		});
		builder.show();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The up button finishes this screen without saving.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
