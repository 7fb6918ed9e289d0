/*
 * Lets the user register a company by typing its code into a dialog shown over this activity. On
 * the button press the code is checked against the local database and the connection state, and a
 * request address is built from the code and the device id. A background task then parses the JSON
 * reply and hands the company, its keywords, a default preference, the default company and a
 * validity row to the database. The task signals its outcome through STATUS_FALG. On the UI
 * thread, onPostExecute reads that flag and either opens ChangeChannel or shows a StatusDialog
 * whose button reopens the registration dialog. createDialog has to run before initVars, because
 * the button and the text field are looked up inside the dialog, not in the activity layout.
 */
package com.lanbefen.milansoft.roborecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanbefen.milansoft.roborecharge.animation.MyAnimations;
import com.lanbefen.milansoft.roborecharge.helper.CheckInternetConnection;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.DefaultCompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.KeywordHelper;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.StatusDialog;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;
import com.lanbefen.milansoft.roborecharge.jsondata.ServiceHandler;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCompanyRegistration extends Activity implements View.OnClickListener,DialogInterface.OnKeyListener
{	
	CheckInternetConnection checkInternetConnection;
	EditText get_unique_no;
	MyRechargeDatabase database;
	JSONArray keywords=null;
	Intent intent;
	Button btn_next;
	/*
	 * following variable is for getting hold on the dialog visibility
	 */
	int counter=1;
	// JSON and SERVER INTEGRATION
	String json_str,comp_name,comp_logopath,startDate,endDate,error_msg,phone_id;
	/**
	 * Base address for the request. onClick appends the entered code, then "&fu=1", then "&mc="
	 * and the device id, so a code "ABC" gives MY_URL+"ABC&fu=1&mc="+phone_id.
	 */
	public static String MY_URL="https://www.recharge-panel.example/panel/rechargeapp/?ac=";
	// JSON Node names
	public static String MAIN_URL,TAG_COM_CODE="com_code",TAG_NAME="Name",TAG_CONTACT="contact",TAG_HELPLINE="helpline",TAG_EMAIL="email",TAG_LOGOPATH="logopath",TAG_COM_BASE_URL="base_url",TAG_AUTH_CODE="auth_code",TAG_SERVER="server",
			TAG_SERVER1="server1",TAG_SERVER2="server2",TAG_SERVER3="server3",TAG_SERVER4="server4",TAG_SERVER5="server5",TAG_KEYWORDS="keywords",TAG_KEYWORD="keyword",TAG_DESCRIPTION="description",TAG_TYPE="type",TAG_STATUS="status",
			TAG_RECHARGE_LINK="recharge_link",TAG_BALANCE_LINK="balance_link",TAG_COMPLAIN_LINK="complaint_link",TAG_HELP_LINK="help_url",TAG_START_DATE="start_date",TAG_END_DATE="end_date";
	/**
	 * Shared between the task's two threads: doInBackground sets 1 after the company data has been
	 * parsed and stored, or 2 when error_msg holds a message to show. onPostExecute acts only on
	 * these two values.
	 */
	int STATUS_FALG;

	// for ALERT DIALOG
	StatusDialog statusDialog;
	Dialog dialog;
	/**
	 * Passed to every StatusDialog in this activity; its button shows the registration dialog
	 * again so the user can retry.
	 */
	StatusDialog.myOnClickListener exit_listner;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_comp_back);
		// ANIMATION
		MyAnimations myAnimations=new MyAnimations();
		myAnimations.outToLeftAnimation();
		//for creating dialog
		createDialog();
		//initializing variables
		initVars();
		// dialog clicks for exit dialog alert
		exit_listner=new StatusDialog.myOnClickListener() 
		{

			@Override
			public void onButtonClick() 
			{
				// Reuses the same dialog instance, so the listeners and view references set in
				// initVars still apply.
				dialog.show(); 
			}
		};

		//listeners
		
		btn_next.setOnClickListener(this);

	}

	
	//for initializing variables 

	private void initVars() 
	{
		//for next button
		btn_next=(Button) dialog.findViewById(R.id.btn_registration);
		// for checking connection
		checkInternetConnection=new CheckInternetConnection(this);
		// for EditText
		get_unique_no=(EditText) dialog.findViewById(R.id.registration_id);
		
		// for database in helpers database
		database=new MyRechargeDatabase(this);
		//on key listener for dialog
		dialog.setOnKeyListener(this);
		//getting phone id 
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId throws SecurityException without the phone-state permission; the catch lets
		// start-up continue with phone_id left null.
		try {
			phone_id = mngr.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		Log.d("IEMI",phone_id+"");



	}


	// for showing new dialog for user input company id or code provided by them

	private void createDialog()
	{

		// showing dialog
		dialog= new Dialog(this);
		// The dialog window's feature must also be requested before its content view is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_company_registration);
		// The back key may close the dialog, but touches outside it do not; back presses inside
		// the dialog go to onKey.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();


	}
	
	/*
	 * overiding onbackpressed 
	 */
	@Override
	public void onBackPressed() {
		
		// Back presses that reach the activity are ignored unless onKey has counted a back press
		// in the dialog, so the activity cannot be left from behind a status dialog.
		if(counter==2)
		{
			super.onBackPressed();	
		}
		else
		{
			return;
		}
		
	}


	/*=====================================================================================================
	// LISTENERS FOR BUTTONS
	=======================================================================================================*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btn_registration:
			// Needs both a non-empty code and a connection; the two else-if branches below cover
			// an empty code and a missing connection.
			if(get_unique_no.getText().toString().length()!=0&&checkInternetConnection.isConnectingToInternet())
			{


				Log.d("RETURN VALUE", database.counter(get_unique_no.getText().toString())+"");
				// A count above zero for the entered code stops registration with an "already
				// exists" message, and no request is sent.
				if(database.counter(get_unique_no.getText().toString())>0)
				{

					dialog.dismiss();
					String comp_error="Company already exists..";
					statusDialog=new StatusDialog(this, exit_listner,comp_error);
					get_unique_no.setText("");
					statusDialog.show();


				}
				else
				{

					try {
						// The version code is only logged; it is not part of the request address.
						int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						Log.d("VERSION", versionCode+"");
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}

					MAIN_URL=MY_URL+get_unique_no.getText().toString()+"&fu=1"+"&mc="+phone_id;
					// A new task is created on each click, since an AsyncTask instance can execute
					// only once.
					new My_DataFetcher().execute();
				}

			}
			else if(get_unique_no.getText().toString().length()==0)
			{
				dialog.dismiss();
				String code_error="please check your code..";
				statusDialog=new StatusDialog(this, exit_listner,code_error);
				get_unique_no.setText("");
				statusDialog.show();
			}
			else if(get_unique_no.getText().toString().length()!=0&&!checkInternetConnection.isConnectingToInternet())
			{

				dialog.dismiss();
				statusDialog=new StatusDialog(this, exit_listner,getResources().getString(R.string.check_connection));
				statusDialog.show();
			}
		}
	}

	// fetching data from server
	class My_DataFetcher extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Not cancelable, so the user cannot act until onPostExecute dismisses it on either
		 * outcome.
		 */
		ProgressDialog prgs_dialog; 
		/**
		 * These fields hold the last parsed values; the keyword fields are overwritten for each
		 * element of the keywords array.
		 */
		String  comp_code,comp_contact,comp_helpline,comp_email,comp_base_url,comp_authcode,comp_server1,comp_server2,comp_server3,comp_server4,comp_server5;
		String recharge_link,complain_link,help_link,balance_link,key_keyword,key_description,key_type,key_status;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			//Setup precondition to execute some task
			prgs_dialog=new ProgressDialog(NewCompanyRegistration.this);
			prgs_dialog.setCancelable(false);
			prgs_dialog.setCanceledOnTouchOutside(false);
			prgs_dialog.setMessage("please wait...");
			prgs_dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// Creating service handler class instance

			ServiceHandler handler= new ServiceHandler();

			// Runs off the UI thread; a null reply takes the else branch, which sets a fixed error
			// text.
			json_str=handler.makeServiceCall(MAIN_URL, 1);

			Log.d("Response: ","> "+json_str);

			if(json_str!=null)
			{
				try 
				{


					Log.i("FIRST_ONE", "successfull");

					// Any missing key makes getString throw JSONException and jumps to the catch.
					// Every company field is read before any insert. Keywords, however, are
					// inserted inside the loop, so a failure at a later keyword leaves the earlier
					// keyword rows behind with no company row.
					JSONObject j_obj =new JSONObject(json_str);

					Log.i("AFTER", "successful");
					comp_code= j_obj.getString(TAG_COM_CODE);
					comp_name= j_obj.getString(TAG_NAME);
					comp_contact=j_obj.getString(TAG_CONTACT);
					comp_helpline=j_obj.getString(TAG_HELPLINE);
					comp_email=j_obj.getString(TAG_EMAIL);
					comp_logopath=j_obj.getString(TAG_LOGOPATH);
					comp_base_url=j_obj.getString(TAG_COM_BASE_URL);
					comp_authcode=j_obj.getString(TAG_AUTH_CODE);
					recharge_link=j_obj.getString(TAG_RECHARGE_LINK);
					help_link=j_obj.getString(TAG_HELP_LINK);
					balance_link=j_obj.getString(TAG_BALANCE_LINK);
					complain_link=j_obj.getString(TAG_COMPLAIN_LINK);
					startDate=j_obj.getString(TAG_START_DATE);
					endDate=j_obj.getString(TAG_END_DATE);


					JSONObject j_com_server=j_obj.getJSONObject(TAG_SERVER);
					comp_server1=j_com_server.getString(TAG_SERVER1);
					comp_server2=j_com_server.getString(TAG_SERVER2);
					comp_server3=j_com_server.getString(TAG_SERVER3);
					comp_server4=j_com_server.getString(TAG_SERVER4);
					comp_server5=j_com_server.getString(TAG_SERVER5);


					// getting JSONArray
					keywords=j_obj.getJSONArray(TAG_KEYWORDS);
					// Each array element becomes one keyword row tagged with comp_code; an empty
					// array adds none.
					for(int i=0;i<keywords.length();i++)
					{
						JSONObject key_obj=keywords.getJSONObject(i);
						key_keyword=key_obj.getString(TAG_KEYWORD);
						key_description=key_obj.getString(TAG_DESCRIPTION);
						key_type=key_obj.getString(TAG_TYPE);
						key_status=key_obj.getString(TAG_STATUS);

						// inserting data into keywords table

						database.insertkeywords(new KeywordHelper(comp_code, key_keyword, key_description,key_type,key_status));

					}
					//Inserting data in COMPANY TABLE
					database.insertCompany(new CompanyHelper(comp_code, comp_name, comp_contact, comp_helpline, comp_email, comp_logopath, comp_base_url, comp_authcode, comp_server1, comp_server2, comp_server3, comp_server4, comp_server5, recharge_link,complain_link,help_link,balance_link,startDate,endDate));
					//inserting default preferences 
					database.insertPreference(new PreferenceHelper("sms", comp_server1, comp_code));

					// for insert default company if any
					if(database.defaultCounter()==0)
					{
						// With no default company yet, the new one becomes the default.
						database.insertDefaultCompany(new DefaultCompanyHelper(comp_name, comp_code));

					}
					else if(database.defaultCounter()==1)
					{

						// With exactly one default, it is replaced, so the most recently
						// registered company becomes the default; any other count leaves it
						// unchanged.
						database.updateDefaultComp(comp_name, comp_code);
					}
					// inserting status
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					try 
					{
						int aut;
						// Parsing with "yyyy-MM-dd" yields midnight at the start of the end day.
						// Any moment after that midnight counts as after it, so aut is already 0
						// during the end day itself.
						Date strDate = dateFormat.parse(endDate);
						// date of today
						Date todayDate= new Date();
						if (todayDate.after(strDate)) 
						{
							aut=0;
						}
						else
						{
							aut=1;
						}
						// for inserting status
						database.insertStatusValidator(new Status_Validator_Helper(aut, comp_code, 0, 250, 0));
					} 
					catch (ParseException e)
					{
						// An unparsable end date skips the validator row, but the flag below is
						// still set to 1.
						e.printStackTrace();
					}



					// Reached only when every read and insert above finished without a
					// JSONException.
					STATUS_FALG=1;


				} 
				catch (JSONException e) 
				{
					e.printStackTrace();

					// error for any other json problem
					try
					{
						// Parses the reply again to read the server's "error_msg". If the reply is
						// not JSON or lacks that key, error_msg keeps its earlier value, which is
						// null on first use.
						JSONObject jsonObject=new JSONObject(json_str);
						error_msg=jsonObject.getString("error_msg");

					} 
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}


					STATUS_FALG=2;

				}
			}
			else
			{
				Log.e("ServiceHandler", "Couldn't get any data from the url");

				error_msg="Couldn't get any data from the server";
				STATUS_FALG=2;
			} 

			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			int status=3;

			if(STATUS_FALG==1)
			{
				// The status row is inserted only once, when none exists yet.
				if(database.statusCounter()==0)
				{
					database.insertStatus(status);
				}
				// ChangeChannel is started, but this activity is not finished here.
				intent=new Intent(getApplicationContext(),ChangeChannel.class);
				dialog.dismiss();
				prgs_dialog.dismiss();
				startActivity(intent);

			}
			else if(STATUS_FALG==2)
			{
				dialog.dismiss();
				// Shows either the server's message or the fixed text set when the reply was null.
				statusDialog=new StatusDialog(NewCompanyRegistration.this, exit_listner,error_msg);
				get_unique_no.setText("");
				prgs_dialog.dismiss();
				statusDialog.show();
			}


		}

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{

		// A back press in the dialog closes it and finishes the activity. counter is raised so
		// onBackPressed would pass later presses to the superclass. Returning false leaves the
		// event unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			counter++;
			dialog.dismiss();
			finish();
			return false;

		}
		else
		{

			return false;
		}

	}


}
