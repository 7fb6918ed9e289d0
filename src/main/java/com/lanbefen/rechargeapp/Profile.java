/*
 * Shows the profile of the default company stored in MyRechargeDatabase. onCreate picks a layout
 * from the ValidatorChecker status, then fills four labels from the profile rows for that company
 * code. The refresh button reads the stored login for the same code and hands it to
 * MyLoginChecker. The next button goes to MainActivity. default_com_code is set in onCreate and
 * reused by the refresh handler.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyLoginChecker;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ProfileHelper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class Profile extends AppCompatActivity implements View.OnClickListener {

	Typeface text_typf;
	Button next, refresh;
	MyRechargeDatabase database;
	Intent intent;
	TextView company, name, balance, type;
	String company_name, person_name, My_type, default_com_code;
	float balance_amount;
	String balance_name, type_name, title_name, my_profile;
	List<ProfileHelper> myProfileHelpers;
	List<LoginHelper> loginHelpers;
	ValidatorChecker validatorChecker;
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		validatorChecker = new ValidatorChecker(this);
		status = validatorChecker.status();
		
		// Status 1 gets the plain layout and status 0 the layout with an ad view. The views looked
		// up in initVars are searched in whichever layout is set here.
		if (status == 1) {
			setContentView(R.layout.profile);
		} else if (status == 0) {
			setContentView(R.layout.ads_profile);

			/* For Ads Starts */
			// ads fragment view
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("").build();
			mAdView.loadAd(adRequest);
			/* For Ads Ends */
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();

		// initVars must come after setContentView, because findViewById looks in the layout chosen
		// above. The typeface is applied only once the views are found.
		initVars();

		company.setTypeface(text_typf);
		name.setTypeface(text_typf);
		balance.setTypeface(text_typf);
		type.setTypeface(text_typf);

		default_com_code = database.getDefaultComp();
		myProfileHelpers = database.getProfile(new ProfileHelper(default_com_code));

		// Each row overwrites the previous values, so with several rows the last one is shown.
		// With none, the texts stay null and the float balance prints as "0.0".
		for (ProfileHelper myProfileHelper : myProfileHelpers) {
			company_name = myProfileHelper.getCompany();
			person_name = myProfileHelper.getName();
			balance_amount = myProfileHelper.getBalance();
			My_type = myProfileHelper.getType();
		}

		company.setText(company_name);
		name.setText(person_name);
		balance.setText(balance_amount + "");
		type.setText(My_type);
		next.setOnClickListener(this);
		refresh.setOnClickListener(this);

	}

	private void initVars() {
		company = findViewById(R.id.prof_comp_name);
		name = findViewById(R.id.prof_person_name);
		balance = findViewById(R.id.prof_balance);
		type = findViewById(R.id.prof_type);
		next = findViewById(R.id.prof_next);
		refresh = findViewById(R.id.prof_refresh);
		text_typf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		database = new MyRechargeDatabase(this);
	}

	@Override
	public void onClick(View my_view) {
		int eventType = my_view.getId();
		switch (eventType) {
		case R.id.prof_next:
			intent = new Intent(getApplicationContext(), MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the
			// task, this one included, instead of stacking another copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.prof_refresh:

			// These stay null if no login row exists for the code and are passed on unchanged.
			// With several rows, the last one wins.
			String userName = null, pin = null, userPassword = null;

			// Uses the company code read in onCreate, so the login belongs to the profile on
			// screen.
			loginHelpers = database.getLogin(default_com_code);
			for (LoginHelper loginHelper : loginHelpers) {
				userName = loginHelper.getUser_name();
				pin = loginHelper.getPin();
				userPassword = loginHelper.getPassword();
			}

			new MyLoginChecker(this).execute(userName, pin, userPassword, "0");

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled on the action bar in onCreate arrives as android.R.id.home and
		// closes this screen.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

}
