package com.lanbefen.milansoft.roborecharge.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class HelpFragment extends Fragment {
	View rootView;
	MyRechargeDatabase database;
	List<CompanyHelper> my_helper;
	WebSettings settings;
	String url, def_code;

	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.robo_help, container, false);

		initVars();

		MyAnimations animations = new MyAnimations();
		animations.inFromRightAnimation();

		def_code = database.getDefaultComp();
		my_helper = database.getCompanyInfo(def_code);
		// When several company rows come back, only the last row's help link ends up in url.
		for (CompanyHelper companyHelper : my_helper) {
			url = "https://" + companyHelper.getCom_help_link();
		}

		webView.loadUrl(url);
		settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		return rootView;
	}

	private void initVars() {
		webView = (WebView) rootView.findViewById(R.id.help_web);
		// The database helper is built on the application context rather than the activity.
		database = new MyRechargeDatabase(getActivity().getApplicationContext());

	}

}
