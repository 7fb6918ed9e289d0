/*
 * Shows the default company's contact details from the local database, its logo and the app's
 * version, with a button that calls the company helpline. onCreateView first inflates the layout.
 * initVars then binds the views and opens the database, and only after that is the default company
 * code read. Both getCompanyMyInfo and the logo lookup need that code. The helpline built in
 * getCompanyMyInfo is kept in a field, so onClick can reuse it for the tel: URI without another
 * database read.
 */
package com.lanbefen.rechargeapp.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ImageFetcher;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class AboutUsFragment extends Fragment implements View.OnClickListener{
	View rootView;
	Typeface btn_tyf,edt_tyf;
	String def_code;
	String name,helpline,email,version_name,url;
	Button call_us;
	List<CompanyHelper>my_com_info;
	MyRechargeDatabase database;
	ImageFetcher fetcher;
	ImageView imageView;
	TextView com_name,com_email,com_contact,version,comp_url;
	ValidatorChecker checker;
	int status,var;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		checker=new ValidatorChecker(getActivity());
		rootView=inflater.inflate(R.layout.about_us,container,false);
		// The ad banner is requested only when the checker reports 0; the same layout is used
		// either way.
		status=checker.status();
		if(status==0)
		{
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
		    adView.loadAd(adRequest);
		}
		setMenuVisibility(true);
		// initVars must run before the next line, since it creates the database and binds every
		// view that later steps fill in; rootView must already be inflated for its findViewById
		// calls.
		initVars();
		def_code=database.getDefaultComp();
		getCompanyMyInfo();
		try 
		{
			 // If the package lookup throws, version_name stays null and the label reads "App
			 // version: null".
			 version_name=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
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
		my_com_info=database.getCompanyInfo(def_code);
		// Each row overwrites the fields, so with several rows the last one wins; with no rows the
		// fields stay null and the labels show "null" after their prefixes.
		for(CompanyHelper i:my_com_info)
		{
			name=i.getCom_name();
			helpline=i.getCom_helpline();
			// replace a leading trunk zero with the country code
			if(helpline.charAt(0)=='0')
			{
				helpline=helpline.substring(1);
				
			}
			// Example: "0441234567" loses its zero and becomes "+91441234567"; a number without a
			// leading zero only gets the prefix.
			helpline="+91"+helpline;
			email=i.getCom_email();
			url=i.getCom_url();
		}
	}

	private void initVars() {
		database=new MyRechargeDatabase(getActivity());
		com_name=(TextView)rootView.findViewById(R.id.comp_name);
		com_email=(TextView)rootView.findViewById(R.id.about_email);
		com_contact=(TextView)rootView.findViewById(R.id.about_contact_no);
		version=(TextView)rootView.findViewById(R.id.about_version);
		btn_tyf=Typeface.createFromAsset(getActivity().getAssets(), "entsani.ttf");
		edt_tyf=Typeface.createFromAsset(getActivity().getAssets(), "Qlassik_TB.ttf");
		call_us=(Button)rootView.findViewById(R.id.btn_call_us);
		comp_url=(TextView)rootView.findViewById(R.id.about_url);
		imageView=(ImageView)rootView.findViewById(R.id.logo_about);
		fetcher=new ImageFetcher(getActivity());
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btn_call_us:
			
			// without the call-phone permission granted at run time, the dialer opens with the number
			Intent callIntent = new Intent(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
			
			// helpline was prepared in getCompanyMyInfo during onCreateView, so it already carries
			// the +91 prefix, e.g. "tel:+91441234567".
			callIntent.setData(Uri.parse("tel:" +helpline ));
			startActivity(callIntent);
			break;

		default:
			break;
		}
	}

}
