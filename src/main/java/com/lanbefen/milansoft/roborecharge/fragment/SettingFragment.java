/*
 * Runs the settings screen. It chooses a layout with or without a banner ad from
 * ValidatorChecker's status, then binds five buttons and loads state for the default company. That
 * state is the company name and auth code from its company rows and the preference mode (my_mode)
 * from its preference rows, each taken from the last row. The company, channel and design buttons
 * each open their own activity. The password button first checks for a saved login using the
 * checker that matches my_mode. If there is no login, it shows a StatusDialog whose button opens
 * Login. The history button opens a single-choice dialog that stores how many records to keep.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.ChangeChannel;
import com.lanbefen.milansoft.roborecharge.ChangeCompany;
import com.lanbefen.milansoft.roborecharge.ChangePassword;
import com.lanbefen.milansoft.roborecharge.DesignManager;
import com.lanbefen.milansoft.roborecharge.Login;
import com.lanbefen.milansoft.roborecharge.helper.CheckGtalkLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckInternetConnection;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.StatusDialog;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener {

	Button change_pass, change_channel, history_duration, change_company,design_manager;
	Intent intent;
	MyRechargeDatabase database;
	String def_com, my_mode, auth_code, title_name,comp_name,comp_logopath,
			error_message = "Error in refreshing the company data..";
	CheckInternetConnection checkInternetConnection;
	List<PreferenceHelper> my_Preference;
	List<CompanyHelper> my_info;
	CheckLoginDetails checkLoginDetails;
	CheckGtalkLoginDetails checkGtalkLoginDetails;
	/**
	 * clickListener does nothing when its button is pressed; loginListener opens the Login
	 * activity.
	 */
	StatusDialog.myOnClickListener clickListener,loginListener;
	Typeface  btn_type;
	ValidatorChecker checker;
	int status;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes your main layout as the input for this fragment's layout
		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		// Status 1 inflates the plain layout. Status 0 inflates the ad layout and loads a banner
		// into its AdView.
		if (status == 1) {
			rootView = inflater.inflate(R.layout.setting_fragment, container,
					false);
		} else if (status == 0) {
			rootView = inflater.inflate(R.layout.ads_setting_fragment,
					container, false);
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();

			adView.loadAd(adRequest);
		}

		setMenuVisibility(true);
		// Must follow inflation, since it finds the buttons in rootView and creates the database
		// and login checkers used by onClick.
		initVars();
		change_pass.setTypeface(btn_type);
		change_channel.setTypeface(btn_type);
		change_company.setTypeface(btn_type);
		design_manager.setTypeface(btn_type);
		history_duration.setTypeface(btn_type);
		// def_com is read here and used again by onClick and showNumberPicker for all lookups and
		// for the history update.
		def_com = database.getDefaultComp();
		my_info = database.getCompanyInfo(def_com);
		// With several company rows, the last row's name and auth code are kept.
		for (CompanyHelper h : my_info) {
			title_name = h.getCom_name();
			auth_code = h.getCom_auth();
		}
		my_Preference = database.getPref(def_com);
		// my_mode ends up as the last preference row's value. onClick compares it against "web",
		// "sms" and "gtalk".
		for (PreferenceHelper p : my_Preference) {
			my_mode = p.getPref();
		}
		clickListener = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {
			}

		};
		loginListener = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {
				intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
			}

		};
		change_pass.setOnClickListener(this);
		change_channel.setOnClickListener(this);
		change_company.setOnClickListener(this);
		design_manager.setOnClickListener(this);
		history_duration.setOnClickListener(this);

		return rootView;
	}

	private void initVars() {
		checkInternetConnection = new CheckInternetConnection(getActivity());
		change_company = (Button) rootView
				.findViewById(R.id.sett_change_comp_btn);
		change_channel = (Button) rootView
				.findViewById(R.id.sett_change_channel_btn);
		change_pass = (Button) rootView.findViewById(R.id.sett_change_pass_btn);
		checkGtalkLoginDetails = new CheckGtalkLoginDetails(getActivity());
		history_duration = (Button) rootView.findViewById(R.id.sett_history_btn);
		database = new MyRechargeDatabase(getActivity());
		btn_type = Typeface.createFromAsset(getActivity().getAssets(),
				"entsani.ttf");
		checkLoginDetails = new CheckLoginDetails(getActivity());
		design_manager = (Button) rootView.findViewById(R.id.sett_design_btn);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sett_change_comp_btn:
			intent = new Intent(getActivity(), ChangeCompany.class);
			startActivity(intent);
			break;
		case R.id.sett_change_pass_btn:
			// "web" and "sms" share the ordinary login check, and "gtalk" uses its own check. For
			// any other mode value the button does nothing.
			if (my_mode.equals("web") || my_mode.equals("sms")) {
				if (checkLoginDetails.checkLogin()) {
					intent = new Intent(getActivity(), ChangePassword.class);
					startActivity(intent);
				} else if (!checkLoginDetails.checkLogin()) {
					// The dialog is built with loginListener, so its button takes the user to
					// Login.
					StatusDialog dialog = new StatusDialog(getActivity(),
							loginListener, "No user login here");
					dialog.show();
				}
			} else if (my_mode.equals("gtalk")) {
				if (checkGtalkLoginDetails.checkGtalkLogin()) {
					intent = new Intent(getActivity(), ChangePassword.class);
					startActivity(intent);
				} else if (!checkGtalkLoginDetails.checkGtalkLogin()) {
					StatusDialog dialog = new StatusDialog(getActivity(),
							loginListener, "No user login here");
					dialog.show();
				}
			}
			break;
		case R.id.sett_change_channel_btn:
			intent = new Intent(getActivity(), ChangeChannel.class);
			startActivity(intent);
			break;
		case R.id.sett_history_btn:
			showNumberPicker();
			break;
		case R.id.sett_design_btn:
			intent = new Intent(getActivity(), DesignManager.class);
			startActivity(intent);
			break;
		}
	}

	private void showNumberPicker() {
		// Only these five record counts can be chosen. The chosen string is parsed as an int when
		// saved.
		final String[] myList = { "10", "50", "100", "250", "500" };
		int days = 0, pos = 0;
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		List<Status_Validator_Helper> current_history_duration = database
				.getValidationStatus(def_com);
		// The stored history duration comes from the last validation row for the company; with no
		// rows it stays 0.
		for (Status_Validator_Helper h : current_history_duration)
			days = h.getHistory_duration();
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("No of record saved");
		// Finds the list entry equal to the stored count to preselect it. For example, 250 gives
		// position 3. A value not in the list leaves position 0, so "10" shows as checked.
		for (int i = 0; i < myList.length; i++) {
			if (myList[i].equals(days + "")) {
				pos = i;
			}
		}
		// Pressing back closes the dialog without saving anything.
		builderSingle.setCancelable(true);
		builderSingle.setSingleChoiceItems(myList, pos,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tapping an item saves it right away. For example, which = 2 stores 100
						// for def_com and then closes the dialog.
						int key = Integer.parseInt(myList[which]);
						database.updateHistoryDays(def_com, key);
						dialog.dismiss();
					}
				});
		AlertDialog alert = builderSingle.create();
		alert.show();
	}
}
