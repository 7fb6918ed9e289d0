/*
 * Screen that sends a CHANGE command to move a retailer number under a distributor number, using
 * the default company's web link. onCreate picks a layout from the validator status, sets fonts
 * and listeners, and caches the default company code. onClick checks that both numbers are ten
 * characters long, builds the request URL from the company row, and hands it to
 * MyDistributorCreator in a nine-string argument array. Each contact button creates a
 * ContactFetcherAndSetter given one field's id. onActivityResult passes a PICK_CONTACT result to
 * the fetcher created last, together with the field id it was given.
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

import java.util.List;

public class ChangeDistributor extends AppCompatActivity implements View.OnClickListener{

    /**
     * change distributor
     */
	Button change,cancel;
	EditText ret_no,dist_no;
	MyRechargeDatabase database;
	String error,def_code;
	/**
	 * Outcome of the last change tap: 0 means error holds a message to toast, 1 means the request
	 * is sent.
	 */
	int STATUS;
	List<CompanyHelper> my_url;
	Typeface txt_typf,btn_typf;
	Animation shake_animation;
	ImageButton ret_cont,dist_cont;
	ValidatorChecker checker;
	int status;
	
	TextView dist_txt,ret_txt;
	
	ContactFetcherAndSetter contactFetcherAndSetter;
	/**
	 * onActivityResult forwards a result to the contact fetcher only when it carries this request
	 * code.
	 */
	public static final int PICK_CONTACT = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 checker = new ValidatorChecker (this);
	        
	        status = checker.status();
	        
	        // Status 1 gets the plain layout; status 0 gets the ad layout, whose banner is loaded
	        // at once.
	        if (status == 1) {
	        	setContentView(R.layout.change_distributor);
	        }
	        
	        else if (status == 0) {
	        	setContentView(R.layout.ads_change_distributor);
	        	AdView mAdView = (AdView)findViewById(R.id.adView);
	        	AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")         
	        		    .addTestDevice("")
	        		    .build();
	        	mAdView.loadAd(adRequest);
	        	
	        }
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		// Must run before def_code is read and before fonts and listeners are set, because it
		// creates the database and looks up every view used below.
		initVars();
		// Read once here; every later change tap reuses this cached code.
		def_code=database.getDefaultComp();
		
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
		change=(Button)findViewById(R.id.change_dist);
		cancel=(Button)findViewById(R.id.cancel_dist);
		
		dist_no=(EditText)findViewById(R.id.dist_no);
		ret_no=(EditText)findViewById(R.id.ret_contact);
		
		ret_cont=(ImageButton)findViewById(R.id.ret_contact_add);
		dist_cont=(ImageButton)findViewById(R.id.dist_contact_add);
		
		txt_typf=Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		btn_typf=Typeface.createFromAsset(getAssets(), "entsani.ttf");
		
		shake_animation=AnimationUtils.loadAnimation(this, R.anim.shake);
		
		database=new MyRechargeDatabase(this);
		
		ret_txt=(TextView)findViewById(R.id.ret_txt);
		dist_txt=(TextView)findViewById(R.id.dist_txt);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.change_dist:
			
			// Lengths are checked after trim, so ' 9876543210 ' passes while '98765' or an empty
			// field fails. The retailer check runs first, so at most one error is reported per
			// tap.
			if(ret_no.getText().toString().trim().length()!=10){
				
				error="invalid retailer no";
				ret_no.startAnimation(shake_animation);
				STATUS=0;
			}else if(dist_no.getText().toString().trim().length()!=10){
				
				error="invalid distributor no";
				dist_no.startAnimation(shake_animation);
				STATUS=0;
			}else {
				
				STATUS=1;
			}
			
			if(STATUS == 0){
				
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
				
			}else if(STATUS == 1){
				
				/*
				 * url and balance link of the default company
				 */
				String main_url=null,bal_link=null;
				
				// Expects at least one row; when several come back, the loop leaves the last row's
				// url and balance link.
				my_url=database.getCompanyInfo(def_code);
				
				for(CompanyHelper helper : my_url){
					main_url=helper.getCom_url();
					bal_link=helper.getCom_balance_link();
				}
				// Example: retailer 9876543210 and distributor 9123456789 give 'CHANGE 9876543210
				// 9123456789'. With a balance link '/api?msg=BAL', the two replaces below yield
				// '/api?msg=CHANGE%209876543210%209123456789'.
				String url_string = "CHANGE "+ret_no.getText().toString().trim()+" "+dist_no.getText().toString().trim();
				bal_link=bal_link.replace("BAL", url_string);
				// Only spaces are escaped; every other character of the command goes into the URL
				// as typed.
				bal_link= bal_link.replace(" ", "%20");
				
				String final_url="https://"+main_url+bal_link;
				
				// Slot 0 holds the URL and slot 2 the command text. Slots 1, 3 and 4 stay null,
				// and slots 6 and 7 carry the ids of the two number fields as strings.
				String resources[]=new String [9];
				resources[0]=final_url;
				resources[1]=null;
				resources[2]=url_string;
				resources[3]=null;
				resources[4]=null;
				resources[5]="5";
				resources[6]=""+R.id.dist_no;
				resources[7]=""+R.id.ret_contact;
				resources[8]="0";
				
				MyDistributorCreator task = new MyDistributorCreator(this);
				task.execute(resources);
			}
			break;
		case R.id.cancel_dist:
	
			// Any text in either field, even whitespace, makes the first tap clear both fields;
			// only a tap with both fields empty closes the screen.
			if(ret_no.getText().toString().length()>0 || dist_no.getText().toString().length()>0 ){
			
			ret_no.setText("");
			dist_no.setText("");
					
			}else if(ret_no.getText().toString().length()==0 && dist_no.getText().toString().length()==0){
				
				finish();
				
				MyAnimations animations = new MyAnimations();
				animations.outToRightAnimation();
				
			}
			break;

			/*
			 * for contact
			 */
			
			case R.id.dist_contact_add:
				
				
				// A new fetcher given the distributor field's id replaces any earlier one, so the
				// next picker result goes to this fetcher.
				contactFetcherAndSetter = new ContactFetcherAndSetter(this,R.id.dist_no);
				contactFetcherAndSetter.diaplyaContact(); 
				
				
				
				break;
				
			case R.id.ret_contact_add:
				
				// Same as above, but with the retailer field's id.
				contactFetcherAndSetter = new ContactFetcherAndSetter(this,R.id.ret_contact);
				contactFetcherAndSetter.diaplyaContact(); 
				
				break;	
		}
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	      switch (reqCode) {
	          case (PICK_CONTACT) :
	              // Cancelled picks never reach setData.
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
	    	
	    	
	        // CLEAR_TOP removes the activities above an existing MainActivity in the task, this
	        // screen included.
	        Intent intent = new Intent(this, MainActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        
	        MyAnimations animations = new MyAnimations();
	        animations.outToRightAnimation();
	        
	        startActivity(intent);
	        break;
	    }
	    // The home item still falls through to the superclass, and its result is returned.
	    return super.onOptionsItemSelected(item);
	}
}
