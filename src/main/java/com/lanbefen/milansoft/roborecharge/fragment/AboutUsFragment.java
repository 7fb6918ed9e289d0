/*
 * Shows the contact details of the default company stored in the local database, with its logo,
 * the app version and a button that dials its helpline. onCreateView picks a plain or ad-carrying
 * layout from the validator status, binds views in initVars, reads the default company code, loads
 * that company's fields into string fields through getCompanyMyInfo and then writes them into the
 * views. The click handler reuses the helpline string prepared there.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ImageFetcher;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class AboutUsFragment extends Fragment implements OnClickListener{

    View rootView;
    TextView com_name;
    TextView com_contact;
    TextView com_email;
    Typeface btn_tyf,edt_tyf;
    MyRechargeDatabase database;
    TextView version;
    TextView comp_url;
    Button call_us;
    List<CompanyHelper> my_com_info;
    String helpline;
    String email;
    String version_name;
    String def_code;
    String name;
    String url;
    ValidatorChecker checker;
	ImageFetcher fetcher;
	ImageView imageView;
	int status;
	int var;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		// Status 1 uses the ad-free layout and status 0 the one with a banner; everything below
		// looks views up in rootView, so it has to be inflated here first.
		if(status == 1){
		 rootView = inflater.inflate(R.layout.about_us, container, false);
		}
		else if(status == 0){
		rootView = inflater.inflate(R.layout.ads_about_us, container, false);
		  
		  AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		  AdRequest adRequest = new AdRequest.Builder()
		  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		  .addTestDevice("")
		  .build();

		mAdView.loadAd(adRequest);
		}
        this.setMenuVisibility(true);
        initVars();
        // initVars must already have run, since it creates the database used here; def_code must
        // be set before getCompanyMyInfo and the logo lookup read it.
        def_code = database.getDefaultComp();
        getCompanyMyInfo();
        try {
        	// If the package cannot be found the exception is only logged, version_name keeps its
        	// previous value (null on first creation), and the label then reads "App version:
        	// null".
        	version_name = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        	
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        imageView.setImageDrawable(fetcher.getImageDrawable(def_code));
        com_name.setTypeface(btn_tyf);
        com_email.setTypeface(edt_tyf);
        com_contact.setTypeface(edt_tyf);
        version.setTypeface(edt_tyf);
        com_name.setText(name);
   		com_contact.setText("Helpline :"+helpline);
   		com_email.setText("Email : "+email);
   		version.setText("App version: "+version_name);
   		comp_url.setText("URL : "+url);
        call_us.setTypeface(edt_tyf);
        comp_url.setTypeface(edt_tyf);
        call_us.setOnClickListener(this);
        return rootView;
}
	
	private void getCompanyMyInfo() {
		my_com_info = database.getCompanyInfo(def_code);
    	// Each matching record overwrites the fields, so with several records the last one wins;
    	// with none, the fields keep their earlier values and on first creation the prefixed
    	// labels show null.
    	for(CompanyHelper cn : my_com_info){
    		name = cn.getCom_name();
    		helpline = cn.getCom_helpline();
    		// drop the leading trunk zero before adding the country code
    		if(helpline.charAt(0) =='0'){
    			helpline = helpline.substring(1);
    		}
    		helpline = "+91" + helpline;
    		email = cn.getCom_email();
    		url = cn.getCom_url();
    	}
	}

	private void initVars() {
        database = new MyRechargeDatabase(getActivity());
        com_name = (TextView)rootView.findViewById(R.id.comp_name);
        com_email = (TextView)rootView.findViewById(R.id.about_email);
        com_contact = (TextView)rootView.findViewById(R.id.about_contact_no);
        version = (TextView)rootView.findViewById(R.id.about_version);
        btn_tyf = Typeface.createFromAsset(getActivity().getAssets(),"entsani.ttf");
        edt_tyf = Typeface.createFromAsset(getActivity().getAssets(),"Qlassik_TB.ttf");
        call_us = (Button)rootView.findViewById(R.id.btn_call_us);
        comp_url = (TextView)rootView.findViewById(R.id.about_url);
        imageView = (ImageView)rootView.findViewById(R.id.logo_about);
    	fetcher = new ImageFetcher(getActivity());
    	
}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_call_us:
			// ACTION_CALL dials immediately using the +91-prefixed helpline built in
			// getCompanyMyInfo; the platform requires the call-phone permission for this intent.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
        	callIntent.setData(Uri.parse ("tel:"+helpline));
        	startActivity(callIntent);
			break;
		}
	}
}
