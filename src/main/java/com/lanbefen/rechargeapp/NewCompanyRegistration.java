package com.lanbefen.rechargeapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanbefen.rechargeapp.animation.MyAnimations;
import com.lanbefen.rechargeapp.helper.CheckInternetConnection;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.DefaultCompanyHelper;
import com.lanbefen.rechargeapp.helper.KeywordHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.StatusDialog;
import com.lanbefen.rechargeapp.helper.Status_Validator_Helper;
import com.lanbefen.rechargeapp.jsondata.ServiceHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen shown as a dialog over this activity. A code typed by the user is sent to
 * the panel, and the returned company data, keywords, servers, preference and status are written
 * to the local database before moving on to ChangeChannel.
 */
public class NewCompanyRegistration extends Activity implements View.OnClickListener, DialogInterface.OnKeyListener {

	EditText get_unique_no;
	String response_str, comp_name, comp_logopath, phone_id, error_msg, startDate, endDate;
	Button btn_next;
	public static String MY_URL = "https://panel.example/panel/rechargeapp/?ac=";
	public static String MAIN_URL;
	Intent intent;
	int STATUS_FALG;
	public static String TAG_COM_CODE = "com_code";
	public static String TAG_NAME = "Name";
	public static String TAG_CONTACT = "contact";
	public static String TAG_HELPLINE = "helpline";
	public static String TAG_EMAIL = "email";
	public static String TAG_LOGOPATH = "logopath";
	public static String TAG_COM_BASE_URL = "base_url";
	public static String TAG_AUTH_CODE = "auth_code";
	public static String TAG_RECHARGE_LINK = "recharge_link";
	public static String TAG_HELP_LINK = "help_url";
	public static String TAG_BALANCE_LINK = "balance_link";
	public static String TAG_COMPLAIN_LINK = "complaint_link";
	public static String TAG_START_DATE = "start_date";
	public static String TAG_END_DATE = "end_date";

	/* Server IP or url tag */
	public static String TAG_SERVER = "server";
	public static String TAG_SERVER1 = "server1";
	public static String TAG_SERVER2 = "server2";
	public static String TAG_SERVER3 = "server3";
	public static String TAG_SERVER4 = "server4";
	public static String TAG_SERVER5 = "server5";
	/* Server IP or url tag */

	/* KEYWORDS TAGS */
	public static String TAG_KEYWORDS = "keywords";
	public static String TAG_KEYWORD = "keyword";
	public static String TAG_DESCRIPTION = "description";
	public static String TAG_TYPE = "type";
	public static String TAG_STATUS = "status";
	/* KEYWORDS TAGS */

	/* KEYWORDS JSON TAGS */
	JSONArray keywords = null;
	/* KEYWORDS JSON TAGS */

	/* MY Database */
	MyRechargeDatabase database;
	/* MY Database */
	/* For dialog */
	Dialog dialog;
	/* For dialog */
	/* Class for status checking */
	CheckInternetConnection checkInternetConnection;
	/* Class for status checking */
	/* Staus Dialog */
	StatusDialog statusDialog;
	StatusDialog.myOnClickListener exit_listner;
	/* Staus Dialog */

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_comp_back);
		new MyAnimations().outToLeftAnimation();

		/* For dialog */
		createDialog();
		/* For dialog */

		initVars();

		/* Staus Dialog onClick */
		exit_listner = new StatusDialog.myOnClickListener() {
			// Every status dialog opened from this screen brings the registration dialog back when
			// its button is pressed, so the user can try again.
			public void onButtonClick() {
				dialog.show();
			}
		};
		/* Staus Dialog onClick */

		btn_next.setOnClickListener(this);
		get_unique_no.requestFocus();

	}

	private void initVars() {
		btn_next = (Button) dialog.findViewById(R.id.btn_registration);
		checkInternetConnection = new CheckInternetConnection(NewCompanyRegistration.this);
		get_unique_no = (EditText) dialog.findViewById(R.id.registration_id);
		database = new MyRechargeDatabase(this);
		dialog.setOnKeyListener(this);
		// a fixed placeholder is sent instead of the device IMEI
		phone_id = "001234567890";
		Log.d("IMEI (Fake)", "001234567890");
	}

	/* For dialog */
	private void createDialog() {
		dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_company_registration);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
	}

	/* For dialog */

	/**
	 * Background Async Task that fetches the company data and stores it in the database
	 * */

	class My_DataFetcher extends AsyncTask<Void, Void, Void> {
		ProgressDialog prgs_dialog;
		String comp_code, comp_contact, comp_helpline, comp_email, comp_base_url,
				comp_authcode, comp_server1, comp_server2, comp_server3, comp_server4, comp_server5, key_keyword,
				key_description, key_type, key_status, recharge_link, help_link, balance_link, complain_link;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgs_dialog = new ProgressDialog(NewCompanyRegistration.this);
			prgs_dialog.setCancelable(false);
			prgs_dialog.setCanceledOnTouchOutside(false);
			prgs_dialog.setMessage("please wait...");
			prgs_dialog.show();

		}

		/**
		 * getting the company data from url
		 * */
		protected Void doInBackground(Void... params) {
			// Creating service handler class instance
			ServiceHandler my_HTTPService = new ServiceHandler();

			// Making a request to url and getting response
			response_str = my_HTTPService.makeServiceCall(MAIN_URL, ServiceHandler.GET);
			Log.d("ServerResponse", String.valueOf(response_str));

			// STATUS_FALG stays 0 if neither branch sets it, and onPostExecute then does nothing.
			// Every path here sets it to 1 or 2.
			if (response_str != null) {
				try {
					JSONObject read_values = new JSONObject(response_str);
					Log.d("ServerResponse", "Valid JSON data found");

					// Storing JSON Node in Variable
					comp_code = read_values.getString(TAG_COM_CODE);
					comp_name = read_values.getString(TAG_NAME);
					comp_contact = read_values.getString(TAG_CONTACT);
					comp_helpline = read_values.getString(TAG_HELPLINE);
					comp_email = read_values.getString(TAG_EMAIL);
					comp_logopath = read_values.getString(TAG_LOGOPATH);
					comp_base_url = read_values.getString(TAG_COM_BASE_URL);
					comp_authcode = read_values.getString(TAG_AUTH_CODE);
					recharge_link = read_values.getString(TAG_RECHARGE_LINK);
					help_link = read_values.getString(TAG_HELP_LINK);
					balance_link = read_values.getString(TAG_BALANCE_LINK);
					complain_link = read_values.getString(TAG_COMPLAIN_LINK);
					startDate = read_values.getString(TAG_START_DATE);
					endDate = read_values.getString(TAG_END_DATE);

					/* For Server Information start */
					JSONObject read_servers = read_values.getJSONObject(TAG_SERVER);
					comp_server1 = read_servers.getString(TAG_SERVER1);
					comp_server2 = read_servers.getString(TAG_SERVER2);
					comp_server3 = read_servers.getString(TAG_SERVER3);
					comp_server4 = read_servers.getString(TAG_SERVER4);
					comp_server5 = read_servers.getString(TAG_SERVER5);
					/* For Server Information end */

					/* For Keywords Information start */
					keywords = read_values.getJSONArray(TAG_KEYWORDS);

					// looping through all keywords, after removing those an earlier failed try left
					database.deleteKeyword(comp_code);
					for (int i = 0; i < keywords.length(); i++) {
						JSONObject jsonKeyword = keywords.getJSONObject(i);
						// Storing each json item in variable
						key_keyword = jsonKeyword.getString(TAG_KEYWORD);
						key_description = jsonKeyword.getString(TAG_DESCRIPTION);
						key_type = jsonKeyword.getString(TAG_TYPE);
						key_status = jsonKeyword.getString(TAG_STATUS);
						// Keywords are inserted one by one before the company row. A JSONException
						// on a later item or field leaves earlier keywords stored while the run is
						// reported as an error; a retry removes them first.
						database.insertkeywords(new KeywordHelper(comp_code, key_keyword, key_description, key_type,
								key_status));

					}
					/* For Keywords Information end */

					database.insertCompany(new CompanyHelper(comp_code, comp_name, comp_contact, comp_helpline,
							comp_email, comp_logopath, comp_base_url, comp_authcode, comp_server1, comp_server2,
							comp_server3, comp_server4, comp_server5, recharge_link, complain_link, help_link,
							balance_link, startDate, endDate));
					
					database.insertPreference(new PreferenceHelper("sms", comp_server1, comp_code));

					// Keeps at most one default company: the first registration inserts it, and
					// any later one replaces it. With a count above 1 neither branch runs.
					if (database.defaultCounter() == 0) {
						database.insertDefaultCompany(new DefaultCompanyHelper(comp_name, comp_code));
					} else if (database.defaultCounter() == 1) {
						database.updateDefaultComp(comp_name, comp_code);
					}
					
					/*  For STATUS VALIDATOR START */
					Locale locale;
					locale = Locale.getDefault();
					 DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",locale);  
					   Date startDate = null;
					   int status;
					   try {
						    Date currentDateTime = new Date();
						    // The end date, not the start date, is compared with now, using
						    // "yyyy-MM-dd" so "2020-01-31" is read as midnight local time. Any
						    // moment after that gives status 0. If the date fails to parse, no
						    // status validator row is written, yet STATUS_FALG is still set to 1.
						    startDate = formatter.parse(endDate);				    
						    
						    // status 0 once the end date has passed
						    if(currentDateTime.after(startDate))      
						    {     status = 0;
						           }
						    else {
						    	status = 1;
						    }
						    database.insertStatusValidator(new Status_Validator_Helper(status,comp_code,0,250,0));

						   } catch (ParseException e) {
						    e.printStackTrace();
						   }  
					 /*  For STATUS VALIDATOR END */

					STATUS_FALG = 1;
				} catch (JSONException e) {
					// not valid company data, so read the error message sent by the server

					try {
						// The same body is parsed again to look for an "error_msg" field. A body
						// that is not JSON, or has no such field, falls back to the fixed message.
						JSONObject read_error = new JSONObject(response_str);
						error_msg = read_error.getString("error_msg");

					} catch (JSONException my_exc) {
						error_msg = "Invalid id, please check and try again";
					}
					STATUS_FALG = 2;

				} // catch (JSONException e)

			} else {
				// no response data from server
				error_msg = "No data received from the server";
				Log.d("ServerResponse", error_msg);
				STATUS_FALG = 2;
			}

			return null;
		}

		/**
		 * After completing background task open the next screen or show the error
		 * **/
		protected void onPostExecute(Void file_url) {
			super.onPostExecute(file_url);

			// prgs_dialog is dismissed on both paths, before the next activity or the error.
			if (STATUS_FALG == 1) {
				if (database.statusCounter() == 0) {
					database.insertStatus(3);
				}
				intent = new Intent(getApplicationContext(), ChangeChannel.class);
				dialog.dismiss();
				prgs_dialog.dismiss();
				startActivity(intent);
			} else if (STATUS_FALG == 2) {
				dialog.dismiss();
				// error_msg is always set before STATUS_FALG becomes 2, so this fallback only
				// applies to an empty error_msg sent by the server.
				if (error_msg.length() == 0) {
					error_msg = "Unable to connect to server...";
				}
				statusDialog = new StatusDialog(NewCompanyRegistration.this, exit_listner, error_msg);
				get_unique_no.setText("");
				prgs_dialog.dismiss();
				statusDialog.show();
			}

		} // protected void onPostExecute(Void file_url)

	}// class My_DataFetcher

	/**
	 * Back is ignored on the activity until the dialog's back key has raised counter to 2. onKey
	 * also finishes the activity directly.
	 */
	int counter = 1;

	public void onBackPressed() {
		if (counter == 2)
			super.onBackPressed();
	}

	/* Onclick listner start */
	@Override
	public void onClick(View my_view) {
		int eventType = my_view.getId();
		switch (eventType) {

		case R.id.btn_registration:

			// The two checks are combined here and repeated in the else-if branches below. Empty
			// input is reported before any connectivity problem.
			if (get_unique_no.getText().toString().length() != 0 && checkInternetConnection.isConnectingToInternet()) {

				Log.d("RETURN VALUE", database.counter(get_unique_no.getText().toString()) + "");
				// A code already in the database is refused before any request is made, so the
				// same company cannot be registered twice.
				if (database.counter(get_unique_no.getText().toString()) > 0) {
					dialog.dismiss();
					statusDialog = new StatusDialog(NewCompanyRegistration.this, exit_listner,
							"Company already exists..");
					get_unique_no.setText("");
					statusDialog.show();
				} else {

					int currentVersion = 0;
					;
					try {
						currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						Log.d("VERSION",currentVersion+"");
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// MAIN_URL is static and built just before the fetch, so My_DataFetcher reads
					// the value for this click. Example: code "ABC" gives MY_URL + "ABC&fu=1&mc="
					// + phone_id, the code URL-encoded. currentVersion is read and logged but not put into the URL.
					MAIN_URL = MY_URL + Uri.encode(get_unique_no.getText().toString()) + "&fu=" + 1 + "&mc=" + phone_id ;
					new My_DataFetcher().execute();

				}

			} else if (get_unique_no.getText().toString().length() == 0) {
				dialog.dismiss();
				statusDialog = new StatusDialog(NewCompanyRegistration.this, exit_listner, "please check your code..");
				get_unique_no.setText("");
				statusDialog.show();

			} else if (get_unique_no.getText().toString().length() != 0
					&& checkInternetConnection.isConnectingToInternet() == false) {
				dialog.dismiss();
				statusDialog = new StatusDialog(NewCompanyRegistration.this, exit_listner,
						this.getResources().getString(R.string.check_connection));
				statusDialog.show();

			}

			break;

		default:
			break;
		} // switch (eventType)

	}

	/* Onclick listner end */

	@Override
	protected void onDestroy() {

		if (statusDialog != null) {
			statusDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			counter++;
			dialog.dismiss();
			finish();
		}
		// Returning false lets the dialog run its own back handling as well. The dialog is
		// cancelable, so it closes either way.
		return false;
	}

}
