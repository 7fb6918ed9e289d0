package com.lanbefen.rechargeapp;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;

import java.util.List;

public class Help extends AppCompatActivity {

	WebView webView;
	MyRechargeDatabase database;
	String url,def_code;
	WebSettings settings;
	List<CompanyHelper> my_helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.robo_help);
		
		initVars();
		new MyAnimations().inFromRightAnimation();
		def_code=database.getDefaultComp();
		my_helper = database.getCompanyInfo(def_code);
		// When several company rows come back, the loop keeps overwriting url, so the last row's
		// help link is the one loaded.
		for(CompanyHelper helper : my_helper){
			url = "https://"+helper.getCom_help_link();
		}
		
		webView.loadUrl(url);
		
		//Declaring WebSettings object
		settings = webView.getSettings();
		
		//Allowing to get zoom control
		settings.setBuiltInZoomControls(true);
		
		//Allowing to support of javaScript
		settings.setJavaScriptEnabled(true);
	}

	private void initVars() {
		webView = (WebView) findViewById(R.id.help_web);
		database = new MyRechargeDatabase(this);
	}
}
