/*
 * Builds the settings screen, choosing between two layouts by the value of
 * ValidatorChecker.status() and loading a banner ad in the layout that has one. onCreateView must
 * call initVars before touching any button, since the buttons come from the freshly inflated
 * rootView. It reads the default company from MyRechargeDatabase and keeps its name, auth value
 * and preference mode in fields. onClick uses that mode to pick which login check guards the
 * change-password screen. The history button opens a single-choice dialog whose pick is written
 * back for the same company.
 */
package com.lanbefen.rechargeapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.ChangeChannel;
import com.lanbefen.rechargeapp.ChangeCompany;
import com.lanbefen.rechargeapp.ChangePassword;
import com.lanbefen.rechargeapp.DesignManager;
import com.lanbefen.rechargeapp.Login;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.CheckGtalkLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckInternetConnection;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.StatusDialog;
import com.lanbefen.rechargeapp.helper.StatusDialog.myOnClickListener;
import com.lanbefen.rechargeapp.helper.Status_Validator_Helper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class SettingFragment extends Fragment implements OnClickListener {

	/**
	 * The inflated layout; initVars finds every button inside it, so it must be set before
	 * initVars runs.
	 */
	View rootView;
	Button change_company, change_channel, change_pass, design_manager,
			history_duration;
	Intent intent;

	CheckLoginDetails checkLoginDetails;

	CheckGtalkLoginDetails checkGtalkLoginDetails;

	CheckInternetConnection checkInternetConnection;

	MyRechargeDatabase database;

	/**
	 * Key of the default company; it drives the company, preference and history queries and the
	 * history update.
	 */
	String def_com;

	List<CompanyHelper> my_info;
	List<PreferenceHelper> my_Preference;

	/**
	 * Last preference value read in onCreateView; onClick compares it with "web", "sms" and
	 * "gtalk".
	 */
	String my_mode;

	String auth_code, title_name;

	String error_message = "Error in refreshing the company data..";

	Typeface btn_type;

	/**
	 * loginListener opens the Login screen from a "no user" dialog; clickListener's callback has
	 * an empty body.
	 */
	myOnClickListener loginListener, clickListener;

	ValidatorChecker checker;

	/**
	 * 1 selects the plain layout and 0 the layout that holds an ad view.
	 */
	int status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		checker = new ValidatorChecker(getActivity());

		status = checker.status();

		if (status == 1) {

			rootView = inflater
					.inflate(R.layout.setting_fragment, container, false);
		} else if (status == 0) {

			rootView = inflater.inflate(R.layout.ads_setting_fragment,
					container, false);

			AdView adView = (AdView) rootView.findViewById(R.id.adView);

			// The builder registers test devices before the request is built and loaded into the
			// banner.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("").build();

			adView.loadAd(adRequest);

		}

		setMenuVisibility(true);

		// initVars binds the buttons and creates the database and checkers, which the typeface,
		// query and listener steps below depend on.
		initVars();

		change_pass.setTypeface(btn_type);
		change_channel.setTypeface(btn_type);
		change_company.setTypeface(btn_type);
		design_manager.setTypeface(btn_type);
		history_duration.setTypeface(btn_type);

		def_com = database.getDefaultComp();

		my_info = database.getCompanyInfo(def_com);

		// With several rows the last one wins for title_name and auth_code; with none, both keep
		// their earlier values.
		for (CompanyHelper helper : my_info) {

			title_name = helper.getCom_name();
			auth_code = helper.getCom_auth();

		}

		my_Preference = database.getPref(def_com);

		// If there is no preference row, my_mode stays null, and the change-password button then
		// does nothing.
		for (PreferenceHelper helper : my_Preference) {

			my_mode = helper.getPref();
		}

		clickListener = new myOnClickListener() {

			@Override
			public void onButtonClick() {

			}
		};

		loginListener = new myOnClickListener() {

			@Override
			public void onButtonClick() {

				intent = new Intent(getActivity(), Login.class);
				startActivity(intent);

			}
		};

		// All five buttons share this fragment as listener, and onClick tells them apart by view
		// id.
		change_pass.setOnClickListener(this);
		change_channel.setOnClickListener(this);
		change_company.setOnClickListener(this);
		design_manager.setOnClickListener(this);
		history_duration.setOnClickListener(this);

		return rootView;

	}

	/**
	 * Loads the "entsani.ttf" font from the app assets for the buttons, and builds one database
	 * helper reused by the queries and the history dialog.
	 */
	private void initVars() {

		checkInternetConnection = new CheckInternetConnection(getActivity());

		change_company = (Button) rootView.findViewById(R.id.sett_change_comp_btn);
		change_channel = (Button) rootView.findViewById(R.id.sett_change_channel_btn);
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

		case R.id.sett_change_channel_btn:

			intent = new Intent(getActivity(), ChangeChannel.class);
			startActivity(intent);
			break;

		case R.id.sett_change_pass_btn:

			// Web and sms modes need only a general login row; gtalk mode needs both a gtalk and a
			// general login. Any other mode leaves the click without effect.
			if ("web".equals(my_mode) || "sms".equals(my_mode)) {

				if (checkLoginDetails.checkLogin()) {

					intent = new Intent(getActivity(), ChangePassword.class);
					startActivity(intent);

				} else if (!checkLoginDetails.checkLogin()) {

					new StatusDialog(getActivity(), loginListener,
							"No user logged in").show();
				}
			} else if ("gtalk".equals(my_mode)) {

				if (checkGtalkLoginDetails.checkGtalkLogin()) {

					intent = new Intent(getActivity(), ChangePassword.class);
					startActivity(intent);

				} else if (!checkGtalkLoginDetails.checkGtalkLogin()) {

					new StatusDialog(getActivity(), loginListener,
							"No user login here").show();
				}
			}

			break;

		case R.id.sett_design_btn:
			intent = new Intent(getActivity(), DesignManager.class);
			startActivity(intent);
			break;

		case R.id.sett_history_btn:
			showNumberPicker();
			break;
		}

	}

	/**
	 * Offers five fixed record counts and preselects the stored one, e.g. a stored 100 checks
	 * index 2. A value not in the list, or no row (history_id stays 0), preselects "10".
	 */
	private void showNumberPicker() {

		final String myList[] = new String[] { "10", "50", "100", "250", "500" };
		
		int history_id = 0;
		
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				getActivity());
		
		List<Status_Validator_Helper> my_validation_status = database
				.getValidationStatus(def_com);

		// The last row's value wins when several rows are returned.
		for (Status_Validator_Helper helper : my_validation_status) {

			history_id = helper.getHistory_duration();
		}
		
		myAlertDialog.setIcon(R.drawable.ic_launcher);
		myAlertDialog.setTitle("No of record saved");
		
		int temp = 0;
		
		for (int i = 0; i < myList.length; i++) {

			// Compares as text, so a stored 250 matches the label "250".
			if (myList[i].equals(""+history_id)) {
				
				temp = i;
			}
		}

		myAlertDialog.setCancelable(true);
		// Only a tap saves: the label is parsed, e.g. "50" becomes 50, stored as the history days
		// for def_com, and the dialog closes.
		myAlertDialog.setSingleChoiceItems(myList, temp,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {

						int duration = Integer.parseInt(myList[which]);
						
						database.updateHistoryDays(def_com, duration);
						
						dialog.dismiss();
					
					}
				});
		myAlertDialog.create().show();
	}

}
