/*
 * Lists every saved company with its logo, marks the current default, and lets the user add a
 * company, refresh one, or make the chosen one the default. setListData builds matching arrays of
 * names and company codes for CustomListAdapter and sets company_name to the checked entry.
 * onItemClick updates company_name as the user taps. Every button acts on company_name: refresh
 * passes it to MyRefresher when online, and the default button copies it to selected_com and runs
 * MyChanger. MyChanger stores the new default in the background, then opens MainActivity or Login,
 * depending on whether login details exist for that company's channel.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.adapter.CustomListAdapter;
import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CheckGtalkLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckInternetConnection;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyRefresher;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.StatusDialog;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ChangeCompany extends SherlockActivity implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	MyRechargeDatabase database;

	/**
	 * company_name is the entry the buttons act on; it is null when the list is empty, and both
	 * the refresh and default buttons check for that.
	 */
	String title_name, comp_code, selected_com, def_code, company_name;
	Button add_new, btn_default, btn_refresh;
	Typeface btn_typef;
	CheckInternetConnection checkInternetConnection;
	Intent intent;
	StatusDialog.myOnClickListener clickListener;

	ListView companies;
	List<String> my_comp;
	Dialog optionDialog;
	CustomListAdapter adapter;
	int status;
	ValidatorChecker checker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker = new ValidatorChecker(this);
		status = checker.status();
		if (status == 1) {
			setContentView(R.layout.change_company);

		} else if (status == 0) {
			setContentView(R.layout.ads_change_company);
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			adView.loadAd(adRequest);

		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();

		initVars();
		// def_code must be read before setListData, which uses it to find the entry to check.
		def_code = database.getDefaultComp();
		// Shared by the no-connection dialogs; its callback does nothing, so the dialog only
		// informs.
		clickListener = new StatusDialog.myOnClickListener() {
			@Override
			public void onButtonClick() {
			}
		};
		setListData();

		add_new.setTypeface(btn_typef);
		btn_refresh.setTypeface(btn_typef);
		btn_default.setTypeface(btn_typef);
		add_new.setOnClickListener(this);
		btn_default.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		companies.setOnItemClickListener(this);

	}

	private void setListData() {
		String my_company_name = null;
		int pos = 0;

		companies.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		my_comp = database.getAllCompany();
		// Blank and null names are dropped first so both arrays are sized to the real entries; the
		// null check in the loop below is a second guard.
		my_comp.removeAll(Arrays.asList("", null));
		String[] items = new String[my_comp.size()];
		String[] imagesId = new String[my_comp.size()];

		// The default company's name comes from the last matching row and is matched by name
		// against the list.
		List<CompanyHelper> def_info = database.getCompanyInfo(def_code);
		Iterator<CompanyHelper> iter = def_info.iterator();
		while (iter.hasNext()) {
			CompanyHelper myCompInfo = iter.next();

			my_company_name = myCompInfo.getCom_name();
		}

		for (int i = 0; i < my_comp.size(); i++) {
			if (my_comp.get(i) != null) {
				items[i] = my_comp.get(i);
				// imagesId holds each company's code from getDefCode, index-aligned with items,
				// and both arrays are passed to CustomListAdapter.
				imagesId[i] = database.getDefCode(my_comp.get(i));

			}

		}
		// pos stays 0 when no name matches, so the first entry is checked; with [A, B, C] and
		// default B, pos becomes 1.
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(my_company_name)) {
				pos = i;
			}
		}

		Log.d("POS", String.valueOf(pos));

		adapter = new CustomListAdapter(this, items, imagesId);
		companies.setAdapter(adapter);
		companies.setItemChecked(pos, true);
		// With an empty list, company_name becomes null instead of reading index 0.
		company_name = my_comp.isEmpty() ? null : my_comp.get(pos);
	}

	private void initVars() {
		checkInternetConnection = new CheckInternetConnection(this);
		add_new = (Button) findViewById(R.id.add_new_comp);
		database = new MyRechargeDatabase(this);
		btn_typef = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		btn_default = (Button) findViewById(R.id.default_company);
		btn_refresh = (Button) findViewById(R.id.refresh_company);
		companies = (ListView) findViewById(R.id.list_company);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_comp: {
			// Registration opens only when online; otherwise a status dialog with the
			// check_connection text is shown.
			if (checkInternetConnection.isConnectingToInternet()) {
				intent = new Intent(this, NewCompanyRegistration.class);
				startActivity(intent);
				new MyAnimations().inFromRightAnimation();
			} else {
				StatusDialog statusDialog = new StatusDialog(this, clickListener,
						getResources().getString(R.string.check_connection));
				statusDialog.show();
			}

			break;
		}
		case R.id.refresh_company: {
			if (company_name != null) {

				if (checkInternetConnection.isConnectingToInternet()) {
					new MyRefresher(this).execute(company_name);
					adapter.notifyDataSetChanged();
				} else {
					StatusDialog statusDialog = new StatusDialog(
							this,
							clickListener,
							getResources().getString(R.string.check_connection));
					statusDialog.show();

				}

			} else {
				Toast.makeText(getApplicationContext(),
						"No company available", Toast.LENGTH_LONG).show();
			}

			break;
		}
		case R.id.default_company: {

			if (company_name != null) {

				// MyChanger reads selected_com in the background, so it is set before execute.
				selected_com = company_name;
				new MyChanger().execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"No company available", Toast.LENGTH_LONG).show();
			}

			break;
		}
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping only changes company_name; nothing is stored until the default or refresh button
		// is pressed.
		company_name = my_comp.get(position);
		Log.d("Company", company_name + position);
	}

	// Async Task
	class MyChanger extends AsyncTask<Void, Void, Void> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, covering the screen while the
		 * default changes.
		 */
		ProgressDialog dialog;
		String my_def;
		int my_status;
		List<PreferenceHelper> pref_helper;
		CheckLoginDetails checkLoginDetails;

		CheckGtalkLoginDetails checkGtalkLoginDetails;
		Intent intent;

		@Override
		protected Void doInBackground(Void... params) {
			// Finds the code for the chosen name and stores it as the new default, then reads that
			// company's channel preference; the last preference row wins.
			comp_code = database.getDefCode(selected_com);

			database.updateDefaultComp(selected_com, comp_code);
			pref_helper = database.getPref(comp_code);
			Iterator<PreferenceHelper> iter = pref_helper.iterator();
			while (iter.hasNext()) {
				PreferenceHelper myPrefHelper = iter.next();

				my_def = myPrefHelper.getPref();
			}
			// web and sms share one login check, and gtalk has its own; my_status 1 means details
			// exist. A channel matching none of these leaves my_status at 0, which leads to Login.
			if (my_def.equals("web") || my_def.equals("sms")) {
				checkLoginDetails = new CheckLoginDetails(ChangeCompany.this);
				if (checkLoginDetails.checkLogin()) {
					my_status = 1;
				} else {
					my_status = 0;
				}

			} else if (my_def.equals("gtalk")) {
				checkGtalkLoginDetails = new CheckGtalkLoginDetails(
						ChangeCompany.this);
				if (checkGtalkLoginDetails.checkGtalkLogin()) {
					my_status = 1;
				} else {
					my_status = 0;
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Status 1 goes to MainActivity and anything else to Login; CLEAR_TOP finishes the
			// screens above an existing instance of the target.
			if (my_status == 1) {
				intent = new Intent(ChangeCompany.this, MainActivity.class);

			} else {
				intent = new Intent(ChangeCompany.this, Login.class);

			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			new MyAnimations().outToRightAnimation();
			startActivity(intent);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ChangeCompany.this);
			// The dialog cannot be dismissed by back or by an outside touch, so it stays until
			// onPostExecute.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Changing company...");
			dialog.show();
		}

	}
}
