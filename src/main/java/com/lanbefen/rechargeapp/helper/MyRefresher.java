/*
 * Refreshes one locally stored company's data from a remote panel and reports the result in a
 * dialog. onPreExecute shows a progress dialog, and doInBackground looks up the company's auth
 * code and code in MyRechargeDatabase, fetches JSON from a URL built with that auth code and
 * writes the keywords, details and preference back to the database. onPostExecute shows a success
 * or error StatusDialog and then dismisses the progress dialog. The three phases share state
 * through fields: STATUS_FALG and error_message carry the outcome, and prgs_dialog and
 * success_listner carry the UI objects.
 */
package com.lanbefen.rechargeapp.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.lanbefen.rechargeapp.jsondata.ServiceHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRefresher extends AsyncTask<String, Void, Void> {

	Context _context;
	/**
	 * Scratch fields: doInBackground fills them from the database and the response, then copies
	 * them into helper objects for storage.
	 */
	String refresh_comp, phone_id, def_com, key_keyword, key_description,key_type, key_status, refresh_code,
			comp_code, comp_name,comp_contact, comp_helpline, comp_email, comp_logopath, comp_base_url, comp_authcode,
			 comp_server1, comp_server2, comp_server3,comp_server4,comp_server5,
			recharge_link, help_link, balance_link, complain_link,start_date, end_date,auth_code, my_preference_value;

	List<CompanyHelper> my_info;
	List<PreferenceHelper> my_pref;
	ProgressDialog prgs_dialog;
	MyRechargeDatabase database;
	/**
	 * Base request URL; doInBackground appends the auth code and "&mc=" plus the phone id.
	 */
	public static String MY_URL = "https://www.rechargepanel.example/panel/rechargeapp/?ac=";
	/**
	 * Static, so it holds the URL of the most recent run across all instances.
	 */
	public static String MAIN_URL;

	// JSON Node names
	public static String TAG_COM_CODE = "com_code";
	public static String TAG_NAME = "Name";
	public static String TAG_CONTACT = "contact";
	public static String TAG_HELPLINE = "helpline";
	public static String TAG_EMAIL = "email";
	public static String TAG_COM_BASE_URL = "base_url";
	public static String TAG_AUTH_CODE = "auth_code";
	
	public static String TAG_RECHARGE_LINK = "recharge_link";
	public static String TAG_COMPLAIN_LINK = "complaint_link";
	public static String TAG_HELP_LINK = "help_url";
	public static String TAG_BALANCE_LINK = "balance_link";
	
	public static String TAG_START_DATE = "start_date";
	public static String TAG_END_DATE = "end_date";
	
	public static String TAG_LOGOPATH = "logopath";
	/**
	 * Key of a nested object that holds the five server1 to server5 strings.
	 */
	public static String TAG_SERVER = "server";
	public static String TAG_SERVER1 = "server1";
	public static String TAG_SERVER2 = "server2";
	public static String TAG_SERVER3 = "server3";
	public static String TAG_SERVER4 = "server4";
	public static String TAG_SERVER5 = "server5";
	
	

	/**
	 * Key of an array whose elements each carry keyword, description, type and status.
	 */
	public static String TAG_KEYWORDS = "keywords";
	public static String TAG_KEYWORD = "keyword";
	public static String TAG_DESCRIPTION = "description";
	public static String TAG_TYPE = "type";
	public static String TAG_STATUS = "status";

	JSONArray keywords = null;

	/**
	 * Stays 0 until doInBackground sets it: 1 means the refresh succeeded and 2 means it failed.
	 * onPostExecute shows a dialog only for 1 or 2.
	 */
	int STATUS_FALG;
	CheckInternetConnection checkInternetConnection;
	/**
	 * Default failure text, replaced by the server's error_msg or by the no-data message when
	 * either is available.
	 */
	String error_message = "Error in refreshing the company data..";
	/**
	 * Empty callback shared by both result dialogs, so their OK button only closes the dialog.
	 */
	StatusDialog.myOnClickListener success_listner;

	public MyRefresher(Context _context) {
		this._context = _context;

	}

	@Override
	protected Void doInBackground(String... name) {
		// The first argument must be the company name; calling execute with no arguments throws
		// here.
		refresh_comp = name[0];

		phone_id ="NotAvailable";
		Log.d("IEMI",phone_id);
		
		
		database = new MyRechargeDatabase(_context);
		def_com = database.getDefaultComp();

		success_listner = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {

			}
		};

		// If several rows match, the last one supplies the codes; if none match, both stay null.
		my_info = database.getCompanyInfoByName(refresh_comp);
		for (CompanyHelper cn : my_info) {
			auth_code = cn.getCom_auth();
			refresh_code = cn.getCom_code();
		}

		my_pref = database.getPref(refresh_code);
		// The last stored preference wins. If none exists, the value stays null and the preference
		// is left unstored below.
		for (PreferenceHelper ph : my_pref) {
			my_preference_value = ph.getPref();
		}

		
		
		/*
		 * log the app version code
		 */
		
		try {
			// The version code is only logged; a lookup failure is logged and otherwise ignored.
			int cv = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
			Log.d("VERSION",""+cv);
		} catch (PackageManager.NameNotFoundException e2) {
			Log.d("VERSION","not found");
		}
		
		// creating url
		MAIN_URL = MY_URL + auth_code + "&mc=" + phone_id;

		// Getting json from url
		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MAIN_URL, ServiceHandler.GET);

		Log.d("Response: ", "> " + jsonStr);

		if (jsonStr != null) {
			try {
				Log.i("FIRST_ONE", "successfull");
				JSONObject jsonObj = new JSONObject(jsonStr);
				Log.i("AFTER", "successful");
				
				// Storing  JSON item in a Variable
				comp_code = jsonObj.getString(TAG_COM_CODE);
				comp_name = jsonObj.getString(TAG_NAME);
				comp_contact = jsonObj.getString(TAG_CONTACT);
				comp_helpline = jsonObj.getString(TAG_HELPLINE);
				comp_email = jsonObj.getString(TAG_EMAIL);
				comp_logopath = jsonObj.getString(TAG_LOGOPATH);
				comp_base_url = jsonObj.getString(TAG_COM_BASE_URL);
				comp_authcode = jsonObj.getString(TAG_AUTH_CODE);
				
				
				recharge_link = jsonObj.getString(TAG_RECHARGE_LINK);
				help_link = jsonObj.getString(TAG_HELP_LINK);
				balance_link = jsonObj.getString(TAG_BALANCE_LINK);
				complain_link = jsonObj.getString(TAG_COMPLAIN_LINK);
				
				start_date=jsonObj.getString(TAG_START_DATE);
				end_date=jsonObj.getString(TAG_END_DATE);
				
				JSONObject server = jsonObj.getJSONObject(TAG_SERVER);
				comp_server1 = server.getString(TAG_SERVER1);
				comp_server2 = server.getString(TAG_SERVER2);
				comp_server3 = server.getString(TAG_SERVER3);
				comp_server4=server.getString(TAG_SERVER4);
				comp_server5=server.getString(TAG_SERVER5);
				

				keywords = jsonObj.getJSONArray(TAG_KEYWORDS);

				// Old keywords are deleted by the locally stored code, while the new ones are
				// inserted under the code from the response. If a keyword element lacks a field,
				// the loop stops after this delete and any earlier inserts, and the company
				// details are left unchanged.
				database.deleteKeyword(refresh_code);

				for (int i = 0; i < keywords.length(); i++) {
					JSONObject c = keywords.getJSONObject(i);

					key_keyword = c.getString(TAG_KEYWORD);
					key_description = c.getString(TAG_DESCRIPTION);
					key_type = c.getString(TAG_TYPE);
					key_status = c.getString(TAG_STATUS);

					database.insertkeywords(new KeywordHelper(comp_code,
							key_keyword, key_description, key_type, key_status));
				}

				Log.d("Company Name", comp_name);
				database.updateCompanyDetails(new CompanyHelper(comp_code,
						comp_name, comp_contact, comp_helpline, comp_email,
						comp_logopath, comp_base_url, comp_authcode,
						comp_server1, comp_server2, comp_server3,comp_server4,
						comp_server5,recharge_link, complain_link, help_link,
						balance_link,start_date,end_date));

				// updating preference
				if ("sms".equals(my_preference_value)) {
					database.insertPreference(new PreferenceHelper("sms",
							comp_server1, comp_code));
				} else if ("web".equals(my_preference_value)) {
					database.insertPreference(new PreferenceHelper("web",
							(comp_base_url+balance_link), comp_code));
				} else if ("gtalk".equals(my_preference_value)) {
					database.insertPreference(new PreferenceHelper("gtalk",
							comp_email, comp_code));
				}

				STATUS_FALG=1;

			} catch (final JSONException e) {
				Log.d("JSONException", e.getMessage());
				
				// The response may be a valid error object that lacks the expected fields, so it
				// is parsed again to read error_msg. If that also fails, error_message keeps its
				// earlier text.
				try {
					JSONObject jo=new JSONObject(jsonStr);
					error_message = jo.getString("error_msg");
				} catch (JSONException je) {
					Log.d("JSONException 2", e.getMessage());
				}

				STATUS_FALG=2;
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
			error_message="Couldn't get any data from the server";
			STATUS_FALG=2;
		}

		// Reached from the success, JSON-failure and no-response branches alike, so the connection
		// opened at the start is closed on each of them.
		if (database != null) {
			database.close();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if(STATUS_FALG==1){
			StatusDialog st = new StatusDialog(_context, success_listner,"Refreshed successfully...");
			st.show();
		}else if(STATUS_FALG==2){
			StatusDialog st = new StatusDialog(_context, success_listner,error_message);
			st.show();	
		}
		
		// prgs_dialog was created in onPreExecute, which AsyncTask runs before doInBackground, so
		// it is set by this point.
		prgs_dialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		prgs_dialog = new ProgressDialog(_context);
		// With cancel and outside-touch dismissal disabled, only onPostExecute closes the progress
		// dialog.
		prgs_dialog.setCancelable(false);
		prgs_dialog.setCanceledOnTouchOutside(false);
		prgs_dialog.setMessage("Refreshing...");
		prgs_dialog.show();
	}
	
	
}
