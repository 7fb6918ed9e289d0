/*
 * Login screen for the default company, whose behavior depends on the channel mode in its stored
 * preference: sms, web or gtalk. onCreate may go straight to MainActivity when CheckLoginDetails
 * or CheckGtalkLoginDetails report saved credentials. In gtalk mode with only a plain login saved,
 * it prefills the fields and locks the username. The save button validates the fields, then either
 * hands them to MyLoginChecker (web and gtalk) or stores them directly (sms). Menu items either
 * switch the channel by writing a new preference and relaunching this activity, or open
 * ChangeCompany.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CheckGtalkLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckInternetConnection;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.LoginHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyLoginChecker;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.StatusDialog;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class Login extends SherlockActivity implements View.OnClickListener {
	EditText user_name, pin, password, gtalk_id, gtalk_pass;
	Button save;
	MyRechargeDatabase database;
	Intent intent;
	CheckInternetConnection checkInternetConnection;
	Animation animation;
	Typeface btn_typf, edt_typf;
	TextView user_txt, user_pass;
	CheckLoginDetails checkLoginDetails;
	CheckGtalkLoginDetails checkGtalkLoginDetails;
	/**
	 * my_mode is set in onCreate and read again by onClick and onCreateOptionsMenu to choose
	 * branches and menus.
	 */
	String default_com_code, my_mode,title_name,used_URL;
	List<PreferenceHelper> my_pref;
	List<LoginHelper> my_login;
	StatusDialog.myOnClickListener clickListener;
	ValidatorChecker checker;
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker=new ValidatorChecker(this);
		status=checker.status();
		// Status 1 selects the plain layout; status 0 selects the layout with an AdView and loads
		// an ad into it.
		if(status==1)
		{
			setContentView(R.layout.login);
		}else if(status==0)
		{
			setContentView(R.layout.ads_login);
			AdView adview=(AdView)findViewById(R.id.adView);
			AdRequest request=new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("")
			.build();
			adview.loadAd(request);
		}
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.show();
		// This runs after setContentView because every view lookup in initVars needs the inflated
		// layout.
		initVars();
		save.setTypeface(btn_typf);
		user_name.setTypeface(edt_typf);
		pin.setTypeface(edt_typf);
		gtalk_id.setTypeface(edt_typf);
		gtalk_pass.setTypeface(edt_typf);
		password.setTypeface(edt_typf);
		user_txt.setTypeface(edt_typf);
		user_pass.setTypeface(edt_typf);
		default_com_code = database.getDefaultComp();
		my_pref = database.getPref(default_com_code);
		
		// Only the last preference row's mode is kept.
		for (PreferenceHelper myHelper : my_pref) {
			my_mode = myHelper.getPref();

		}
		
		// sms and web need only username, pin and password, so the two gtalk inputs and user_pass
		// are hidden. They are set to INVISIBLE, so they still take up layout space.
		if(my_mode.equals("sms")||my_mode.equals("web"))
		{
			gtalk_id.setVisibility(View.INVISIBLE);
			gtalk_pass.setVisibility(View.INVISIBLE);
			user_pass.setVisibility(View.INVISIBLE);
			if(checkLoginDetails.checkLogin())
			{
				Intent intent=new Intent(getApplicationContext(),MainActivity.class);
				// CLEAR_TOP closes the activities above an existing MainActivity in the task
				// instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}else if(my_mode.equals("gtalk"))
		{
			if(checkGtalkLoginDetails.checkGtalkLogin()==true)
			{
				Intent intent=new Intent(getApplicationContext(),MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}else if(checkLoginDetails.checkLogin()==true)
			{
				// Here a plain login exists but no gtalk login. The saved username, pin and
				// password are shown, and the username is made read-only by removing its key
				// listener.
				my_login=database.getLogin(default_com_code);
				for(LoginHelper helper:my_login)
				{
					user_name.setText(helper.getUser_name());
					pin.setText(helper.getPin());
					password.setText(helper.getPassword());
				}
				user_name.setKeyListener(null);
			}
		}
		save.setOnClickListener(this);

	}

	private void initVars() {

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
		switch (v.getId()) {
		case R.id.login_btn_save:
			int FLAG = 1;
			String error = null;
			// Only a username of exactly 10 characters passes; for example, 9 or 11 characters
			// sets the error and shakes the field. The checks stop at the first failure.
			if (user_name.getText().toString().length() == 0||user_name.getText().toString().length()!=10) {
				error = "invalid username";
				FLAG = 0;
				user_name.startAnimation(animation);
			} else if (pin.getText().toString().length() == 0) {
				error = "invalid pin";
				FLAG = 0;
				pin.startAnimation(animation);
			} else if (password.getText().toString().length() == 0) {
				error = "invalid password";
				FLAG = 0;
				password.startAnimation(animation);
			}
			
			if (FLAG == 1&&my_mode.equals("web")) {

				// Web mode passes the three fields and a fourth argument of "0" to MyLoginChecker.
				new MyLoginChecker(this).execute(user_name.getText()
						.toString(), pin.getText().toString(), password
						.getText().toString(), 0+"");

			}else if(FLAG==1&&my_mode.equals("sms"))
			{
				// sms mode has no remote check: status is set to 1 and the credentials are saved
				// before MainActivity opens.
				database.updateStatus(1);
				database.insertLoginDetails(new LoginHelper(user_name.getText().toString(),pin.getText().toString(),password.getText().toString(),default_com_code));
				Intent intent=new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				new MyAnimations().outToRightAnimation();

			}else if(FLAG==1&&my_mode.equals("gtalk"))
			{
				
				// gtalk mode also needs a non-blank gtalk id and password. Both are trimmed, so
				// spaces alone fail. It then passes six arguments to MyLoginChecker, the fourth
				// being "3".
				if(gtalk_id.getText().toString().trim().length()==0)
				{
					Toast.makeText(this, "invalid gtalk id", Toast.LENGTH_LONG).show();
					gtalk_id.startAnimation(animation);
				}
				
				else if(gtalk_pass.getText().toString().trim().length()==0)
				{
					Toast.makeText(this, "invalid gtalk password",Toast.LENGTH_LONG).show();
					gtalk_pass.startAnimation(animation);
				}
				else
				{
				new MyLoginChecker(this).execute(user_name.getText().toString(),pin.getText().toString(),password.getText().toString(),3+"",gtalk_id.getText().toString(),gtalk_pass.getText().toString());
				
				}
			}
			else {
				// When a basic field check failed, this shows its message as a toast.
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_LONG).show();

			}

			break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater me = getSupportMenuInflater();
		// The menu depends on the mode: sms and web get the change_channel menu, and gtalk gets
		// gtalk_menu.
		if(my_mode.equals("web")||my_mode.equals("sms"))
		{
			me.inflate(R.menu.change_channel, menu);
		}else if(my_mode.equals("gtalk"))
		{
			me.inflate(R.menu.gtalk_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.my_exit:
			finish();
			MyAnimations animations = new MyAnimations();
			animations.outToRightAnimation();
			break;

		// Switches to the web channel by joining the last company row's base URL and balance link
		// and storing them as a "web" preference. If either part is missing, the switch is
		// refused.
		case R.id.change_my_gtalkchannel:
			List<CompanyHelper> my_content1=database.getCompanyInfo(default_com_code);
			String base_link=null,balance_link=null;
			for(CompanyHelper helper:my_content1)
			{
				balance_link=helper.getCom_balance_link();
				base_link=helper.getCom_url();
			}
			if(base_link==null||balance_link==null)
			{
				Toast.makeText(getApplicationContext(), "Sorry web channel is not available", Toast.LENGTH_LONG).show();
			}else
			{
				database.insertPreference(new PreferenceHelper("web",base_link+balance_link, default_com_code));
				// Relaunching Login with CLEAR_TOP recreates it, so onCreate reads the newly
				// stored mode and rebuilds the screen and menu.
				intent=new Intent(this,Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				new MyAnimations().outToRightAnimation();
			}
			break;

		// Switches to the gtalk channel, using the last company row's email as the preference
		// value. Without an email, nothing is stored.
		case R.id.change_my_channel:
			List<CompanyHelper> my_content=database.getCompanyInfo(default_com_code);
			String my_email=null;
			for(CompanyHelper helper:my_content)
			{
				my_email=helper.getCom_email();
			}
			if(my_email==null)
			{
				Toast.makeText(getApplicationContext(), "Sorry no email is available for gtalk", Toast.LENGTH_LONG).show();
			}else 
			{
				database.insertPreference(new PreferenceHelper("gtalk", my_email, default_com_code));
				intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				new MyAnimations().outToRightAnimation();
			}
			
			
			break;

		// Opens ChangeCompany on top of this screen without finishing it.
		case R.id.change_my_company:
			intent = new Intent(this, ChangeCompany.class);
			MyAnimations animation = new MyAnimations();
			animation.inFromRightAnimation();
			startActivity(intent);
			break;
		// Leaving through the home button closes the screen with a reminder that login is
		// required.
		case android.R.id.home:
			Toast.makeText(getApplicationContext(), "Please Login to use application", Toast.LENGTH_LONG).show();
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first and finishes the activity, then the reminder toast
		// is shown.
		super.onBackPressed();
		Toast.makeText(getApplicationContext(), "Please Login to use application", Toast.LENGTH_LONG).show();
	}

}
