/*
 * Collects a DTH number, an amount and an operator, validates them, and sends a recharge request
 * built from the default company's recharge link. On creation, ValidatorChecker's status picks the
 * ad or plain layout. The spinner is then filled with operators of type 2, and the contact button
 * is shown only when the company's validation row allows it. Choosing an operator sets key and
 * my_keyword, which the recharge button requires. The contact button and onActivityResult pass
 * contact picking and its result to ContactFetcherAndSetter.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ContactFetcherAndSetter;
import com.lanbefen.milansoft.roborecharge.helper.MyRechargePerformer;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class DTH_Recharge_Fragment extends SherlockFragment implements View.OnClickListener , AdapterView.OnItemSelectedListener { 
	View rootView;
	EditText edt_dth_no, amount;
	Button dth_recharge, dth_cancel;
	
	Typeface txt_type, btn_type, edt_type;
	MyRechargeDatabase database;
	/**
	 * key holds the selected operator name; error holds the message toasted when validation fails.
	 */
	String defName, def_comp, my_mode, key = null, error;
	List<PreferenceHelper> my_Pref;
	List<String> dthOperator;
	ArrayAdapter<String> adapter;
	Spinner dthRecharge;
	/**
	 * FLAG is 1 when input is accepted and 0 otherwise; btn_status holds the contact-button value
	 * from the validation table.
	 */
	int FLAG, my_rs, btn_status, balance;
	String my_keyword = null;
	ValidatorChecker checker;
	int status;
	List<Status_Validator_Helper> status_Validator_Helpers;
	
	ImageButton add_contact;
	ContactFetcherAndSetter contactFetcherAndSetter;
	/**
	 * onActivityResult passes results arriving under this request code to contactFetcherAndSetter.
	 */
	public static final int PICK_CONTACT = 1001;
	
	int DTH_FLAG=1;

	List<CompanyHelper> my_url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		checker=new ValidatorChecker(getActivity());
		status=checker.status();
		if (status==1) {
			rootView = inflater.inflate(R.layout.dth_recharge_now,
					container, false);
		}
		else if (status==0) {
			rootView = inflater.inflate(R.layout.ads_dth_recharge_now,
					container, false);
			
			//start ads
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			adView.loadAd(adRequest);
		}
		setMenuVisibility(true);

		initVars();

		dth_recharge.setTypeface(btn_type);
		dth_cancel.setTypeface(btn_type);
		edt_dth_no.setTypeface(edt_type);
		amount.setTypeface(edt_type);
		
		
		// The default company code chosen here scopes the validation row, the operator list,
		// keyword lookups and the recharge link.
		def_comp=database.getDefaultComp();
		status_Validator_Helpers=database.getValidationStatus(def_comp);
		// The last row's contact-button value is kept; with no rows btn_status stays 0, so the
		// button is hidden.
		for (Status_Validator_Helper status_Validator : status_Validator_Helpers) {
			btn_status=status_Validator.getContact_button();
		}

		if (btn_status==1) {
			add_contact.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			add_contact.setVisibility(View.INVISIBLE);
		}
		loadSpinnerDth();

		dth_recharge.setOnClickListener(this);
		dth_cancel.setOnClickListener(this);
		dthRecharge.setOnItemSelectedListener(this);
		add_contact.setOnClickListener(this);

		return rootView;
	}

	private void loadSpinnerDth() {
		dthOperator = database.fetchMobileOperator(2, def_comp);
	    // The placeholder at index 0 shifts every operator up by one, so spinner position pos maps
	    // straight to dthOperator.get(pos), and position 0 means no operator chosen.
	    dthOperator.add(0, "Choose operator");
			
		adapter = new ArrayAdapter<String>(getActivity(),
				  R.layout.spinner_item,dthOperator);
			dthRecharge.setAdapter(adapter);
		
	}

	private void initVars() {
		edt_dth_no = (EditText) rootView.findViewById(R.id.dth_edt_no);
		amount = (EditText) rootView.findViewById(R.id.dth_edt_amount);
		dth_recharge = (Button) rootView.findViewById(R.id.dth_btn_recharge);
		dth_cancel = (Button) rootView.findViewById(R.id.dth_btn_cancel);
		
		dthRecharge = (Spinner) rootView.findViewById(R.id.recharge_spinner_dth);
		
		 
		
		database = new MyRechargeDatabase(getActivity());

		txt_type = Typeface.createFromAsset(getActivity().getAssets(),
				"Qlassik_TB.ttf");

		btn_type = Typeface.createFromAsset(getActivity().getAssets(),
				"entsani.ttf");
		
		edt_type = Typeface.createFromAsset(getActivity().getAssets(),
				"Qlassik_TB.ttf");
		
		add_contact=(ImageButton) rootView.findViewById(R.id.dth_add_contact);
		
		// Bound to the id of the DTH number field.
		contactFetcherAndSetter=new ContactFetcherAndSetter(getActivity(),R.id.dth_edt_no);

	}

	@Override
	public void onClick(View v) {
		
		// Shake animation played on whichever input field fails validation.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		
		switch (v.getId()) { 
		
		case R.id.dth_add_contact:
			contactFetcherAndSetter.diaplyaContact();
			break;
		// Checks run in the order number, amount, operator, and the first failure sets error; FLAG
		// set earlier by onItemSelected is overwritten here.
		case R.id.dth_btn_recharge:
			// recharge button logic implement here
			 
			 if (edt_dth_no.getText().toString().length() == 0) { 
				 edt_dth_no.startAnimation(animation);
					error = "inavlid dth no";
					FLAG = 0;}
		  
			else if (amount.getText().toString().length() == 0) {
				amount.startAnimation(animation);
				error = "invalid amount";
				FLAG = 0;
			} else if (my_keyword == null) {
				error = "choose operator";
				FLAG = 0;
			}
			else {
				
				FLAG = 1;
			}

			Log.d("FLAG", Integer.toString(FLAG));
			if (FLAG == 0) {
				Toast.makeText(getActivity().getApplicationContext(),
						error, Toast.LENGTH_LONG).show();
			} else {
				String base_url = null;
				String recharge_link = null;
				
				// Company info is re-read on every recharge, and the last row returned supplies
				// the base URL and the recharge link.
				my_url=database.getCompanyInfo(def_comp);
				for (CompanyHelper companyHelper : my_url) {
					 base_url=companyHelper.getCom_url();
					 recharge_link=companyHelper.getCom_recharge_link();
				}

				
				// %K%, %P% and %A% in the recharge link become the keyword, the number and the
				// amount; only the number and amount go through Uri.encode. For example, number
				// 123 and amount 50 turn "p=%P%&a=%A%" into "p=123&a=50".
				String final_url = "https://"+base_url+recharge_link.replace("%K%", my_keyword).replace("%P%", Uri.encode(edt_dth_no.getText().toString())).replace("%A%", Uri.encode(amount.getText().toString()));
				
			

				MyRechargePerformer performer = new MyRechargePerformer(
						getActivity());
				// Besides the URL it passes the raw number, the amount, the operator name, the
				// keyword, DTH_FLAG and the resource ids of the three inputs, all as strings.
				performer.execute(final_url, edt_dth_no.getText().toString(),
						amount.getText().toString(), key, my_keyword,
						Integer.toString(DTH_FLAG), Integer.toString(R.id.dth_edt_no),
						Integer.toString(R.id.dth_edt_amount),
						Integer.toString(R.id.recharge_spinner_dth));
			}

			break;

		case R.id.dth_btn_cancel:
			// cancel button logic implement here
			edt_dth_no.setText("");
			amount.setText("");
			// Moving back to position 0 makes onItemSelected clear my_keyword when the position
			// changes, so the next recharge needs a fresh operator choice.
			dthRecharge.setSelection(0);
			edt_dth_no.setFocusable(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		
		
		// Any position other than the placeholder resolves the operator name to its keyword for
		// the default company.
		if (pos!=0) {
			key = dthOperator.get(pos);
			my_keyword = database.getKeyword(key,def_comp);
			FLAG=1;
		}
		else {
			FLAG=0;
			error="choose operator";
			my_keyword=null;
		}
		
		 
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// my_keyword is left as it is here, and the recharge check tests my_keyword alone.
		FLAG=0;
		error="choose operator";

		
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		 
		android.util.Log.d("START", "success");
        super.onActivityResult(reqCode, resultCode, data);
        
        switch (reqCode) {
		case PICK_CONTACT:
			
			
			// Results other than RESULT_OK under this code are ignored.
			if (resultCode==getActivity().RESULT_OK) {
				contactFetcherAndSetter.setData(data);
				
				
			}
			break;

		default:
			break;
		}
	}
	
	
}
