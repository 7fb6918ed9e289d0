/*
 * Lets the user choose how the default company is reached: by SMS to one of its servers, by its
 * web balance link, or by gtalk to its email. onCreate loads the stored channel name and value,
 * plus the company's servers, links and email, from MyRechargeDatabase, then checks the matching
 * radio button. As the choice changes, onCheckedChanged rewrites my_default, default_value and
 * selected_id, and showList lets the user pick among several SMS servers. On save, onClick stores
 * the pair and opens MainActivity or Login. Alternatively, it hands the saved credentials and a
 * channel code to MyLoginChecker, depending on the channel and on whether login details exist.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CheckGtalkLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.LoginHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyLoginChecker;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ChangeChannel extends SherlockActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	TextView settTextView;
	RadioButton sms, web, gtalk;
	RadioGroup radioGroup;
	/**
	 * Radio id of the chosen channel; it stays 0 when the stored preference is none of web, sms or
	 * gtalk.
	 */
	int selected_id = 0;
	Button save, cancel;

	MyRechargeDatabase database;
	List<PreferenceHelper> my_pref;
	/**
	 * my_default is the channel name and default_value the address it uses (a server, link or
	 * email). Both are loaded from the stored preference and then overwritten by onCheckedChanged.
	 */
	String my_default, default_value;
	String def_code;

	Intent intent;
	int my_status;
	List<CompanyHelper> comp_info;
	String base_link, email_id, title_name;
	/**
	 * all_servers collects the company's five server slots; onCheckedChanged sets my_content to
	 * this same list object.
	 */
	List<String> all_servers, my_content, my_url;
	String balance_link;

	Typeface buttonText, textT, radioText;
	CheckLoginDetails checkLoginDetails;
	CheckGtalkLoginDetails checkGtalkLoginDetails;
	int status;
	ValidatorChecker validatorChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		validatorChecker = new ValidatorChecker(this);
		status = validatorChecker.status();
		if (status == 1) {
			setContentView(R.layout.change_channel);

		} else if (status == 0) {
			setContentView(R.layout.ads_change_channel);
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			adView.loadAd(adRequest);

		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();

		initVars();
		save.setTypeface(buttonText);
		cancel.setTypeface(buttonText);
		sms.setTypeface(radioText);
		gtalk.setTypeface(radioText);
		web.setTypeface(radioText);
		settTextView.setTypeface(textT);

		def_code = database.getDefaultComp();
		my_status = database.getStatus();
		my_pref = database.getPref(def_code);
		// If several preference rows exist, the last one sets my_default and default_value.
		Iterator<PreferenceHelper> iter = my_pref.iterator();
		while (iter.hasNext()) {
			PreferenceHelper myHelper = iter.next();
			my_default = myHelper.getPref();
			default_value = myHelper.getValue();

		}

		if ("web".equals(my_default)) {
			selected_id = R.id.rdb_setting_web;
		} else if ("sms".equals(my_default)) {
			selected_id = R.id.rdb_setting_sms;
		} else if ("gtalk".equals(my_default)) {
			selected_id = R.id.rdb_setting_gtalk;
		}

		// Each company row adds all five server slots, blanks included; the blanks are removed
		// only when SMS is chosen.
		comp_info = database.getCompanyInfo(def_code);
		Iterator<CompanyHelper> it = comp_info.iterator();
		while (it.hasNext()) {
			CompanyHelper myCompHelper = it.next();
			all_servers.add(myCompHelper.getCom_server1());
			all_servers.add(myCompHelper.getCom_server2());
			all_servers.add(myCompHelper.getCom_server3());
			all_servers.add(myCompHelper.getCom_server4());
			all_servers.add(myCompHelper.getCom_server5());

			balance_link = myCompHelper.getCom_balance_link();
			base_link = myCompHelper.getCom_url();
			email_id = myCompHelper.getCom_email();
		}
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// The button is checked before the listener is attached, so this first check does not call
		// onCheckedChanged, and the loaded preference value is kept.
		radioGroup.check(selected_id);
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void initVars() {
		settTextView = (TextView) findViewById(R.id.setting_text);
		radioGroup = (RadioGroup) findViewById(R.id.rdg_setting);
		sms = (RadioButton) findViewById(R.id.rdb_setting_sms);
		web = (RadioButton) findViewById(R.id.rdb_setting_web);
		gtalk = (RadioButton) findViewById(R.id.rdb_setting_gtalk);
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
		case R.id.btn_setting_save: {
			// Taken from the last login row for the company; they stay null if there is none.
			String user_name = null, pin = null, password = null;
			List<LoginHelper> list = database.getLogin(def_code);
			Iterator<LoginHelper> iter = list.iterator();
			while (iter.hasNext()) {
				LoginHelper myHelper = iter.next();
				user_name = myHelper.getUser_name();
				pin = myHelper.getPin();
				password = myHelper.getPassword();

			}

			if (my_default != null && default_value != null) {
				// For gtalk with login details present, the credentials go to MyLoginChecker with
				// code 2. Otherwise the preference is saved, status is set to 1 and Login opens.
				if (selected_id == R.id.rdb_setting_gtalk) {
					if (checkGtalkLoginDetails.checkGtalkLogin()) {
						new MyLoginChecker(this).execute(user_name, pin,
								password, "2");
					} else {
						database.insertPreference(new PreferenceHelper(
								my_default, default_value, def_code));
						database.updateStatus(1);
						intent = new Intent(this, Login.class);
						// CLEAR_TOP finishes the activities above an existing Login in the task
						// instead of stacking another copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						new MyAnimations().inFromRightAnimation();
						startActivity(intent);
					}

				} else {
					if (selected_id == R.id.rdb_setting_sms
							|| selected_id == R.id.rdb_setting_web) {
						// With stored login details, SMS saves the preference and returns to
						// MainActivity, while web passes the credentials to MyLoginChecker with
						// code 1. Without them, the preference is saved and Login opens.
						if (checkLoginDetails.checkLogin()) {
							if (selected_id == R.id.rdb_setting_sms) {
								database.insertPreference(new PreferenceHelper(
										my_default, default_value, def_code));
								database.updateStatus(1);
								intent = new Intent(this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								new MyAnimations().outToRightAnimation();
								startActivity(intent);
							} else {
								if (selected_id == R.id.rdb_setting_web) {
									new MyLoginChecker(this).execute(user_name,
											pin, password, "1");
								}
							}

						} else {
							database.insertPreference(new PreferenceHelper(
									my_default, default_value, def_code));
							intent = new Intent(this, Login.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							new MyAnimations().inFromRightAnimation();

						}

					} else {
						// Reached when selected_id matches no channel button, for example when it
						// is still 0.
						Toast.makeText(getApplicationContext(),
								"please select the channel", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			break;

		}

		case R.id.btn_setting_cancel:
			// Returns to the previous screen, then plays the slide-out animation.
			onBackPressed();
			new MyAnimations().outToRightAnimation();
			break;
		}

	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (sms.isChecked()) {
			my_default = "sms";
			selected_id = R.id.rdb_setting_sms;

			// my_content is the same list as all_servers, so removing empty and null entries here
			// also strips them from all_servers. For example, [s1, "", null, s2, ""] becomes [s1,
			// s2].
			my_content = all_servers;
			my_content.removeAll(Arrays.asList("", null));

			// With one server it is taken directly. With several, the first is the default until
			// the user taps another in showList's dialog; for [s1, s2], default_value is s1 unless
			// s2 is picked. With none, default_value is cleared, so Save stores no sms preference.
			if (my_content.size() == 1) {
				default_value = my_content.get(0);
			} else if (my_content.size() > 1) {
				default_value = my_content.get(0);
				showList();
			} else {
				default_value = null;
			}

		} else if (web.isChecked()) {
			my_default = "web";
			selected_id = R.id.rdb_setting_web;
			// base_link and balance_link are joined directly, with no separator added between
			// them.
			default_value = base_link + balance_link;

		} else if (gtalk.isChecked()) {

			selected_id = R.id.rdb_setting_gtalk;
			my_default = "gtalk";
			default_value = email_id;

		}
	}

	private void showList() {
		final ArrayAdapter<String> arrayAdapter;
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("Select One server:-");
		builderSingle.setCancelable(true);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);

		// Repeats the blank removal so the dialog never lists an empty or null server; the null
		// check below is a second guard.
		my_content.removeAll(Arrays.asList("", null));
		for (int i = 0; i < my_content.size(); i++) {
			if (my_content.get(i) != null) {
				arrayAdapter.add(my_content.get(i));
			}

		}

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped server replaces default_value; cancelling the dialog keeps
						// the first server set in onCheckedChanged.
						default_value = arrayAdapter.getItem(which);
					}
				});
		builderSingle.show();
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes this screen before the superclass handles the item.
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

}
