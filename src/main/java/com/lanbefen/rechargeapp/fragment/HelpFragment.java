package com.lanbefen.rechargeapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;

import java.util.List;

public class HelpFragment extends Fragment {
	List<CompanyHelper>my_helper;
	String def_code,url;
	WebView webView;
	MyRechargeDatabase database;
	View rootView;
	WebSettings settings;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.robo_help, container, false);
		
		initVars();
		
		MyAnimations myAnimations = new MyAnimations();
		myAnimations.inFromRightAnimation();
		
		
		def_code = database.getDefaultComp();
		my_helper = database.getCompanyInfo(def_code);
		// The last company row wins; with no rows url stays null when it is passed to loadUrl.
		for (CompanyHelper helper : my_helper){
		url="https://"+ helper.getCom_help_link();			
		}
		webView.loadUrl(url);
		settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		
		
		
		return rootView;
	}

	private void initVars() {
		webView = (WebView)rootView.findViewById(R.id.help_web);
		// Opens the database with the application context rather than the activity itself.
		database = new MyRechargeDatabase(getActivity().getApplicationContext());
	}
	
	
	
	
}
