/*
 * Shows the default company's name, logo, URL, email and helpline, read from the local database,
 * along with the installed app's version name, and offers a button that phones the helpline.
 * onCreate must call initVars before touching the database, because initVars creates the database
 * helper and finds every view. getCompanyMyInfo then fills the name, helpline, email and url
 * fields that both the labels and onClick read. A banner ad is loaded only when the validator
 * reports status 0.
 */
package com.lanbefen.rechargeapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ImageFetcher;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.Iterator;
import java.util.List;

public class AboutUs extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Two fonts loaded from assets in initVars: btn_tyf for the company name, edt_tyf for every
	 * other label and for the call button.
	 */
	Typeface btn_tyf, edt_tyf;
	Button call_button;
	TextView com_name, com_url, com_email, com_contact, version;
	/**
	 * Filled by onCreate and getCompanyMyInfo; helpline holds the number already rewritten with
	 * the +91 prefix, which is what onClick dials.
	 */
	String name, email, helpline, version_name, url, def_code;
	ImageView imageView;
	ImageFetcher fetcher;
	MyRechargeDatabase database;
	List<CompanyHelper> my_com_info;
	ValidatorChecker checker;
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker = new ValidatorChecker(this);
		setContentView(R.layout.about_us);
		status = checker.status();
		if (status == 0) {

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
		
		// The default company's code keys both the company lookup and the logo, so it is read
		// right after initVars creates the database.
		def_code = database.getDefaultComp();
		getCompanyMyInfo();
		// If the package lookup fails, version_name stays null and the label reads "App version:
		// null".
		try {
			version_name = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The logo drawable is chosen by the company code rather than by the name.
		imageView.setImageDrawable(fetcher.getImageDrawable(def_code));
		com_name.setTypeface(btn_tyf);
		com_email.setTypeface(edt_tyf);
		com_contact.setTypeface(edt_tyf);
		version.setTypeface(edt_tyf);
		com_name.setText(name);
		com_url.setTypeface(edt_tyf);
		version.setText(String.format("App version: %s", version_name));
		com_url.setText(String.format("URL : %s", url));
		com_contact.setText(String.format("Helpline : %s", helpline));
		com_email.setText(String.format("Email : %s", email));
		call_button.setTypeface(edt_tyf);
		call_button.setOnClickListener(this);
	}

	/**
	 * Get company info from database
	 * 
	 */
	private void getCompanyMyInfo() {
		// Each row overwrites the fields, so when several rows come back the last one's values are
		// shown; with no rows every field stays null and the formatted labels print "null".
		my_com_info = database.getCompanyInfo(def_code);
		Iterator<CompanyHelper> myItr = my_com_info.iterator();
		while (myItr.hasNext()) {
			CompanyHelper comHelper = myItr.next();
			name = comHelper.getCom_name();
			helpline = comHelper.getCom_helpline();
			// drop the leading trunk zero before adding the country code
			if (helpline.charAt(0) == '0') {
				helpline = helpline.substring(1);
			}
			// Example: a stored helpline "0123456" loses its zero to become "123456" and ends as
			// "+91123456"; a number without a leading zero only gets the prefix.
			helpline = "+91" + helpline;
			email = comHelper.getCom_email();
			url = comHelper.getCom_url();

		}
	}

	/**
	 * Initialize all variables
	 * 
	 */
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
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The action bar's up button closes this screen, returning to whatever activity lies
		// beneath it; the item is still passed on to the superclass afterwards.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call_us:
			// ACTION_CALL dials directly and needs the call-phone permission granted at run time;
			// without it the dialer opens with the number. A null helpline produces "tel:null".
			Intent intent = new Intent(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + helpline));
			startActivity(intent);
			break;
		}
	}
}
