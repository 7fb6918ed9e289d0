/*
 * Runs a form that registers a retailer from a company name, a person name and a mobile number,
 * which can also be filled from a picked contact. onCreate picks a layout from
 * ValidatorChecker.status(), binds the views in initVars and reads the default company code from
 * MyRechargeDatabase once. A tap on Create validates the fields, puts a REG command into that
 * company's balance link and hands the URL, the field values and the view ids to
 * MyDistributorCreator. Cancel clears the fields first, and it closes the screen only when they
 * are already empty.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ContactFetcherAndSetter;
import com.lanbefen.milansoft.roborecharge.helper.MyDistributorCreator;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class CreateRetailer extends SherlockActivity implements
		View.OnClickListener {

	Button create_btn;
	Button cancel_btn;
	EditText comapany_name;
	EditText person_name;
	EditText mobile_no;
	TextView person_name_txt;
	TextView company_name_txt;
	TextView mobile_txt;
	MyRechargeDatabase database;
	Typeface btn_typdf, edt_typdf;
	Animation animation;
	/**
	 * Result of the last Create check: 1 lets the request go out, and 0 means error holds the
	 * message to toast.
	 */
	int FLAG;
	String error;
	/**
	 * Rows for def_code; after the loop, base_link and balance_link hold the values of the last
	 * row.
	 */
	List<CompanyHelper> my_url;
	String base_link;
	String balance_link;
	String MY_FINAL_URL;
	String def_code;
	int status;
	ValidatorChecker checker;
	ImageButton contact_data;
	public static final int PICK_CONTACT = 1001;
	ContactFetcherAndSetter contactFetcherAndSetter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker = new ValidatorChecker(this);
		status = checker.status();
		// Status 1 gets the plain layout and 0 gets the one with a banner ad. Both layouts must
		// carry the same view ids, because initVars looks them up without knowing which was set.
		if (status == 1) {
			setContentView(R.layout.create_retailer);
		} else if (status == 0) {
			setContentView(R.layout.ads_create_retailer);
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("")
					.build();
			adView.loadAd(adRequest);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();
		// initVars has to run before def_code is read, because it is what creates database.
		initVars();
		def_code = database.getDefaultComp();
		person_name_txt.setTypeface(edt_typdf);
		company_name_txt.setTypeface(edt_typdf);
		mobile_txt.setTypeface(edt_typdf);
		create_btn.setTypeface(btn_typdf);
		cancel_btn.setTypeface(btn_typdf);
		comapany_name.setTypeface(edt_typdf);
		person_name.setTypeface(edt_typdf);
		mobile_no.setTypeface(edt_typdf);
		create_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		contact_data.setOnClickListener(this);
	}

	private void initVars() {
		create_btn = (Button) findViewById(R.id.btn_create);
		cancel_btn = (Button) findViewById(R.id.btn_cancel_create);
		comapany_name = (EditText) findViewById(R.id.company_name_edt);
		person_name = (EditText) findViewById(R.id.person_name_edt);
		mobile_no = (EditText) findViewById(R.id.create_mobile_edt);
		person_name_txt = (TextView) findViewById(R.id.person_name_txt);
		company_name_txt = (TextView) findViewById(R.id.company_name_txt);
		mobile_txt = (TextView) findViewById(R.id.create_mobile_txt);
		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		contact_data = (ImageButton) findViewById(R.id.retailer_contact_add);
		database = new MyRechargeDatabase(this);
		btn_typdf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		edt_typdf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		// Bound to the mobile field's id, so a picked contact's number lands in mobile_no.
		contactFetcherAndSetter=new ContactFetcherAndSetter(this, R.id.create_mobile_edt);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retailer_contact_add:
			contactFetcherAndSetter.diaplyaContact();
			break;
		case R.id.btn_create:
			// Checks run in the order company, person, mobile, and only the first failing field
			// shakes and sets error. The company name needs at least 8 characters, spaces counted,
			// and a space inside the trimmed text, so "Abc Mart" passes while "AbcMarts" fails.
			if (comapany_name.getText().toString().length() >= 8
					&& comapany_name.getText().toString().trim().contains(" ")) {
				if (person_name.getText().toString().length() < 4) {
					error = "Invalid person name";
					person_name.startAnimation(animation);
					FLAG = 0;
				} else if (mobile_no.getText().toString().length() != 10) {
					error = "Invalid mobile no";
					mobile_no.startAnimation(animation);
					FLAG = 0;
				} else {
					FLAG = 1;
				}
			} else {
				error = "Invalid company name";
				comapany_name.startAnimation(animation);
				FLAG = 0;
			}
			if (FLAG == 1) {
				my_url = database.getCompanyInfo(def_code);
				for (CompanyHelper companyHelper : my_url) {
					base_link = companyHelper.getCom_url();
					balance_link = companyHelper.getCom_balance_link();
				}
				// For mobile 9876543210, company "Abc Mart" and person "Abcd" this gives "REG
				// 9876543210*Abc Mart*Abcd*".
				String my_replacer = "REG " + mobile_no.getText().toString()
						+ "*" + comapany_name.getText().toString() + "*"
						+ person_name.getText().toString() + "*";
				// Uri.encode turns spaces into %20 and keeps *, so
				// "REG%209876543210*Abc%20Mart*Abcd*" replaces every BAL in the link. The second
				// replace then escapes any spaces left in the rest of the link.
				MY_FINAL_URL = "https://"
						+ base_link
						+ balance_link.replace("BAL", Uri.encode(my_replacer))
								.replace(" ", "%20");
				MyDistributorCreator mdRequest=new MyDistributorCreator(this);
				// The arguments are the URL, mobile, raw command, company, person and "5", then
				// the three field ids as decimal strings so they fit the same String list.
				mdRequest.execute(MY_FINAL_URL, mobile_no.getText().toString(), my_replacer, comapany_name.getText().toString(),person_name.getText().toString(),"5",R.id.create_mobile_edt+"",R.id.company_name_edt+"", R.id.person_name_edt+"");
			} else {
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_cancel_create:
			// The second condition is the exact negation of the first, so every tap either clears
			// all three fields or closes the screen.
			if (mobile_no.getText().toString().length() > 0
					|| comapany_name.getText().toString().length() > 0
					|| person_name.getText().toString().length() > 0) {
				mobile_no.setText("");
				comapany_name.setText("");
				person_name.setText("");
			} else if (mobile_no.getText().toString().length() == 0
					&& comapany_name.getText().toString().length() == 0
					&& person_name.getText().toString().length() == 0) {
				finish();
				MyAnimations myAnimations = new MyAnimations();
				myAnimations.outToRightAnimation();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a PICK_CONTACT result with RESULT_OK is passed on, so a cancelled pick leaves the
		// fields as they were.
		switch (requestCode) {
		case PICK_CONTACT:
			if (resultCode == RESULT_OK) {
				contactFetcherAndSetter.setData(data);
			}
			break;
		default:
			
			break;
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button closes the screen without the slide-out call that Cancel makes, and the
		// method still returns the superclass result.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
