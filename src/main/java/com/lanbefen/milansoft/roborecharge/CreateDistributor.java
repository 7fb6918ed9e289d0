/*
 * Screen that registers a new retailer under the default company. It sends a REG command, built
 * from a mobile number, a company name and a person name, through the company's web link. onCreate
 * picks a layout from the ValidatorChecker status, binds the views in initVars and reads the
 * default company code. One ContactFetcherAndSetter, made in initVars and bound to the mobile
 * field, is opened by the contact button and receives the result in onActivityResult. onClick
 * validates the three fields, builds the URL from the stored base url and balance link, and hands
 * it to MyDistributorCreator.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class CreateDistributor extends SherlockActivity implements
		OnClickListener {
	Button create_btn;
	Button cancel_btn;
	ImageButton contact_data;
	MyRechargeDatabase database;
	EditText comapany_name, person_name, mobile_no;
	TextView person_txt, mobile_txt, company_txt;
	Typeface edt_type, btn_type;
	Animation animation;
	List<CompanyHelper> my_url;
	/**
	 * base_link and balance_link keep the values of the last company row read. MY_FINAL_URL holds
	 * the URL last submitted, and error holds the message of the last failed check.
	 */
	String def_code, base_link, balance_link, MY_FINAL_URL, error;
	ContactFetcherAndSetter contactFetcherAndSetter;
	/**
	 * onActivityResult forwards only results with this request code to the contact helper.
	 */
	public static final int PICK_CONTACT=1001;
	/**
	 * Result of the last Create press: 0 means a field failed, 1 means all three fields passed.
	 */
	int FLAG;
	 ValidatorChecker checker;
	 int status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checker=new ValidatorChecker(this);
		 status=checker.status();
			if(status==1){
			setContentView(R.layout.create_retailer);
	    }
	    else if (status==0) {
	        setContentView(R.layout.ads_create_retailer);
	        AdView adView = (AdView) this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder()
	                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	                .addTestDevice("")
	                .build();

	           adView.loadAd(adRequest);
	    }
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();
		// initVars must run first, because it also creates the contact helper that onClick and
		// onActivityResult use.
		initVars();
		def_code = database.getDefaultComp();
		person_txt.setTypeface(edt_type);
		mobile_txt.setTypeface(edt_type);
		company_txt.setTypeface(edt_type);
		person_name.setTypeface(edt_type);
		comapany_name.setTypeface(edt_type);
		mobile_no.setTypeface(edt_type);
		create_btn.setTypeface(btn_type);
		cancel_btn.setTypeface(btn_type);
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
		person_txt = (TextView) findViewById(R.id.person_name_txt);
		mobile_txt = (TextView) findViewById(R.id.create_mobile_txt);
		company_txt = (TextView) findViewById(R.id.company_name_txt);
		contact_data = (ImageButton) findViewById(R.id.retailer_contact_add);
		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		database = new MyRechargeDatabase(this);
		edt_type = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		btn_type = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		// The helper is created once and bound to the mobile field, so every contact pick fills
		// the mobile number.
		contactFetcherAndSetter=new ContactFetcherAndSetter(this, R.id.create_mobile_edt);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retailer_contact_add:
			contactFetcherAndSetter.diaplyaContact();
			break;
		case R.id.btn_create:
			// The company name must be at least 8 characters long, counted before trimming, and
			// must contain a space once trimmed. "Sai Shop" (8 characters with one space) passes;
			// "SaiTraders" fails because it has no space.
			if (comapany_name.getText().toString().length() < 8
					|| !comapany_name.getText().toString().trim().contains(" ")) {
				error = "Invalid company name";
				comapany_name.startAnimation(animation);
				FLAG = 0;
			} else if (person_name.getText().toString().length() < 4) {
				error = "Invalid person name";
				person_name.startAnimation(animation);
				FLAG = 0;
			} else if (mobile_no.getText().toString().length() != 10) {
				error = "Invalid mobile no";
				mobile_no.startAnimation(animation);
				FLAG = 0;
			}

			else
				FLAG = 1;

			if (FLAG == 1) {
				// If several company rows are returned, the url and balance link of the last row
				// are used.
				my_url = database.getCompanyInfo(def_code);
				for (CompanyHelper helper : my_url) {
					base_link = helper.getCom_url();
					balance_link = helper.getCom_balance_link();
				}
				// The command joins the fields with markers: mobile 9800000001, company "Sai Shop"
				// and person "Test" give "REG 9800000001*#Sai Shop*Test*".
				String my_replacer = "REG " + mobile_no.getText().toString()
						+ "*#" + comapany_name.getText().toString() + "*"
						+ person_name.getText().toString() + "*";
				// BAL in the balance link is replaced by the encoded command, so '#', spaces and
				// other URL characters in the names reach the server as text; '*' is left as it is.
				MY_FINAL_URL = "https://"
						+ base_link
						+ balance_link.replace("BAL", Uri.encode(my_replacer)).replace(" ",
								"%20");
				MyDistributorCreator creator = new MyDistributorCreator(this);
				// The mobile number, command, company name and person name are passed next to the
				// URL, followed by the status and the ids of the three fields to clear.
				creator.execute(MY_FINAL_URL, mobile_no.getText().toString(),
						my_replacer, comapany_name.getText().toString(),
						person_name.getText().toString(), "5", R.id.company_name_edt+"",
						R.id.person_name_edt+"", R.id.create_mobile_edt+"");

			} else
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			break;

		case R.id.btn_cancel_create:

			// Cancel works in two steps: if any field has text, all three are cleared; a press
			// with all three empty closes the screen and plays the slide-out animation.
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
				new MyAnimations().outToRightAnimation();
			} else
				return;
		}

	}

	/**
	 * A debug line is logged for every result, then only RESULT_OK results for PICK_CONTACT go to
	 * the helper bound to the mobile field.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		Log.d("START", "success");
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				contactFetcherAndSetter.setData(data);

			}
			break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up only finishes this activity, revealing the screen beneath it, and still returns
			// the super result.
			finish();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

}
