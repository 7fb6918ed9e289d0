/*
 * Shows the contact details of the current default company and lets the user phone its helpline.
 * onCreate first picks a layout, with or without an ad banner, from ValidatorChecker's status.
 * initVars then binds the views and fonts and creates the database. After that the default company
 * code is read, and getCompanyMyInfo fills name, helpline, email and url, which are written to the
 * views. onClick later reuses the helpline built by getCompanyMyInfo to dial, so that method must
 * run before the call button is wired.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ImageFetcher;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.Iterator;
import java.util.List;

public class AboutUs extends SherlockActivity implements View.OnClickListener {
	TextView com_name, com_email, com_contact, com_url, version;
	MyRechargeDatabase database;
	List<CompanyHelper> my_com_info;
	String def_code;
	/**
	 * Filled by getCompanyMyInfo from the company rows; helpline already carries the +91 prefix,
	 * and version_name stays null if the package lookup fails.
	 */
	String name, helpline, email, url, version_name;
	Typeface btn_tyf, edt_tyf;
	Button call_button;
	ImageView imageView;
	ImageFetcher fetcher;
	int status;
	ValidatorChecker checker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checker = new ValidatorChecker(this);
		status = checker.status();
		// Status 1 uses the layout without ads; status 0 uses the ad layout and loads a banner
		// request that registers the emulator as a test device.
		if (status == 1) {
			setContentView(R.layout.about_us);

		} else if (status == 0) {
			setContentView(R.layout.ads_about_us);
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

		// initVars creates the database, so it must run before getDefaultComp is called on it.
		initVars();
		def_code = database.getDefaultComp();
		getCompanyMyInfo();
		try {
			version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The logo is looked up by the default company code rather than by its name.
		imageView.setImageDrawable(fetcher.getImageDrawable(def_code));
		com_name.setTypeface(btn_tyf);
		com_email.setTypeface(edt_tyf);
		com_contact.setTypeface(edt_tyf);
		version.setTypeface(edt_tyf);
		com_name.setText(name);

		com_url.setTypeface(edt_tyf);
		com_url.setText("URL : " + url);
		com_contact.setText("Helpline : " + helpline);
		com_email.setText("Email : " + email);
		version.setText("App version: " + version_name);
		call_button.setTypeface(edt_tyf);
		call_button.setOnClickListener(this);

	}

	private void getCompanyMyInfo() {
		my_com_info = database.getCompanyInfo(def_code);
		// Each row overwrites the fields, so with several rows the last one wins; with no rows the
		// fields stay null.
		Iterator<CompanyHelper> iter = my_com_info.iterator();
		while (iter.hasNext()) {
			CompanyHelper myCompInfo = iter.next();

			name = myCompInfo.getCom_name();
			helpline = myCompInfo.getCom_helpline();
			// drop the leading trunk zero before adding the country code
			if (helpline.charAt(0) == '0') {
				helpline = helpline.substring(1);
			}
			// For example, a stored 09812345678 loses its leading 0 and becomes +919812345678,
			// while 9812345678 ends up the same.
			helpline = "+91" + helpline;
			email = myCompInfo.getCom_email();
			url = myCompInfo.getCom_url();

		}
	}

	private void initVars() {
		database = new MyRechargeDatabase(this);
		com_name = (TextView) findViewById(R.id.comp_name);
		com_email = (TextView) findViewById(R.id.about_email);
		com_contact = (TextView) findViewById(R.id.about_contact_no);
		version = (TextView) findViewById(R.id.about_version);
		btn_tyf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		edt_tyf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		call_button = (Button) findViewById(R.id.btn_call_us);
		com_url = (TextView) findViewById(R.id.about_url);
		imageView = (ImageView) findViewById(R.id.logo_about);
		fetcher = new ImageFetcher(this);
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// finish closes the screen, and the item is still passed on to the superclass, whose
			// result is returned.
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call_us: {
			// ACTION_CALL places the call directly instead of opening the dialer, using the
			// helpline already prefixed in getCompanyMyInfo.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + helpline));
			startActivity(callIntent);
			break;
		}

		default:
			break;
		}

	}

}
