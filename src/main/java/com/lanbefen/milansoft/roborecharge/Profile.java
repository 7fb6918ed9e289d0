/*
 * Shows the default company's profile (company, name, balance and type) read from the local
 * database. An ad is loaded only when the validator status is 0. The refresh button reads the
 * stored login for the default company and passes it to MyLoginChecker with "0" as the fourth
 * argument. The next button returns to MainActivity. initVars has to run before the typefaces and
 * texts are set, because it looks up those views.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.LoginHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyLoginChecker;
import com.lanbefen.milansoft.roborecharge.helper.ProfileHelper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class Profile extends SherlockActivity implements View.OnClickListener{

	TextView company,name,type;
	TextView balance;
	Button next,refresh;
	String company_name,person_name,My_type,balance_name,default_com_code,type_name,title_name;
	float balance_amount;
	MyRechargeDatabase database; 
	Intent intent;
	Typeface text_typf;
	ValidatorChecker validatorChecker;
	int status;
	List<ProfileHelper> myProfileHelpers;
	List<LoginHelper> loginHelpers;
	String my_profile;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		
		validatorChecker=new ValidatorChecker(this);
		status=validatorChecker.status();	
		
		// Statuses 1 and 0 both use the profile layout; only status 0 loads an ad into it.
		if(status==1)
		{
				setContentView(R.layout.profile);
				
		}
		else if(status==0)
		{
				setContentView(R.layout.profile);
				AdView adView=(AdView) findViewById(R.id.adView);
				// The request marks the emulator as a test device.
				AdRequest adRequest=new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();		
				adView.loadAd(adRequest);	
		}
		
		
		
		//ACTIONBAR
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();
		

		// initializing variables
		initVars();
		company.setTypeface(text_typf);
		name.setTypeface(text_typf);
		balance.setTypeface(text_typf);
		type.setTypeface(text_typf);
		
		// default_com_code is kept in a field because the refresh button later uses it to look up
		// the login.
		default_com_code=database.getDefaultComp();
		
		 myProfileHelpers=database.getProfile(new ProfileHelper(default_com_code));
		 
		 // If several rows come back, the last one wins. If none come back, the texts stay null
		 // and the balance stays 0.0.
		 for(ProfileHelper helper:myProfileHelpers)
		 {
			 company_name=helper.getCompany();
			 person_name=helper.getName();
			 balance_amount=helper.getBalance();
			 My_type=helper.getType();
		 }
		
		
		company.setText(company_name);
		name.setText(person_name);
		// The float is shown through string concatenation, so a balance of 250 displays as
		// "250.0".
		balance.setText(balance_amount+"");
		type.setText(My_type);
		
		
		// next button for navigation
		next.setOnClickListener(this);
		refresh.setOnClickListener(this);
		
	}

	private void initVars() 
	{
	
		company=(TextView) findViewById(R.id.prof_comp_name);
		name=(TextView) findViewById(R.id.prof_person_name);
		balance=(TextView) findViewById(R.id.prof_balance);
		type=(TextView) findViewById(R.id.prof_type);
		next=(Button) findViewById(R.id.prof_next);
		refresh=(Button) findViewById(R.id.prof_refresh);
		// The font is loaded from the app's assets; createFromAsset throws if the file is not
		// there.
		text_typf=Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		database=new MyRechargeDatabase(this);
		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.prof_next:
			
			intent=new Intent(getApplicationContext(),MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking
			// a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.prof_refresh:
			
			loginHelpers=database.getLogin(default_com_code);
			
			String user_name=null;
			String user_pin=null;
			String user_password=null;
			
			// The last stored login row is used; with no rows, nulls are passed to the checker.
			for(LoginHelper helper:loginHelpers)
			{
				user_name=helper.getUser_name();
				user_pin=helper.getPin();
				user_password=helper.getPassword();
				
			}
			new MyLoginChecker(this).execute(user_name,user_pin,user_password,"0");
			
			break;
			
		default:
			break;
		}

	}
	

	/*
	 * for back button in action bar 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		switch(item.getItemId())
		{
		// The action bar's home button closes this screen.
		case android.R.id.home:       
			finish();        
			break;    
			
		default:
			break;

		}

        return super.onOptionsItemSelected(item); 
	}

}
