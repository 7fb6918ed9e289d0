/*
 * Builds the mobile recharge form. onCreateView picks a plain or banner-ad layout from
 * ValidatorChecker's status. It then binds the views, reads the default company code and fills the
 * operator spinner with that company's operators. Picking an operator stores its keyword, which
 * the recharge button needs. The button checks the number, amount and operator in turn, then fills
 * the company's stored link template and passes the URL and form values to MyRechargePerformer.
 * def_com, my_keyword and key are set in onCreateView and onItemSelected and read later by
 * onClick.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class MobileRechargeFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	String title_NAME;
	String def_com,my_keyword,key;
	Button recharge_btn,cancel_btn;
	EditText mobi,amnt;
	List<String> my_operator;
	Spinner spinner;
	List<CompanyHelper> my_url;
	MyRechargeDatabase database;
	String error = null;
	String my_mode;
	int FLAG,status;
	ValidatorChecker checker;
	Typeface btn_type,edt_type,txt_type;
	String amount_rs;
	View rootView;
	int MY_FLAG_BALANCE = 1;
	int balance;
	ContactFetcherAndSetter rechargeContactGetter;
	public static final int PICK_CONTACT = 1001;
	ImageButton add_contact;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		 checker = new ValidatorChecker(getActivity());
		 status = checker.status();
		// Takes your main layout as the input for this fragment's layout
	if(status==1){
		rootView = inflater.inflate(R.layout.mobile_recharge,
				container, false);}
		else if(status==0)
		{
			// Status 0 uses the layout that holds an AdView and starts a banner request for it.
			rootView = inflater.inflate(R.layout.ads_mobile_recharge,
					container, false);
			 AdView adView = (AdView)rootView.findViewById(R.id.adView);
			   AdRequest adRequest = new AdRequest.Builder()
			   					    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			   					    .addTestDevice("")
			   					    .build();

			   adView.loadAd(adRequest);
		}
	setMenuVisibility(true);
	// Must run after a layout is inflated, because it looks up every view in rootView; the
	// typeface and listener calls below rely on the fields it sets.
	initVars();
	recharge_btn.setTypeface(btn_type);
	cancel_btn.setTypeface(btn_type);
	mobi.setTypeface(edt_type);
	amnt.setTypeface(edt_type);
	// def_com must be set before loadSpinner, which reads the operator list for this company code.
	def_com = database.getDefaultComp();
	loadSpinner();
	recharge_btn.setOnClickListener(this);
	cancel_btn.setOnClickListener(this);
	spinner.setOnItemSelectedListener(this);
	add_contact.setOnClickListener(this);
	return rootView;}

	/**
	 * Opens its own local MyRechargeDatabase instead of using the field.
	 */
	private void loadSpinner() {
		MyRechargeDatabase database = new MyRechargeDatabase(getActivity());
		my_operator = database.fetchMobileOperator(1, def_com);
		// Putting the placeholder at index 0 keeps spinner positions equal to list indexes, so
		// onItemSelected can read my_operator.get(pos) directly and treat position 0 as no choice.
		my_operator.add(0, "Choose operator");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item, my_operator);
		spinner.setAdapter(adapter);
	}

	private void initVars() {
		recharge_btn = (Button) rootView.findViewById(R.id.btn_yes_recharge);
		cancel_btn = (Button) rootView.findViewById(R.id.btn_cancel_recharge);
		spinner = (Spinner) rootView.findViewById(R.id.recharge_spinner);
		mobi = (EditText) rootView.findViewById(R.id.edt_mobile_no);
		amnt = (EditText) rootView.findViewById(R.id.edtmobi__amount);
		database = new MyRechargeDatabase(getActivity());
		btn_type = Typeface.createFromAsset 
				(getActivity().getAssets(),"entsani.ttf");	
		edt_type = Typeface.createFromAsset 
				(getActivity().getAssets(),"Qlassik_TB.ttf");
		txt_type = Typeface.createFromAsset 
				(getActivity().getAssets(),"Qlassik_TB.ttf");
		add_contact = (ImageButton) rootView.findViewById(R.id.mobi_contact_add);
		rechargeContactGetter = new ContactFetcherAndSetter(getActivity(),R.id.edt_mobile_no);
	}

	@Override
	public void onClick(View v) {
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		switch(v.getId()){
		case R.id.mobi_contact_add:
			rechargeContactGetter.diaplyaContact();
			break;
		case R.id.btn_yes_recharge:
			// The number must be exactly 10 characters, so an empty field fails as well. Checks
			// run in order and only the first failure sets error.
			if(mobi.getText().toString().length()==0||
			mobi.getText().toString().length()!=10){
			   mobi.startAnimation(shake);
			   error="inavlid contact no";
			   FLAG = 0;
			   }
			else if(amnt.getText().toString().length() == 0){
				amnt.startAnimation(shake);
				error="invalid amount";
				FLAG = 0;
			}
			else if(my_keyword==null){
				error="choose operator";
				FLAG = 0;
			}
			else
				FLAG = 1;
			if(FLAG==0){
				Toast.makeText(getActivity().getApplicationContext(), error,
						Toast.LENGTH_LONG).show();
			}
			else{
			String base_link = null,recharge_link = null;
			my_url = database.getCompanyInfo(def_com);
			// If the company has several rows, the values from the last row are used.
			for(CompanyHelper h : my_url){
				base_link = h.getCom_url();
				recharge_link = h.getCom_recharge_link();
			}
			amount_rs = amnt.getText().toString();
			String final_url = "https://"+base_link+recharge_link.replace("%K%", my_keyword).replace("%P%",Uri.encode(mobi.getText().toString())).replace("%A%",Uri.encode(amnt.getText().toString()));
			// the last three arguments are resource ids passed as strings
			new MyRechargePerformer(getActivity()).execute(final_url,
			mobi.getText().toString(), amnt.getText().toString(),key, my_keyword,"1",R.id.edt_mobile_no+"",R.id.edtmobi__amount+"",R.id.recharge_spinner+"");			}
			break;
		// Resets the form and moves the spinner back to the placeholder. When that changes the
		// selection, onItemSelected sets my_keyword back to null.
		case R.id.btn_cancel_recharge:
			mobi.setText("");
			amnt.setText("");
			spinner.setSelection(0);
			mobi.setFocusable(true);
			break;
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		// Position 0 is the placeholder, so the operator choice is cleared.
		if(pos==0){
			error="choose operator";
			FLAG = 0;
			my_keyword = null;}
		else{
			// Keeps the operator name in key, which onClick passes on, and looks up its keyword
			// for the current company.
			key = my_operator.get(pos);
			my_keyword = database.getKeyword(key,def_com);
		    FLAG = 1;}

		
	}

	/**
	 * Resets only the error state and leaves my_keyword as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		error="choose operator";
		FLAG = 0;
	
	} 
 
}
