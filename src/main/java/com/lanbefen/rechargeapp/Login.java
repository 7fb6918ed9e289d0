/*
 * Login screen whose layout and behaviour follow the login channel ("sms", "web" or "gtalk")
 * stored for the default company. onCreate picks a plain or ad-banner layout from
 * ValidatorChecker.status and reads the channel. For sms and web it hides the gtalk fields, and it
 * jumps to MainActivity when a saved login already exists. onClick validates the user name and
 * pin, then either passes the credentials to MyLoginChecker (web or gtalk) or, for sms, stores
 * them locally and opens MainActivity. The options menu switches channel or company by writing a
 * new preference and restarting this activity.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CheckGtalkLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckInternetConnection;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyLoginChecker;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.StatusDialog;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class Login extends AppCompatActivity implements View.OnClickListener {

	EditText user_name, password,gtalk_id,gtalk_pass,pin;
	Button save;
	TextView user_txt, user_pass;
	Intent intent;
	String default_com_code, used_URL, title_name, my_mode;
	Animation animation;
	MyRechargeDatabase database;
	Typeface edt_typf, btn_typf;
	ValidatorChecker checker;
	List<PreferenceHelper> my_pref;
	List<LoginHelper> my_login;
	CheckLoginDetails checkLoginDetails;
	CheckGtalkLoginDetails checkGtalkLoginDetails;
	CheckInternetConnection checkInternetConnection;
	int status;

	StatusDialog.myOnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker = new ValidatorChecker(this);
		// A status of 1 selects the plain layout and 0 the layout with an ad banner.
		status = checker.status();
		if (status == 1) {
			setContentView(R.layout.login);
		} else if (status == 0) {
			setContentView(R.layout.ads_login);
			AdView adView = (AdView) findViewById(R.id.adView);
			// Devices registered through addTestDevice receive test ads instead of live ones.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("")
					.build();
			adView.loadAd(adRequest);
		}
		
		/*******ACTION BAR****************/
		ActionBar mActionBar = getSupportActionBar();
		// Enabling the home arrow routes android.R.id.home to onOptionsItemSelected, which
		// finishes the activity with a login reminder.
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		mActionBar.show();
		// initVars must run before the typeface calls below, because it looks up every view and
		// builds the database and checker objects used from here on.
		initVars();
		

		user_name.setTypeface(edt_typf);
		pin.setTypeface(edt_typf);
		gtalk_id.setTypeface(edt_typf);
		gtalk_pass.setTypeface(edt_typf);
		password.setTypeface(edt_typf);
		user_txt.setTypeface(edt_typf);
		user_pass.setTypeface(edt_typf);
		default_com_code = database.getDefaultComp();
		// PROCESS FOR LOGIN
		my_pref = database.getPref(default_com_code);
		// Only the last preference row's value survives in my_mode, and onClick and
		// onCreateOptionsMenu both branch on it later.
		for (PreferenceHelper helper_pref : my_pref) {
			my_mode = helper_pref.getPref();
		}

		if (my_mode.equals("sms") || my_mode.equals("web")) {
			gtalk_id.setVisibility(View.INVISIBLE);
			gtalk_pass.setVisibility(View.INVISIBLE);
			user_pass.setVisibility(View.INVISIBLE);
			// A saved login skips this screen: MainActivity is started with
			// FLAG_ACTIVITY_CLEAR_TOP, but this activity is not finished here.
			if (checkLoginDetails.checkLogin()) {
				Intent intent1 = new Intent(
						getApplicationContext(),
						MainActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
			}

		} else if (my_mode.equals("gtalk")) {
			// For gtalk, a saved gtalk login goes straight on. Otherwise an existing plain login
			// prefills user name, pin and password from the last matching row.
			if(checkGtalkLoginDetails.checkGtalkLogin()){
				Intent intent1 = new Intent(
						getApplicationContext(),
						MainActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
			}
			else if (checkLoginDetails.checkLogin()) {
				my_login = database.getLogin(default_com_code);
				for (LoginHelper helper_login : my_login) {
					user_name.setText(helper_login.getUser_name());
					pin.setText(helper_login.getPin());
					this.password.setText(helper_login.getPassword());
				}
				// Removing the key listener stops typing into the user name while leaving it
				// visible.
				user_name.setKeyListener(null);
			}

		}
		// The password field gets a fixed value and is hidden, so onClick's non-empty password
		// check passes and that value is what gets sent or stored.
		this.password.setText("12345");
		this.password.setVisibility(View.GONE);

		save.setOnClickListener(this);
	}

	private void initVars() {
		// for user login
		user_name = (EditText) findViewById(R.id.login_edt_user);
		pin = (EditText) findViewById(R.id.login_userpas);
		password = (EditText) findViewById(R.id.login_edt_password);
		save = (Button) findViewById(R.id.login_btn_save);
		database = new MyRechargeDatabase(this);
		checkInternetConnection = new CheckInternetConnection(this);

		animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		btn_typf = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		edt_typf = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");

		user_txt = (TextView) findViewById(R.id.login_user_name);
		user_pass = (TextView) findViewById(R.id.login_txt_password);
		gtalk_id = (EditText) findViewById(R.id.gid);
		gtalk_pass = (EditText) findViewById(R.id.gpassword);
		checkLoginDetails = new CheckLoginDetails(this);
		checkGtalkLoginDetails = new CheckGtalkLoginDetails(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn_save) {
			// validation
			boolean flag = false;
			String my_str = null;
			// The length-zero test is covered by the second one: the user name must be exactly 10
			// characters. For example, 9 or 11 fails and shakes the field.
			if (user_name.getText().toString().length() != 0
					&& user_name.getText().toString().length() == 10) {
				// Checks run in the order user name, pin, password. Only the first failure sets
				// my_str, and flag becomes true only when all three pass.
				if(pin.getText().toString().length()==0){
					pin.startAnimation(animation);
					my_str = "invalid pin";
				}
			else if (password.getText().toString().length() != 0) {
					flag = true;
				} else {
					password.startAnimation(animation);
					my_str = "invalid password";
				}
			} else {
				user_name.startAnimation(animation);
				my_str = "invalid username";
			}
			
				// The channel decides the action: web passes "0" and gtalk passes "3" as the
				// fourth argument to MyLoginChecker.
				if (flag == true && my_mode.equals("web")) {
					// default channel is webpage
					new MyLoginChecker(Login.this)
							.execute(user_name.getText().toString(), pin.getText().toString(),
									password.getText().toString(), "0");
				} else if (flag == true && my_mode.equals("sms")) {
					// The sms channel does no remote check. It sets status 1, saves the
					// credentials with the company code, and then opens MainActivity.
					database.updateStatus(1);
					database.insertLoginDetails(new LoginHelper(user_name
							.getText().toString(), pin.getText().toString(),
							password.getText().toString(), default_com_code));
					Intent intent1 = new Intent(this, MainActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					new MyAnimations().outToRightAnimation();
				} else if (flag == true && my_mode.equals("gtalk")) {
					// Gtalk also needs a non-blank id and password after trimming, and each
					// failure shows its own toast and shakes its field.
					if (gtalk_id.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "invalid gtalk id", Toast.LENGTH_LONG)
								.show();
						gtalk_id.startAnimation(animation);
					} else if (gtalk_pass.getText().toString().trim().length() == 0) {
						Toast.makeText(this, "invalid gtalk password",
								Toast.LENGTH_LONG).show();

						gtalk_pass.startAnimation(animation);
					} else {
						new MyLoginChecker(Login.this)
								.execute(user_name.getText().toString(), pin.getText().toString(),
										password.getText().toString(), "3",
										gtalk_id.getText().toString(),
										gtalk_pass.getText().toString());
					}
				} else {
					// When validation failed, my_str holds the message of the field that failed
					// first.
					Toast.makeText(getApplicationContext(), my_str,
							Toast.LENGTH_LONG).show();
				}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// The menu follows the current channel: sms and web get the change-channel menu, and gtalk
		// gets its own menu.
		if (my_mode.equals("web") || my_mode.equals("sms")) {
			inflater.inflate(R.menu.change_channel, menu);
		} else if (my_mode.equals("gtalk")) {
			inflater.inflate(R.menu.gtalk_menu, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		String my_email = null;
		switch (item.getItemId()) {
		// Leaving through the home arrow finishes the activity with a reminder that login is
		// required.
		case android.R.id.home:
			Toast.makeText(getApplicationContext(), "Please Login to use application", Toast.LENGTH_LONG).show();
			finish();
			break;
		case R.id.change_my_channel:
			// Switching to gtalk needs the company's email, taken from the last company row. It is
			// stored as the gtalk preference, and the activity is restarted so onCreate reads the
			// new mode.
			for (CompanyHelper com_helper : database.getCompanyInfo(default_com_code)) {
				my_email = com_helper.getCom_email();
			}
			if (my_email != null) {

				database.insertPreference(new PreferenceHelper("gtalk",
						my_email, default_com_code));
				intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				new MyAnimations().outToRightAnimation();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry no email is available for gtalk",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.change_my_company:
			// Changing company opens ChangeCompany without closing this screen.
			intent = new Intent(this, ChangeCompany.class);
			new MyAnimations().inFromRightAnimation();
			startActivity(intent);
			break;
		case R.id.change_my_gtalkchannel:
			// default channel is webpage
			String my_base_link = null, my_balance_link = null;
			// Switching to web stores the company URL joined directly to the balance link; for
			// example, base "a/" plus "b" gives "a/b". Both parts must be non-null, or a toast is
			// shown instead.
			for (CompanyHelper com_helper : database.getCompanyInfo(default_com_code)) {
				my_balance_link = com_helper.getCom_balance_link();
				my_base_link = com_helper.getCom_url();
			}
			if (my_base_link != null && my_balance_link != null) {
				database.insertPreference(new PreferenceHelper("web",
						my_base_link + my_balance_link, default_com_code));
				intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				new MyAnimations().outToRightAnimation();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry web channel is not available", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.my_exit:
			finish();
			new MyAnimations().outToRightAnimation();
			break;
		}
		// Every branch, finish included, still passes through to the superclass handler, whose
		// result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reminder toast is shown after the default back handling has run.
		Toast.makeText(getApplicationContext(),"Please Login to use application",Toast.LENGTH_LONG).show();
	}
}
