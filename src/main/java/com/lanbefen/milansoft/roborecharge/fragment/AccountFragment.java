/*
 * Offers account actions for the default company: balance, statement, announcements, PIN change
 * and complaints. onCreateView picks a plain or ad layout from the validator status, binds the
 * buttons in initVars and caches the company's base URL, balance link and complaint link. Each
 * action builds an https URL from those pieces by text substitution and hands it to
 * MyRechargePerformer with a mode string as the last argument. PIN change and complaint first set
 * my_id and open a two-field dialog whose button handler reads my_id to decide which URL to build.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.CheckInternetConnection;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyRechargePerformer;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class AccountFragment extends Fragment implements OnClickListener{
	
	Button check_balance,statement,announcement,change_pin,complain;
	View rootView;
	MyRechargeDatabase database;
	String def_code;
	String base_url;
	String balance_link;
	CheckInternetConnection checkInternetConnection;
	String complain_link;
	String my_comp_url;
	Typeface typef;
	Intent intent;
	CheckLoginDetails checkLoginDetails;
	List<PreferenceHelper>pref;
	int my_id;
	ValidatorChecker checker;
	int status;
    String title_name;
	String my_use_url;
	List<CompanyHelper> my_url;
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
		
		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		// Status 1 inflates the ad-free layout, status 0 the banner layout with a test-device ad
		// request; initVars below looks its buttons up in the rootView inflated here.
		if(status == 1){
		 rootView = inflater.inflate(R.layout.accounts_details_fragment, container, false);
		}
		else if(status == 0){
			rootView = inflater.inflate(R.layout.ads_accounts_details_fragment, container, false);
			  
			  AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
			  AdRequest adRequest = new AdRequest.Builder()
			  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			  .addTestDevice("")
			  .build();

			mAdView.loadAd(adRequest);
			}
        this.setMenuVisibility(true);
        initVars();
        def_code = database.getDefaultComp();
        my_url = database.getCompanyInfo(def_code);
        // Each company record overwrites the three link fields, so the last one wins; every click
        // handler reads these fields and depends on them being set here.
        for(CompanyHelper cs : my_url){
        	base_url = cs.getCom_url();
        	balance_link = cs.getCom_balance_link();
        	complain_link = cs.getCom_complain_link();
        }
        pref = database.getPref(def_code);
        check_balance.setTypeface(typef);
        statement.setTypeface(typef);
        statement.setTypeface(typef);
        announcement.setTypeface(typef);
        change_pin.setTypeface(typef);
        complain.setTypeface(typef);
        check_balance.setOnClickListener(this);
        statement.setOnClickListener(this);
        announcement.setOnClickListener(this);
        change_pin.setOnClickListener(this);
        complain.setOnClickListener(this);
        return rootView;
        
	}
	private void initVars() {
		check_balance = (Button)rootView.findViewById(R.id.account_btn_balance);
		statement = (Button)rootView.findViewById(R.id.account_btn_statement);
		announcement = (Button)rootView.findViewById(R.id.account_btn_announcement);
		change_pin = (Button)rootView.findViewById(R.id.account_btn_pin);
		complain = (Button)rootView.findViewById(R.id.account_btn_complain);
		database = new MyRechargeDatabase(getActivity());
		checkInternetConnection = new CheckInternetConnection(getActivity());
		typef = Typeface.createFromAsset(getActivity().getAssets(), "entsani.ttf");
		checkLoginDetails = new CheckLoginDetails(getActivity());	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.account_btn_statement:
			// The statement URL is the balance template with every BAL turned into STAT and spaces
			// escaped as %20; a template tail "BAL %I% x" becomes "STAT%20%I%20x".
			my_use_url = "https://"+base_url + balance_link.replace("BAL", "STAT").replace(" ", "%20");
			new MyRechargePerformer(getActivity()).execute(my_use_url,null,null,null,null,"6");
			break;
		case R.id.account_btn_announcement:
			// Only the exact text "BAL %I%" becomes NOTICE, so a template lacking that phrase is
			// sent unchanged apart from space escaping.
			my_use_url = "https://"+base_url + balance_link.replace("BAL %I%", "NOTICE").replace(" ", "%20");
			String my_replacer = "NOTICE ";
			new MyRechargePerformer(getActivity()).execute(my_use_url,null,my_replacer,null,null,"5");
			break;
		case R.id.account_btn_balance:
			my_use_url = "https://"+base_url + balance_link.replace(" ", "%20");
			new MyRechargePerformer(getActivity()).execute(my_use_url,null,null,null,null,"3");
			break;
		case R.id.account_btn_pin:
			// my_id is a field rather than a parameter because the dialog's button listener reads
			// it later, when the user presses the button.
			my_id = 2;
			showMyDialog();
			break;
		case R.id.account_btn_complain:
			my_id = 1;
			showMyDialog();
			break;

		}
		
	}
	private void showMyDialog() {    
        // Set an EditText view to get user input  
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(true);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // input and phone_no change meaning with my_id: TID and phone for a complaint, new PIN and
        // old PIN for a PIN change.
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        final EditText phone_no = new EditText(getActivity());
        phone_no.setSingleLine(true);
        // Caps phone_no at 10 characters, the phone length the complaint check looks for; in PIN
        // mode this caps the old PIN but not the new one.
        phone_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        String name = null;
        if(my_id == 1){
        input.setHint("enter TID here");
        phone_no.setHint("enter phone no");
        phone_no.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setTitle("Complain");
        name = "Send";
        }
        else if(my_id == 2){
            input.setHint("enter new pin");
            phone_no.setHint("enter old pin");
            phone_no.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            alert.setTitle("Change Pin");
            name = "Change";
        }
        // phone_no is added first, so it sits above input in the dialog.
        layout.addView(phone_no);
        layout.addView(input);
        alert.setView(layout);
        alert.setPositiveButton(name, new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface dialog, int whichButton) {
        	if(my_id == 1){
        	String tid = input.getText().toString();
        	String phone = phone_no.getText().toString();
        	String srt = null;
        	// All three alternatives reduce to a non-empty TID, so any TID is used as typed and
        	// the phone is ignored. Only with an empty TID does an exactly 10-digit phone apply,
        	// prefixed with %23, the URL escape for #. Example: empty TID with 9876543210 gives
        	// %239876543210; empty TID with 12345 gives the invalid toast.
        	if((tid.length() != 0 && phone.length() == 10) || (tid.length() != 0 &&phone.length() != 0) || (tid.length() != 0 &&phone.length() == 0))
        	{ 
        		srt = tid;
        	}
        	else if(tid.length() == 0 && phone.length() == 10){ 
        		srt ="%23" +phone;
        	}
        	if(srt != null){
        	my_comp_url = base_url + complain_link;
        	// Spaces in the template are escaped before %M% is filled in, so the inserted value is
        	// not escaped again.
        	my_comp_url = "https://" + my_comp_url.replace(" ", "%20").replace("%M%", srt);
        	Log.d("My_URL", my_comp_url);
        	// The chosen value plus a trailing space goes in as the third argument, the same
        	// pattern the NOTICE and PASS actions follow.
        	String my_replac = srt+" ";
    		new MyRechargePerformer(getActivity()).execute(my_comp_url,null,my_replac,null,null,"5");
        }
        	else{
    			Toast.makeText(getActivity().getApplicationContext(),"invalid tid or phone no", Toast.LENGTH_LONG).show();  
    		}
          }
        	else if (my_id == 2){
        		if(phone_no.getText().toString().length() == 0 ||input.getText().toString().length() == 0){
        			Toast.makeText(getActivity().getApplicationContext(),"Invalid password", Toast.LENGTH_LONG).show();
        		}
        		else{
        		// Old PIN then new PIN, separated by a space that is escaped along with the rest;
        		// old 1234 and new 5678 put PASS%201234%205678 where BAL %I% stood.
        		String my_changer = phone_no.getText().toString()+" "+input.getText().toString();
        		my_use_url = "https://"+base_url + balance_link.replace("BAL %I%", "PASS " + my_changer).replace(" ", "%20");
        		String my_replace = "PASS ";
        		new MyRechargePerformer(getActivity()).execute(my_use_url,null,my_replace,null,null,"5");
        	}
        	}
        	}  
        });  
        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.cancel();
          }
        });
        final  AlertDialog alertDialog = alert.create(); 
        alertDialog.show();
}
	
}
