/*
 * Lists every stored company, marks the current default, and lets the user add a company, refresh
 * the selected one, or make it the default. company_name tracks the selection: setListData points
 * it at the default's row, onItemClick moves it on each tap, and the three buttons read it. Making
 * a company the default runs in MyChanger off the main thread, then opens the main screen when a
 * stored login fits the company's channel, or the Login screen otherwise. Adding and refreshing
 * both need an internet connection; without one, a status dialog asks the user to check it.
 */
package com.lanbefen.rechargeapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.adapter.CustomListAdapter;
import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CheckGtalkLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckInternetConnection;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.MyRefresher;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.StatusDialog;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Change active company.
 */
public class ChangeCompany extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	CustomListAdapter adapter;

	Button add_new, btn_default, btn_refresh;

	Typeface btn_typef;

	MyRechargeDatabase database;

	List<String> my_comp;

	ListView companies;

	Intent intent;

	/**
	 * Passed to every StatusDialog shown here; its callback does nothing, so the dialog only
	 * informs.
	 */
	StatusDialog.myOnClickListener clickListener;

	ValidatorChecker checker;

	CheckInternetConnection checkInternetConnection;

	Dialog optionDialog;

	/**
	 * selected_com is the name MyChanger works on; comp_code is written by MyChanger's background
	 * thread with that company's code.
	 */
	String title_name, selected_com, comp_code, def_code, company_name;
	int status;

	/**
	 * This is used for initialization of ads and other setting. It will load
	 * when activity will start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker = new ValidatorChecker(this);
		status = checker.status();
		// Status 1 picks the plain layout, status 0 the ad layout whose banner is then requested.
		if (status == 1) {
			setContentView(R.layout.change_company);
		} else if (status == 0) {
			setContentView(R.layout.ads_change_company);

			AdView av = (AdView) this.findViewById(R.id.adView);
			AdRequest ar = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("").build();
			av.loadAd(ar);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();

		initVars();
		// Read before setListData, which needs the default code to find the row to pre-select.
		def_code = database.getDefaultComp();

		clickListener = new StatusDialog.myOnClickListener() {

			@Override
			// no action needed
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

	@Override
	public void onDestroy() {
		// The database helper opened in initVars is closed with the activity.
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	/**
	 * Show company list to select one
	 * 
	 */
	private void setListData() {
		companies.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		my_comp = database.getAllCompany();

		String[] myNewArray = { "", null };
		List<String> myNewArrayList = Arrays.asList(myNewArray);
		// Empty and null names are dropped first, so list positions, array indexes and my_comp
		// indexes all line up.
		my_comp.removeAll(myNewArrayList);

		int total = my_comp.size();
		String compName[] = new String[total];
		String compCode[] = new String[my_comp.size()];
		String my_com_def = null;
		List<CompanyHelper> com_info = database.getCompanyInfo(def_code);

		Iterator<CompanyHelper> myItr1 = com_info.iterator();
		while (myItr1.hasNext()) {

			CompanyHelper comHelper = myItr1.next();

			my_com_def = comHelper.getCom_name();
		}
		// compName and compCode are parallel arrays: the code at each index is looked up by the
		// name at the same index.
		for (int i = 0; i < my_comp.size(); i++) {

			if (my_comp.get(i) != null) {
				compName[i] = my_comp.get(i);
				compCode[i] = database.getDefCode(my_comp.get(i));
			}

		}
		int pos = 0;
		// pos is the index whose name equals the default company's name, the last match winning;
		// with no match it stays 0. Example: names [A, B, C] with default B give pos 1.
		for (int i = 0; i < total; i++) {

			if (compName[i].equals(my_com_def)) {
				pos = i;
			}
		}
		Log.d("POS", "" + pos);
		adapter = new CustomListAdapter(this, compName, compCode);

		companies.setAdapter(adapter);

		companies.setItemChecked(pos, true);
		// An empty list leaves company_name null, which the default and refresh buttons answer
		// with a toast.
		company_name = my_comp.isEmpty() ? null : my_comp.get(pos);
	}

	/**
	 * This method is used for initialization of variables
	 * 
	 */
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

		case R.id.add_new_comp:
			if (checkInternetConnection.isConnectingToInternet()) {
				intent = new Intent(ChangeCompany.this,
						NewCompanyRegistration.class);
				startActivity(intent);
				new MyAnimations().inFromRightAnimation();
			} else {
				StatusDialog info = new StatusDialog(this, clickListener,
						getResources().getString(R.string.check_connection));
				info.show();
			}
			break;

		case R.id.default_company:
			// The name is copied into selected_com before the task starts, so later taps do not
			// change which company MyChanger switches to.
			if (company_name != null) {
				selected_com = company_name;
				MyChanger myChanger = new MyChanger();
				myChanger.execute((Void) null);
			} else {
				Toast.makeText(getApplicationContext(), "No company available",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.refresh_company:
			if (company_name != null) {
				if (checkInternetConnection.isConnectingToInternet()) {
					MyRefresher myRefresher = new MyRefresher(ChangeCompany.this);
					myRefresher.execute(company_name);
					adapter.notifyDataSetChanged();
				} else {
					StatusDialog info = new StatusDialog(this, clickListener,
							getResources().getString(R.string.check_connection));
					info.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "No company available",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes my_comp directly, which holds because the adapter was built from
		// my_comp in the same order after filtering.
		company_name = my_comp.get(position);
		Log.d("Company", company_name + position);
	}

	/**
	 * Makes the selected company the default one in the background and then
	 * opens the main screen or the login screen.
	 * 
	 */
	class MyChanger extends AsyncTask<Void, Void, Void> {

		/**
		 * my_def is the new default's channel and my_status decides the next screen; my_status
		 * stays 0, leading to Login, when the channel is none of web, sms or gtalk.
		 */
		String my_def;
		int my_status;
		List<PreferenceHelper> pref_helper;
		CheckLoginDetails checkLoginDetails;
		CheckGtalkLoginDetails checkGtalkLoginDetails;
		ProgressDialog dialog;
		Intent intent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancellable progress dialog blocks input until onPostExecute dismisses it.
			dialog = new ProgressDialog(ChangeCompany.this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Changing company...");
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			comp_code = database.getDefCode(selected_com);
			// The default company is switched before the login checks run; web and sms share the
			// CheckLoginDetails check, while gtalk uses its own.
			database.updateDefaultComp(selected_com, comp_code);
			pref_helper = database.getPref(comp_code);
			Iterator<PreferenceHelper> prefItr = pref_helper.iterator();
			while (prefItr.hasNext()) {
				PreferenceHelper prefHelper = prefItr.next();
				// The last preference row for the new default decides the channel.
				my_def = prefHelper.getPref();
			}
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
			// Status 1 opens MainActivity and anything else opens Login, both with
			// FLAG_ACTIVITY_CLEAR_TOP.
			if (my_status == 1) {
				intent = new Intent(ChangeCompany.this, MainActivity.class);
			} else {
				intent = new Intent(ChangeCompany.this, Login.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			new MyAnimations().outToRightAnimation();
			startActivity(intent);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The up button finishes this screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
