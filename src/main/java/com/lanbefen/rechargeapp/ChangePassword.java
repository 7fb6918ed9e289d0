/*
 * Screen for editing the stored login of the default company, reusing the login layout with the
 * user name locked. onCreate caches the default company code and reads that company's preferred
 * mode, login row and gtalk row from MyRechargeDatabase. It fills the fields and hides the gtalk
 * inputs in sms and web modes. On save, onClick checks that user name, pin and password are
 * non-empty. Web and sms modes then write the login row; gtalk mode also requires and writes the
 * gtalk id and password, and each successful save closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.GtalkHelper;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class ChangePassword extends AppCompatActivity
	implements View.OnClickListener {
	
	
	List<PreferenceHelper> my_pref;
	/**
	 * Preferred mode of the default company; the code compares it with 'sms', 'web' and 'gtalk'.
	 */
	String my_mode;
	
		
	Button save;
	EditText user_name,pin,password; 
	Typeface  btn_tyf,edt_tyf,txt_tyf;
	TextView txt_pass,txt_user;
	Animation animation;
	MyRechargeDatabase database;
	String title_name; 
	
	/*
	 * gtalk account
	 */
	EditText gtalk_id,gtalk_pass;
	String def_code;
	List<GtalkHelper> list;
	List<LoginHelper> my_login;
	ValidatorChecker checker;
	int status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		   checker = new ValidatorChecker (this);
	        
	        status = checker.status();
	        
	        // Status 1 shows the plain login layout; status 0 shows the ad variant and loads its
	        // banner.
	        if (status == 1) {
	        	setContentView(R.layout.login);
	        }
	        
	        else if (status == 0) {
	        	setContentView(R.layout.ads_login);
	        	AdView mAdView = (AdView)findViewById(R.id.adView);
	        	AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")         
	        		    .addTestDevice("")
	        		    .build();
	        	mAdView.loadAd(adRequest);
	        	
	        }
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();
		
		
		
		initVars();
		
		save.setTypeface(btn_tyf);
		user_name.setTypeface(edt_tyf);
		pin.setTypeface(edt_tyf);
		password.setTypeface(edt_tyf);
		txt_pass.setTypeface(txt_tyf);
		txt_user.setTypeface(txt_tyf);
		
		// Removing the key listener stops keyboard input into the field, so saves send back the
		// user name loaded below.
		user_name.setKeyListener(null);
		
		gtalk_id.setTypeface(edt_tyf);
		gtalk_pass.setTypeface(edt_tyf);
		
		// Cached once here and used for the preference, login and gtalk lookups and for the gtalk
		// save.
		def_code=database.getDefaultComp();
		
		my_pref=database.getPref(def_code);
		
		// my_mode is set only inside this loop; with several preference rows, the last one wins.
		for(PreferenceHelper helper : my_pref){
			
			my_mode=helper.getPref();
		}
		
		// In sms and web modes, both gtalk inputs and the txt_pass label are hidden. INVISIBLE
		// keeps their space in the layout.
		if(my_mode.equals("sms") || my_mode.equals("web") ){
			
			gtalk_id.setVisibility(View.INVISIBLE);
			gtalk_pass.setVisibility(View.INVISIBLE);
			txt_pass.setVisibility(View.INVISIBLE);
		}
		
		my_login=database.getLogin(def_code);
		
		save.setText("Update");
		
		// Prefills from the stored login, with the last row winning if there are several. With no
		// rows, the fields keep their layout values.
		for(LoginHelper helper : my_login){
			user_name.setText(helper.getUser_name());
			pin.setText(helper.getPin());
			password.setText(helper.getPassword());
		}
		
		/*
		 * for gtalk text view
		 */
		
		list = database.getGtalkInfo(def_code);
		
		// Prefills the gtalk fields the same way, from the last gtalk row of the default company.
		for(GtalkHelper helper : list){
			
			gtalk_id.setText(helper.getUser_name());
			gtalk_pass.setText(helper.getUser_password());
		}
		
		// The hint appears only after the prefilled password is cleared.
		password.setHint("enter new password");
		
		save.setOnClickListener(this);
	}

	private void initVars() {
		
		database=new MyRechargeDatabase(this);
		
		save=(Button)findViewById(R.id.login_btn_save);
		user_name=(EditText)findViewById(R.id.login_edt_user);
		pin=(EditText)findViewById(R.id.login_userpas);
		password=(EditText)findViewById(R.id.login_edt_password);
		
		btn_tyf=Typeface.createFromAsset(getAssets(), "entsani.ttf");
		edt_tyf=Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		 
		txt_tyf=Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		
		txt_pass=(TextView)findViewById(R.id.login_txt_password);
		txt_user=(TextView)findViewById(R.id.login_user_name);
		
		animation=AnimationUtils.loadAnimation(this,R.anim.shake);
		
		gtalk_id=(EditText)findViewById(R.id.gid);
		gtalk_pass=(EditText)findViewById(R.id.gpassword);
		
	}
	
	@Override
	public void onClick(View v) {
		boolean flag=false;
		String str=null;
		
		switch (v.getId()) {
		case R.id.login_btn_save:
			
			// Checks run in the order user name, pin, password and stop at the first empty one,
			// which is shaken and named in str. Whitespace alone counts as filled.
			if(user_name.getText().toString().length() == 0){
				
				flag=false;
				str="invalid user name";
				user_name.startAnimation(animation);
				
			}else if(pin.getText().toString().length() == 0){
			
				flag=false;
				str="invalid pin";
				pin.startAnimation(animation);
				
			}else if(password.getText().toString().length() == 0){
			
				flag=false;
				str="invalid password";
				password.startAnimation(animation);
				
			}else {
				flag=true;
			}
			
			// A valid form in a mode other than web, sms or gtalk falls through every branch and
			// does nothing.
			if(flag==true && (my_mode.equals("web")|| my_mode.equals("sms"))){
				
					
					// Re-read from the database here, while the gtalk branch uses the cached
					// def_code.
					String defaultComp=database.getDefaultComp();
					
					LoginHelper helper = new LoginHelper(user_name.getText().toString(), pin.getText().toString(),
							password.getText().toString(),defaultComp);
					database.insertLoginDetails(helper);
					
					Toast.makeText(getApplicationContext(), "password change successfully", Toast.LENGTH_LONG).show();
					
					finish();
					
					MyAnimations animations = new MyAnimations();
					animations.outToRightAnimation();
					
				
					
			}else if(flag == true && my_mode.equals("gtalk")){
				
				// In gtalk mode both gtalk fields must be non-empty. A failure here shows its own
				// toast and leaves flag true, so the final else branch is not reached.
				if(gtalk_id.getText().toString().length() == 0){
					
					Toast.makeText(this, "invalid gtalk id", Toast.LENGTH_LONG).show();
					gtalk_id.startAnimation(animation);
					
				}else if (gtalk_pass.getText().toString().length() == 0) {
					Toast.makeText(this, "invalid gtalk password", Toast.LENGTH_LONG).show();
					gtalk_pass.startAnimation(animation);
				}else {
					/*
					 * for gtalk insertion in database
					 */
					
					GtalkHelper helper = new GtalkHelper(def_code, gtalk_id.getText().toString(), gtalk_pass.getText().toString());
					// The gtalk row is written before the login row, and both use the cached
					// def_code.
					database.gtalkInsert(helper);
					
					
					LoginHelper helper2 = new LoginHelper(user_name.getText().toString(), pin.getText().toString(), password.getText().toString(), def_code); 
					database.insertLoginDetails(helper2);
					
					
					Toast.makeText(getApplicationContext(), "password change successfully", Toast.LENGTH_LONG).show();
					
					finish();
					
					MyAnimations animations = new MyAnimations();
					animations.outToRightAnimation();
				}
			}
			
			else if(flag == false){
				// str holds the message from whichever check failed first.
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
				
			}
			break;
	}
	}
	
	@Override
public boolean onOptionsItemSelected(MenuItem item) {
	    
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // CLEAR_TOP removes the activities above an existing MainActivity in the task. This
	        // handler plays the in-from-left animation, where ChangeDistributor's home handler
	        // plays out-to-right.
	        Intent intent = new Intent(this, MainActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        MyAnimations animations = new MyAnimations();
	        animations.inFromLeftAnimation();

	        startActivity(intent);
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	
}
