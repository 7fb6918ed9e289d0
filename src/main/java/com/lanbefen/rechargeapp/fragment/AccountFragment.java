/*
 * Offers account actions for the default company: balance, statement, announcement, complaint and
 * PIN change, each sent as an HTTPS request through MyRechargePerformer. onCreateView picks a
 * layout from the checker's status and binds the buttons in initVars. It then loads base_url,
 * balance_link and complain_link from the company row. onClick either builds a URL by text
 * substitution into balance_link or opens one shared input dialog, and my_id tells that dialog
 * which form to show. Spaces become %20 only after substitution, so inserted text is encoded too.
 */
package com.lanbefen.rechargeapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.CheckInternetConnection;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.MyRechargePerformer;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class AccountFragment extends Fragment implements View.OnClickListener {
	View rootView;
	String title_name;
	Button check_balance, statement, announcement, change_pin, complain;
	MyRechargeDatabase database;
	List<CompanyHelper> my_url;
	List<PreferenceHelper> pref;
	/**
	 * Filled from the company row in onCreateView; my_use_url and my_comp_url hold the most
	 * recently built request URL.
	 */
	String base_url, balance_link, complain_link,my_use_url,my_comp_url;
	String def_code;
	Typeface typef;
	ValidatorChecker checker;
	/**
	 * my_id is set by onClick just before showMyDialog and is read again when the dialog button is
	 * pressed: 1 selects the complaint form, 2 the PIN change form.
	 */
	int status,my_id;
	CheckInternetConnection checkInternetConnection;
	CheckLoginDetails checkLoginDetails;
	Intent intent;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		// Status 1 inflates the plain layout; status 0 inflates the variant holding an AdView and
		// loads an ad into it.
		if (status == 1)
			rootView = inflater.inflate(R.layout.accounts_details_fragment,container, false);
		else if (status == 0)
		{
			rootView = inflater.inflate(R.layout.ads_accounts_details_fragment,container, false);
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
			adView.loadAd(adRequest);
		}
		setMenuVisibility(true);
		// initVars creates the database, so it must run before getDefaultComp on the next line.
		initVars();
		def_code=database.getDefaultComp();
		my_url = database.getCompanyInfo(def_code);
		// With several rows the last row's links are kept.
		for (CompanyHelper i : my_url) {
			base_url = i.getCom_url();
			balance_link = i.getCom_balance_link();
			complain_link=i.getCom_complain_link();
		}
		pref=database.getPref(def_code);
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

	private void initVars()
	{
		check_balance = (Button) rootView.findViewById(R.id.account_btn_balance);
		statement = (Button) rootView.findViewById(R.id.account_btn_statement);
		announcement =(Button) rootView.findViewById(R.id.account_btn_announcement);
		change_pin = (Button) rootView.findViewById(R.id.account_btn_pin);
		complain = (Button) rootView.findViewById(R.id.account_btn_complain);
		database = new MyRechargeDatabase(getActivity());
		checkInternetConnection=new CheckInternetConnection(getActivity());
		typef = Typeface.createFromAsset(getActivity().getAssets(), "entsani.ttf");
		checkLoginDetails=new CheckLoginDetails(getActivity());
	}
	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) 
		{
		case R.id.account_btn_announcement:
			my_use_url="https://" + base_url + balance_link.replace("BAL %I%","NOTICE")
					.replace(" ", "%20");
			new MyRechargePerformer(getActivity()).execute(my_use_url, null,"NOTICE ", null, null,"5");
			break;

		case R.id.account_btn_balance:
			// The balance request sends balance_link unchanged apart from space encoding.
			my_use_url="https://" + base_url + balance_link.replace(" ", "%20");
			new MyRechargePerformer(getActivity()).execute(my_use_url, null,null, null, null,"3");
			break;
		
		case R.id.account_btn_complain:
			my_id=1;
			showMyDialog();
			break;
			
		case R.id.account_btn_pin:
			my_id=2;
			showMyDialog();
			break;	
		case R.id.account_btn_statement:
			// Only the word BAL is swapped, so any %I% placeholder stays: "api?m=BAL %I%" becomes
			// "api?m=STAT%20%I%".
			my_use_url="https://" + base_url + balance_link.replace("BAL", "STAT").replace(" ", "%20");
			new MyRechargePerformer(getActivity()).execute(my_use_url, null,null, null, null,"6");
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the dialog at run time: two single-line numeric fields, with phone_no placed above
	 * input. The hints, title and button label are chosen by my_id.
	 */
	private void showMyDialog() {
		 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		 builder.setCancelable(true);
		 String btn_name=null;
		 LinearLayout layout=new LinearLayout(getActivity());
		 layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input=new EditText(getActivity());
		input.setSingleLine(true);
		final EditText phone_no=new EditText(getActivity());
		phone_no.setSingleLine(true);
		// Caps phone_no at 10 characters, so the complaint check below, which needs exactly 10,
		// passes only when the field is full.
		phone_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
 		if(my_id==1)
		{
			input.setHint("enter TID here");
			phone_no.setHint("enter phone no");
			phone_no.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			btn_name="Send";
			builder.setTitle("Complain");
		}
		else if(my_id==2)
		{
			input.setHint("enter new pin");
			phone_no.setHint("enter old pin");
			phone_no.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			btn_name="Change";
			builder.setTitle("Change Pin");
		}
		layout.addView(phone_no);
		layout.addView(input);
		builder.setView(layout);
		
		builder.setPositiveButton(btn_name, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String num=null;
						// my_id is read when the button is pressed, not when the dialog was built.
						if(my_id==1)
						{
							String tid=input.getText().toString();
							String phone=phone_no.getText().toString();
							// a TID takes precedence; otherwise a 10-digit phone number is sent with a '#' prefix
							if(tid.length() != 0)
							{
								num=tid;
							}
							else if(phone.length() == 10)
							{
								// %23 is the URL-encoded '#', so phone 9876543210 gives
								// "%239876543210".
								num="%23"+phone;
							}
							
							if(num != null)
							{
								my_comp_url=base_url+complain_link;
								my_comp_url="https://"+my_comp_url.replace(" ", "%20");
								my_comp_url=my_comp_url.replace("%M%",num);
								Log.d("My_URL", my_comp_url);
								String send_text=num+" ";
								new MyRechargePerformer(getActivity()).execute(my_comp_url, null,send_text, null, null,"5");
							}
							else
							{
								Toast.makeText(getActivity().getApplicationContext(), "invalid tid or phone no", Toast.LENGTH_LONG).show();
							}
						}
						else 
							if(my_id==2)
							{
							// In this form phone_no holds the old PIN and input the new one; both
							// must be non-empty before anything is sent.
							String my_pass=phone_no.getText().toString();
								if(phone_no.getText().toString().length() != 0  &&  input.getText().toString().length() != 0 )
								{
									
									my_pass+=" "+input.getText().toString();
								    // Example: old PIN 1234 and new 5678 turn "BAL %I%" into "PASS
								    // 1234 5678", which is then sent as "PASS%201234%205678".
								    my_use_url="https://" + base_url + balance_link.replace("BAL %I%","PASS " + my_pass)
											.replace(" ", "%20");

								    new MyRechargePerformer(getActivity()).execute(my_use_url, null,"PASS ", null, null,"5");
								}
								else
								{
									Toast.makeText(getActivity().getApplicationContext(), "Invalid password", Toast.LENGTH_LONG).show();
								}
							}
					}
				});
		 // Cancel only closes the dialog; nothing is sent.
		 builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		 AlertDialog dialog=builder.create();
		 dialog.show();
	}

}
