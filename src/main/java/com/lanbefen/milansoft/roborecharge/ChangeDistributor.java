/*
 * Screen that takes a retailer number and a distributor number and submits a CHANGE command
 * through the default company's web link. onCreate picks a layout from the ValidatorChecker
 * status, binds the views in initVars and reads the default company code; onClick later uses that
 * code to look up the company's base url and balance link. Each contact button creates a
 * ContactFetcherAndSetter bound to one field. onActivityResult hands the picked contact to that
 * same instance, so the contact button pressed last decides which field gets filled.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class ChangeDistributor extends SherlockActivity implements
		OnClickListener {
	/**
	 * onActivityResult forwards a result only when its request code equals this value.
	 */
	public static final int PICK_CONTACT = 1001;
	Button change;
	Button cancel;
	EditText dist_no;
	EditText ret_no;
	TextView ret_txt;
	TextView dist_txt;
	ImageButton dist_cont;
	ImageButton ret_cont;
	Typeface txt_typf;
	 ValidatorChecker checker;
     int status;
	Typeface btn_typf;
	MyRechargeDatabase database;
	List<CompanyHelper> my_url;
	String def_code, error;
	/**
	 * Outcome of the last Change press: 0 means a field failed and error holds its message, 1
	 * means both numbers passed. It is separate from status, which holds the ValidatorChecker
	 * result.
	 */
	int STATUS;
	Animation shake_animation;
	ContactFetcherAndSetter contactFetcherAndSetter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checker=new ValidatorChecker(this);
		 status=checker.status();
			// Status 1 shows the plain layout and status 0 shows the layout with an AdView and
			// loads an ad. initVars runs after either one, so both layouts must contain every id
			// it looks up.
			if(status==1){
	        setContentView(R.layout.change_distributor);
	    }
	    else if (status==0) {
	        setContentView(R.layout.ads_change_distributor);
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
		// initVars must run here, because the typeface and listener calls below use the views and
		// the database it assigns.
		initVars();
		// The default company is read only once, so later Change presses keep using the company
		// that was default when the screen opened.
		def_code = database.getDefaultComp();
		change.setTypeface(btn_typf);
		cancel.setTypeface(btn_typf);
		dist_no.setTypeface(txt_typf);
		ret_no.setTypeface(txt_typf);
		ret_txt.setTypeface(txt_typf);
		dist_txt.setTypeface(txt_typf);
		change.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ret_cont.setOnClickListener(this);
		dist_cont.setOnClickListener(this);

	}

	private void initVars() {

		change = (Button) findViewById(R.id.change_dist);
		cancel = (Button) findViewById(R.id.cancel_dist);
		dist_no = (EditText) findViewById(R.id.dist_no);
		ret_no = (EditText) findViewById(R.id.ret_contact);
		ret_cont = (ImageButton) findViewById(R.id.ret_contact_add);
		dist_cont = (ImageButton) findViewById(R.id.dist_contact_add);
		txt_typf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		btn_typf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		// One shake animation is shared by whichever field fails validation.
		shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		database = new MyRechargeDatabase(this);

		ret_txt = (TextView) findViewById(R.id.ret_txt);
		dist_txt = (TextView) findViewById(R.id.dist_txt);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ret_contact_add:
			// A new helper bound to the target field is created on each press and kept in a field,
			// so onActivityResult can deliver the picked contact to it.
			contactFetcherAndSetter = new ContactFetcherAndSetter(this, R.id.ret_contact);
			contactFetcherAndSetter.diaplyaContact();
			break;
		case R.id.dist_contact_add:
			contactFetcherAndSetter = new ContactFetcherAndSetter(this, R.id.dist_no);
			contactFetcherAndSetter.diaplyaContact();
			break;

		case R.id.change_dist:
			// Both numbers must be exactly 10 characters after trimming: " 9800000001 " passes and
			// "980000001" fails. The retailer number is checked first, so only the first failing
			// field is shaken and reported.
			if (ret_no.getText().toString().trim().length() != 10) {
				error = "invalid retailer no";
				ret_no.startAnimation(shake_animation);
				STATUS = 0;
			} else if (dist_no.getText().toString().trim().length() != 10) {
				error = "invalid distributor no";
				dist_no.startAnimation(shake_animation);
				STATUS = 0;
			} else
				STATUS = 1;

			if (STATUS == 0)
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			else if (STATUS == 1) {
				String base_url = null;
				String balance_link = null;
				// If several company rows come back, the loop keeps the url and balance link of
				// the last row.
				my_url = database.getCompanyInfo(def_code);
				for (CompanyHelper helper : my_url) {
					base_url = helper.getCom_url();
					balance_link = helper.getCom_balance_link();
				}
				// Both numbers are trimmed here. Retailer 9800000001 and distributor
				// 9800000002 give "CHANGE 9800000001 9800000002".
				String my_replacer = "CHANGE " + ret_no.getText().toString().trim() + " " + dist_no.getText().toString().trim();
				// The BAL placeholder in the balance link is replaced by the command and every
				// space becomes %20. A balance link "/api?msg=BAL" ends as
				// "/api?msg=CHANGE%209800000001%209800000002".
				String final_url = "https://" + base_url
						+ balance_link.replace("BAL", my_replacer).replace(" ", "%20");
				MyDistributorCreator creator = new MyDistributorCreator(this);
				// The three positions that CreateDistributor fills with the mobile number, company
				// name and person name are passed as null here, next to the URL, the command, the
				// status and the ids of the two fields to clear.
				creator.execute(final_url, null, my_replacer, null,null, "5", R.id.dist_no+"",
						R.id.ret_contact+"", "0");
			}

			break;
		case R.id.cancel_dist:
			// Cancel works in two steps: if either field has text, both are cleared; a press with
			// both fields empty closes the screen and plays the slide-out animation.
			if (ret_no.getText().toString().length() > 0 || dist_no.getText().toString().length() > 0) {
				ret_no.setText("");
				dist_no.setText("");
			} else if (ret_no.getText().toString().length() == 0
					&& dist_no.getText().toString().length() == 0) {
				finish();
				new MyAnimations().outToRightAnimation();
			} else
				return;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a RESULT_OK result for PICK_CONTACT reaches the helper last created by a contact
		// button; other request codes fall through the switch.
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
			// Up navigation starts MainActivity with CLEAR_TOP, which removes activities above an
			// existing MainActivity instead of stacking a new one. The super result is still
			// returned.
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			new MyAnimations().outToRightAnimation();
			startActivity(i);
			break;

		}
		return super.onOptionsItemSelected(item);

	}

}
