/*
 * Collects a mobile or account number and an amount and sends a transfer command as an HTTPS
 * request built from the default company's stored links. onCreate picks a layout with or without
 * an ad from ValidatorChecker's status, then binds views and fonts. The transfer button checks
 * that both fields are non-empty, and on success it puts the command into the company's balance
 * link in place of "BAL". It then hands the URL and the raw message to MyDistributorCreator. The
 * cancel button clears the fields on a first press and closes the screen when they are already
 * empty. The contact button opens a picker through ContactFetcherAndSetter, whose result arrives
 * in onActivityResult under PICK_CONTACT.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ContactFetcherAndSetter;
import com.lanbefen.rechargeapp.helper.MyDistributorCreator;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TransferMoney extends AppCompatActivity implements View.OnClickListener {

	Button transfr_btn, cancel_btn;

	EditText edt_number, edt_amount;

	MyRechargeDatabase database;

	Typeface btn_tyf, edt_tyf;

	TextView amnt_txt,mobile_txt;

	List<CompanyHelper> my_url;

	Animation shake_animation;

	String error, def_code;

	ContactFetcherAndSetter contactFetcherAndSetter;

	ValidatorChecker checker;

	/**
	 * STATUS holds the result of the field checks (0 failed, 1 passed); status holds the checker's
	 * value that selects the layout.
	 */
	int STATUS, status;

	ImageButton contact_data;

	/**
	 * Request code that onActivityResult matches before it passes the picked contact to
	 * contactFetcherAndSetter.
	 */
	public static final int PICK_CONTACT = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		checker = new ValidatorChecker(this);
		
		status = checker.status();
		
		// Both layouts must contain the same view ids, because initVars looks them up the same way
		// after either one.
		if(status == 1)
		{
			setContentView(R.layout.transfer_money);
		}
		else if(status == 0)
		{
				setContentView(R.layout.ads_transfer_money);
			
				AdView adView = (AdView) this.findViewById(R.id.adView);
				
				AdRequest request = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
							.addTestDevice("")
							.build();
			
				adView.loadAd(request);
		}
		
		ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);
		
		ab.setHomeButtonEnabled(true);
		
		ab.show();

		// Runs after setContentView, because findViewById needs the inflated layout.
		initVars();
		
		def_code = database.getDefaultComp();
		
		transfr_btn.setTypeface(btn_tyf);
		
		cancel_btn.setTypeface(btn_tyf);
		
		edt_amount.setTypeface(edt_tyf);
		
		edt_number.setTypeface(edt_tyf);
		
		amnt_txt.setTypeface(edt_tyf);
		
		mobile_txt.setTypeface(edt_tyf);
		
		transfr_btn.setOnClickListener(this);
		
		cancel_btn.setOnClickListener(this);
		
		contact_data.setOnClickListener(this);
	}

	private void initVars() {

		transfr_btn = (Button) findViewById(R.id.transfr_btn_);
		
		cancel_btn = (Button) findViewById(R.id.transfr_cancel_btn);
		
		edt_number = (EditText) findViewById(R.id.transfr_mobile_no_edt);
		
		edt_amount = (EditText) findViewById(R.id.transfr_amount_edt);
		
		btn_tyf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		
		edt_tyf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		
		amnt_txt = (TextView) findViewById(R.id.transfr_amnt_txt);
		
		mobile_txt = (TextView) findViewById(R.id.transfr_mobi_txt);
		
		shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		database = new MyRechargeDatabase(this);
		
		contact_data = (ImageButton) findViewById(R.id.trnf_contact_add);
		
		// The helper is given the number field's id so a picked contact can be written into that
		// field.
		contactFetcherAndSetter = new ContactFetcherAndSetter(this,R.id.transfr_mobile_no_edt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.transfr_btn_:

			// Trimmed text is checked, so a field of only spaces counts as empty. The number is
			// checked first, so when both fields are empty only the number error is shown.
			if (edt_number.getText().toString().trim().length() == 0) {

				error = "invalid account or mobile no";

				edt_number.startAnimation(shake_animation);

				STATUS = 0;

			} else if (edt_amount.getText().toString().trim().length() == 0) {

				error = "invalid amount";

				edt_amount.startAnimation(shake_animation);

				STATUS = 0;

			} else {

				STATUS = 1;
			}

			if (STATUS == 0) {
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			} 
				else if (STATUS == 1){
					
				String url = null, balance_link = null, final_url, message = null, sender_no = null;
				
				my_url = database.getCompanyInfo(def_code);
				
				// Each pass overwrites the values, so the last company row returned wins.
				for (CompanyHelper companyHelper : my_url) {

					url = companyHelper.getCom_url();

					balance_link = companyHelper.getCom_balance_link();
				}
				
				// message keeps the typed values unencoded; command below carries the same text
				// URL-encoded for the request.
				message = "TRA "+edt_number.getText().toString().trim()+" " + edt_amount.getText().toString();
				
				String command = "TRA " + encodeParam(edt_number.getText().toString().trim()) + " " + encodeParam(edt_amount.getText().toString());
				
				final_url = "https://" + url+ balance_link.replace("BAL", command).replace(" ", "%20");
				
				MyDistributorCreator distributorCreator = new MyDistributorCreator(this);
				
				// The arguments are positional and must match the order MyDistributorCreator reads
				// them in. The two field ids are passed as decimal strings.
				distributorCreator.execute(final_url, null,
						message, sender_no, null, "5", "" + R.id.transfr_mobile_no_edt,
						"" + R.id.transfr_amount_edt, "0");
			}

			break;

		case R.id.transfr_cancel_btn:

			// A first press with either field filled clears both. The else-if is the exact
			// opposite case, so a press with both fields empty closes the screen and plays the
			// exit animation.
			if (edt_number.getText().toString().length() > 0
			|| edt_amount.getText().toString().length() > 0) {
			
				edt_amount.setText("");
			
				edt_number.setText("");
			} else if (edt_number.getText().toString().length() == 0
					&& edt_amount.getText().toString().length() == 0)
			{
				finish();
				
				MyAnimations animations = new MyAnimations();
				
				animations.outToRightAnimation();
			}

			break;

		case R.id.trnf_contact_add:

			contactFetcherAndSetter.diaplyaContact();

			break;


		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PICK_CONTACT:
			// The if has no braces, so it governs only the setData call; the break runs either
			// way.
			if (resultCode == RESULT_OK)

			contactFetcherAndSetter.setData(data);

			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * URLEncoder form-encodes spaces as "+", and the replace turns them into %20. For example, "1
	 * 2" becomes "1+2" and then "1%202". A typed "+" is encoded to "%2B" first, so the replace
	 * leaves it alone. UTF-8 is a required charset, so the checked exception is only rethrown
	 * unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
