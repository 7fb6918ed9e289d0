/*
 * Screen that registers a new retailer under the default company by sending a REG command over
 * that company's web link. onCreate chooses a layout from the validator status, caches the default
 * company code, and sets fonts and listeners. initVars also creates one ContactFetcherAndSetter
 * given the mobile field's id. onClick validates company name, person name and mobile number,
 * builds the encoded URL, and passes it to MyDistributorCreator with the raw inputs and field ids.
 * onActivityResult hands PICK_CONTACT results to that single fetcher.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import java.util.List;

public class CreateDistributor extends AppCompatActivity
		implements View.OnClickListener {

	Typeface edt_type,btn_type;
	Button create_btn,cancel_btn;
	EditText comapany_name,person_name,mobile_no;
	TextView person_txt,mobile_txt,company_txt;
	Animation animation;
	MyRechargeDatabase database;
	String def_code,error;
	List<CompanyHelper> my_url;
	/**
	 * Filled from the company row and the built URL on each valid create tap.
	 */
	String base_link,balance_link,MY_FINAL_URL;
	/**
	 * 1 when all three inputs pass validation, 0 otherwise.
	 */
	int FLAG;
	ImageButton contact_data;
	
	/**
	 * Built once in initVars with the mobile field's id and reused for every contact pick on this
	 * screen.
	 */
	ContactFetcherAndSetter contactFetcherAndSetter;
	
	
	public static final int PICK_CONTACT = 1001;
	
	ValidatorChecker checker;
	int status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
        checker = new ValidatorChecker (this);
        
        status = checker.status();
        
        // Status 1 shows the plain layout; status 0 shows the ad variant and loads its banner.
        if (status == 1) {
        	setContentView(R.layout.create_retailer);
        }
        
        else if (status == 0) {
        	setContentView(R.layout.ads_create_retailer);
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
		
		// Cached once here; every later create tap looks up the company row with this code.
		def_code=database.getDefaultComp();
		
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
		
		//buttons
		create_btn=(Button)findViewById(R.id.btn_create);
		cancel_btn=(Button)findViewById(R.id.btn_cancel_create);
		
		//edit text
		comapany_name=(EditText)findViewById(R.id.company_name_edt);
		person_name=(EditText)findViewById(R.id.person_name_edt);
		mobile_no=(EditText)findViewById(R.id.create_mobile_edt);
		
		//labels
		person_txt=(TextView)findViewById(R.id.person_name_txt);
		mobile_txt=(TextView)findViewById(R.id.create_mobile_txt);
		company_txt=(TextView)findViewById(R.id.company_name_txt);
		
		//import contact
		contact_data=(ImageButton)findViewById(R.id.retailer_contact_add);
		
		animation=AnimationUtils.loadAnimation(this, R.anim.shake);
		database=new MyRechargeDatabase(this);
		
		edt_type=Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		btn_type=Typeface.createFromAsset(getAssets(), "entsani.ttf");
		
		//contact
		contactFetcherAndSetter = new ContactFetcherAndSetter(this,R.id.create_mobile_edt);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The company name needs at least 8 characters, counted before trim, and a space after
		// trim. 'Best Shop' passes, 'BestShop1' fails for lack of a space, and 'A B' fails on
		// length. The person name needs at least 4 characters and the mobile exactly 10; neither
		// is trimmed, so spaces count.
		case R.id.btn_create:
			
			/*
			 * input validation, error string
			 */
			
			if(comapany_name.getText().toString().length() < 8 || !comapany_name.getText().toString().trim().contains(" ")){
				error = "Invalid company name";
				comapany_name.startAnimation(animation);
				FLAG=0;
			}else if (person_name.getText().toString().length() < 4){
				error = "Invalid person name";
				person_name.startAnimation(animation);
				FLAG=0;
			}else if(mobile_no.getText().toString().length() != 10){
				error = "Invalid mobile no";
				mobile_no.startAnimation(animation);
				FLAG=0;
			}else {
				
				FLAG=1;
			}
			
			if(FLAG == 1){
				
				// Expects at least one company row; the loop keeps the last row's base url and
				// balance link.
				my_url = database.getCompanyInfo(def_code);
				
				for(CompanyHelper helper : my_url){
					
					base_link = helper.getCom_url();
					balance_link = helper.getCom_balance_link();
				}
				// REG <mobile>*#<company>*<person>*
				String url_string = "REG "+mobile_no.getText().toString()+"*#"
				+comapany_name.getText().toString()+"*"+person_name.getText().toString()+"*";
				
				// Uri.encode escapes the command before it replaces BAL, turning spaces into %20
				// and # into %23 while leaving * and digits alone. The later space replace
				// therefore only touches the link itself. Example: mobile 9876543210, company
				// 'Best Shop' and person 'abcd' give 'REG%209876543210*%23Best%20Shop*abcd*'.
				MY_FINAL_URL = "https://" +base_link+balance_link.replace("BAL", Uri.encode(url_string)).replace(" ","%20");
				
				// Writes the full request URL to the log at warning level under the tag 'REG URL'.
				Log.w("REG URL",MY_FINAL_URL);
				
				// Unlike the change screen, slots 1, 3 and 4 carry the raw mobile, company and
				// person values, and slots 6 to 8 carry the ids of the three input fields as
				// strings.
				String resources[] = new String[9];
				resources[0] = MY_FINAL_URL;
				resources[1] = mobile_no.getText().toString();
				resources[2]= url_string;
				resources[3] = comapany_name.getText().toString();
				resources[4] = person_name.getText().toString();
				resources[5] = "5";
				resources[6] = "" + R.id.company_name_edt;
				resources[7] = "" + R.id.person_name_edt;
				resources[8] = "" + R.id.create_mobile_edt;
				
				MyDistributorCreator task = new MyDistributorCreator(this);
				task.execute(resources);
			}else {
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.btn_cancel_create:
			
			
			// Any text in any of the three fields makes the first tap clear them all; only a tap
			// with all three empty closes the screen.
			if(mobile_no.getText().toString().length()>0 || comapany_name.getText().toString().length()>0 || person_name.getText().toString().length()>0){
				
				mobile_no.setText("");
				comapany_name.setText(""); 
				person_name.setText("");
				
			}else if(mobile_no.getText().toString().length()==0 && comapany_name.getText().toString().length()==0 && person_name.getText().toString().length()==0){
				
				finish();
				
				MyAnimations animations = new MyAnimations();
				animations.outToRightAnimation();
			}
			
			break;
			
		case R.id.retailer_contact_add:
			
			contactFetcherAndSetter.diaplyaContact();
			break;	
		}
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		Log.d("START","success" );
	    super.onActivityResult(reqCode, resultCode, data);
	      // Only an OK result with the PICK_CONTACT code reaches the fetcher; other results are
	      // ignored.
	      switch (reqCode) {
	          case (PICK_CONTACT) :
	              if (resultCode == RESULT_OK) {
	              
	              contactFetcherAndSetter.setData(data);
	                  
	                  
	              }
	              break;
	      }
	}
	
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        
	        // Home closes this screen directly, without the MainActivity intent or animation used
	        // by the other two screens' home handlers.
	        finish();
	        
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	
}
