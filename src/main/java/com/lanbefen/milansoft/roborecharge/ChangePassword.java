/*
 * Screen for editing the stored login of the default company: the user name (read-only), the pin,
 * the password and, in gtalk mode, a gtalk id and password. onCreate picks a layout from the
 * ValidatorChecker status and binds the views. It then fills the fields from MyRechargeDatabase
 * with the default company's preference mode, login rows and gtalk rows. my_mode is read once and
 * decides both which fields are visible and which save path onClick takes. Saving writes the login
 * back, plus the gtalk details in gtalk mode, then closes the screen.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.GtalkHelper;
import com.lanbefen.milansoft.roborecharge.helper.LoginHelper;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class ChangePassword extends SherlockActivity implements OnClickListener {
	Button save;
	EditText user_name, pin, password;
	MyRechargeDatabase database;
	List<LoginHelper> my_login;
	Typeface edt_tyf, txt_tyf, btn_tyf;
	TextView txt_pass, txt_user;
	Animation animation;
	/**
	 * Delivery mode of the default company as returned by getPref; onCreate and onClick compare it
	 * with "sms", "web" and "gtalk".
	 */
	String my_mode;
	List<PreferenceHelper> my_pref;
	String title_name;
	String def_code;
	EditText gtalk_id,gtalk_pass;
	List<GtalkHelper> list;
	ValidatorChecker checker;
	int status;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checker=new ValidatorChecker(this);
		 status=checker.status();
			// Status 1 shows the plain login layout and status 0 shows the ad layout and loads an
			// ad; initVars then looks up the same ids in either layout.
			if(status==1){
				 setContentView(R.layout.login);
				}
			else if (status==0) {
				 setContentView(R.layout.ads_login);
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

		// initVars must run before the typeface and database calls below, because it assigns every
		// view and the database.
		initVars();
		save.setTypeface(btn_tyf);
		user_name.setTypeface(edt_tyf);
		pin.setTypeface(edt_tyf);
		password.setTypeface(edt_tyf);
		txt_pass.setTypeface(txt_tyf);
		txt_user.setTypeface(txt_tyf);
		// A null key listener still lets user_name display text but stops it from taking typed
		// input, so the stored user name cannot be edited on this screen.
		user_name.setKeyListener(null);
		gtalk_id.setTypeface(edt_tyf);
		gtalk_pass.setTypeface(edt_tyf);

		def_code = database.getDefaultComp();

		my_pref = database.getPref(def_code);
		// When several preference rows are returned, the mode of the last row is the one kept.
		for (PreferenceHelper helper : my_pref) {
			my_mode = helper.getPref();
		}
		// In sms and web modes the gtalk fields and the txt_pass label are hidden with INVISIBLE,
		// so they still take up their space in the layout.
		if ("sms".equals(my_mode) || "web".equals(my_mode)) {
			gtalk_id.setVisibility(View.INVISIBLE);
			gtalk_pass.setVisibility(View.INVISIBLE);
			txt_pass.setVisibility(View.INVISIBLE);
		}

		my_login = database.getLogin(def_code);
		// The button is relabelled Update and the loop copies the stored login into the fields;
		// with several rows, the last row wins.
		save.setText("Update");
		for (LoginHelper helper : my_login) {
			user_name.setText(helper.getUser_name());
			pin.setText(helper.getPin());
			password.setText(helper.getPassword());

		}

		list = database.getGtalkInfo(def_code);
		for (GtalkHelper helper : list) {
			gtalk_id.setText(helper.getUser_name());
			gtalk_pass.setText(helper.getUser_password());
		}

		// The hint shows only while the password field is empty, so it appears once the stored
		// password filled in above is cleared.
		password.setHint("enter new password");

		save.setOnClickListener(this);
	}

	private void initVars() {

		database = new MyRechargeDatabase(this);
		save = (Button) findViewById(R.id.login_btn_save);
		user_name = (EditText) findViewById(R.id.login_edt_user);
		pin = (EditText) findViewById(R.id.login_userpas);
		password = (EditText) findViewById(R.id.login_edt_password);
		btn_tyf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		edt_tyf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		txt_tyf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		txt_pass = (TextView) findViewById(R.id.login_txt_password);
		txt_user = (TextView) findViewById(R.id.login_user_name);
		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		gtalk_id = (EditText) findViewById(R.id.gid);
		gtalk_pass = (EditText) findViewById(R.id.gpassword);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_save:
			// FLAG starts at 1 and the checks run in order: user name, pin, password. Only the
			// first empty field is shaken and its message kept. Lengths are not trimmed, so a
			// field holding only spaces passes.
			int FLAG = 1;
			String error = null;
			if (user_name.getText().toString().length() == 0) {
				error = "invalid user name";
				user_name.startAnimation(animation);
				FLAG = 0;
			} else if (pin.getText().toString().length() == 0) {
				error = "invalid pin";
				pin.startAnimation(animation);
				FLAG = 0;
			} else if (password.getText().toString().length() == 0) {
				error = "invalid password";
				password.startAnimation(animation);
				FLAG = 0;
			}
			// The save path depends on my_mode: sms and web store only the login, while gtalk also
			// requires and stores the gtalk id and password. A failed login check shows its error
			// in a toast. A mode matching none of the three values saves nothing and shows
			// nothing.
			if (FLAG == 1 && ("web".equals(my_mode) || "sms".equals(my_mode))) {
				// The default company code is read again here, whereas the gtalk branch uses the
				// def_code read in onCreate.
				String def_comp_code = database.getDefaultComp();

				database.insertLoginDetails(new LoginHelper(user_name.getText()
						.toString(), pin.getText().toString(), password
						.getText().toString(), def_comp_code));

				Toast.makeText(getApplicationContext(),
						"password change successfully", Toast.LENGTH_LONG)
						.show();
				finish();
				new MyAnimations().outToRightAnimation();

			} else if (FLAG == 1 && "gtalk".equals(my_mode)) {
				// The gtalk id is checked before the gtalk password, and each empty field shows
				// its own toast; the login fields have already passed by this point.
				if (gtalk_id.getText().toString().length() == 0) {
					Toast.makeText(this, "invalid gtalk id", Toast.LENGTH_LONG)
							.show();
					gtalk_id.startAnimation(animation);
				} else if (gtalk_pass.getText().toString().length() == 0) {
					Toast.makeText(this, "invalid gtalk password",
							Toast.LENGTH_LONG).show();
					gtalk_pass.startAnimation(animation);
				} else {
					// The gtalk details are stored before the login details, and both are keyed by
					// def_code.
					database.gtalkInsert(new GtalkHelper(def_code, gtalk_id
							.getText().toString(), gtalk_pass.getText()
							.toString()));
					database.insertLoginDetails(new LoginHelper(user_name
							.getText().toString(), pin.getText().toString(),
							password.getText().toString(), def_code));
					Toast.makeText(getApplicationContext(),
							"password change successfully", Toast.LENGTH_LONG)
							.show();
					finish();
					new MyAnimations().outToRightAnimation();
				}

			} else if (FLAG == 0)
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_LONG).show();

			break;

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Up navigation returns to MainActivity with CLEAR_TOP and uses the in-from-left
			// animation helper before starting it.
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			new MyAnimations().inFromLeftAnimation();
			startActivity(i);
			break;

		}

		return super.onOptionsItemSelected(item);
	}

}
