/*
 * Shows the default company's help page in a WebView, building the address from the help link
 * stored in the company's MyRechargeDatabase row, and enables zoom controls and JavaScript on the
 * view.
 */
package com.lanbefen.milansoft.roborecharge;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class Help extends SherlockActivity {

	WebView webView;
	WebSettings settings;
	String url;
	String def_code;
	MyRechargeDatabase database;
	List<CompanyHelper> my_helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.robo_help);
		initVars();
		MyAnimations animations = new MyAnimations();
		animations.inFromRightAnimation();
		def_code=database.getDefaultComp();
		my_helper=database.getCompanyInfo(def_code);
		for(CompanyHelper helper:my_helper)
		{
			url="https://"+helper.getCom_help_link();
		}
		webView.loadUrl(url);
		settings=webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
	}

	/**
	 * Called after setContentView so that the WebView lookup finds the view in robo_help.
	 */
	private void initVars() {
		webView=(WebView) findViewById(R.id.help_web);
		database=new MyRechargeDatabase(this);

	}
}
