/*
 * Shows the stored profile for the default company. The layout, with or without a banner ad, is
 * chosen by ValidatorChecker's status. onCreateView reads the default company code, loads that
 * company's profile rows and puts the last row's company, name, balance and type into text views.
 * The next button returns to MainActivity. The refresh button reads the stored login for the same
 * company code and starts MyLoginChecker with it, so default_com_code must be set in onCreateView
 * before any click.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.MainActivity;
import com.lanbefen.milansoft.roborecharge.helper.LoginHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyLoginChecker;
import com.lanbefen.milansoft.roborecharge.helper.ProfileHelper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener{

	
	TextView company,name,balance,type;
	String balance_name;
	ValidatorChecker checker;
	int status;
	Button next,refresh;
	Intent intent;
	MyRechargeDatabase database;
	String company_name,person_name,My_type,default_com_code,
		my_profile;
	float balance_amount;
	String title_name,type_name;
	List<ProfileHelper> myProfileHelpers;
	List<LoginHelper> loginHelpers;
	Typeface text_typf;
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		 checker = new ValidatorChecker(getActivity());
		 	status = checker.status();
		 	// Status 1 uses the plain layout, and status 0 uses the layout with a banner AdView.
		 	if(status==1){
		rootView = inflater.inflate(R.layout.profile,
				container, false);}
		 	else if(status==0)
		 	{
		 		  rootView = inflater.inflate(R.layout.ads_profile,
		 				container, false);
		 		 AdView adView = (AdView)rootView.findViewById(R.id.adView);
		 		   AdRequest adRequest = new AdRequest.Builder()
		   					    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		   					    .addTestDevice("")
		   					    .build();

		   adView.loadAd(adRequest); 
		 	}
			setMenuVisibility(true);
			// Runs after inflation because it finds the views in rootView; the setTypeface calls
			// below need those fields.
			initVars();
			company.setTypeface(text_typf);
			name.setTypeface(text_typf);
			balance.setTypeface(text_typf);
			type.setTypeface(text_typf);
			default_com_code = database.getDefaultComp();
				myProfileHelpers = database.getProfile(new ProfileHelper(default_com_code));
				// With several rows the last one wins. With none, balance_amount stays 0.0 and the
				// balance view shows "0.0".
				for(ProfileHelper h : myProfileHelpers){
					company_name = h.getCompany();
					person_name = h.getName();
					balance_amount = h.getBalance();
					My_type = h.getType();
				}
			company.setText(company_name);
			name.setText(person_name);
			// A float concatenated with a string always shows a decimal part, so 100 shows as
			// "100.0" and 150.5 as "150.5".
			balance.setText(balance_amount+"");
			type.setText(My_type);
			next.setOnClickListener(this);
			refresh.setOnClickListener(this);
			
	return rootView;
			
			
		}

	private void initVars() {
		 company = (TextView) rootView.findViewById(R.id.prof_comp_name);
		 name = (TextView) rootView.findViewById(R.id.prof_person_name);
		 balance = (TextView) rootView.findViewById(R.id.prof_balance);
		 type = (TextView) rootView.findViewById(R.id.prof_type);
		 next = (Button) rootView.findViewById(R.id.prof_next);
		 refresh = (Button) rootView.findViewById(R.id.prof_refresh);
		 text_typf = Typeface.createFromAsset 
					(getActivity().getAssets(),"Qlassik_TB.ttf");
		 database = new MyRechargeDatabase(getActivity());
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.prof_next:
			intent = new Intent(getActivity(),MainActivity.class);
			// If MainActivity is already in the task, the activities above it are closed instead
			// of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
					break;
		case R.id.prof_refresh:
			// Uses the last login row for the company; with no rows, all three values passed to
			// MyLoginChecker are null.
			loginHelpers = database.getLogin(default_com_code);
			String user_name = null,user_pin = null,user_password = null;
			for(LoginHelper helper : loginHelpers){
				user_name = helper.getUser_name();
				user_pin = helper.getPin();
				user_password = helper.getPassword();
			}
			new MyLoginChecker(getActivity()).execute(user_name,user_pin,user_password,"0");
			
			break;
			}
	}

}
