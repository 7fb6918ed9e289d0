/*
 * Shows the default company's stored statement records as a searchable list and opens one record
 * in detail when it is tapped. onCreate decides whether to show the ad from ValidatorChecker's
 * status and reads the history duration from the company's validation rows. It passes that
 * duration to the database's deleteAboveData before loading the records, so the list is read after
 * that deletion. Each record becomes a string map under the KEY_* constants, which LazyAdapter
 * reads to draw rows. Typing in the search box swaps the adapter to the database's filtered
 * results, and clearing the box restores the full list; onResume refills the full list in place.
 */
package com.lanbefen.rechargeapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.adapter.LazyAdapter;
import com.lanbefen.rechargeapp.helper.MyQuickStatementHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.Status_Validator_Helper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatementDetails extends AppCompatActivity implements AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * These keys are shared: LazyAdapter reads row values through StatementDetails.KEY_*, and the
	 * same maps go to SingleStatementDetails as the "FullDetails" extra.
	 */
	public static final String KEY_OPERATOR = "operator", KEY_CONTACT = "contact";

	public static final String KEY_AMOUNT = "amount", KEY_DATE = "date";

	public static final String KEY_TXID = "txid", KEY_BALANCE = "balance";
	
	public static final String KEY_RESPONSE = "response", KEY_REFUND = "refund";
	
	public static final String KEY_PREV_BALANCE = "prev_balance", KEY_DUPLICATE = "duplicate";
	
	public static final String KEY_FAILED = "failed";

	/**
	 * my_method is whichever list the adapter currently shows (full or filtered); onItemClick
	 * indexes into it, so it must always be replaced together with the adapter.
	 */
	ArrayList<HashMap<String, String>> my_fetch_list,recharge_list,my_method;

	ListView listView;

	LazyAdapter adapter;

	MyRechargeDatabase database;

	Intent intent;

	List<MyQuickStatementHelper> helper;

	EditText search;

	String def_code;

	Typeface edt_type,btn_txt;

	/**
	 * Holds the last history duration read from the validation rows; it stays 0 when the company
	 * has none.
	 */
	int days;

	ValidatorChecker checker;

	int status;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.history_statement);

		AdView adView = (AdView) this.findViewById(R.id.adView);


		checker = new ValidatorChecker(this);

		status = checker.status();

		// A status of 1 hides the banner, and any other value loads an ad request.
		if(status == 1)
		{
			adView.setVisibility(View.GONE);
		}
		else
		{
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("")
					.build();

			adView.loadAd(adRequest);
		}

		ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);

		ab.setHomeButtonEnabled(true);
		
		ab.show();
		
		// Must run before search, listView or database is used below, because it creates them.
		initVars();

		search.setTypeface(edt_type);
		
		def_code = database.getDefaultComp();
		
		List<Status_Validator_Helper> validator = database.getValidationStatus(def_code);

		// Each pass overwrites days, so only the last validation row's duration takes effect.
		for (Status_Validator_Helper validator2 : validator) {

			days = validator2.getHistory_duration();
		}


		database.deleteAboveData(def_code, days);

		setListData();

		listView.setTextFilterEnabled(true);

		setData(recharge_list);

		View lView = findViewById(R.id.empty);

		listView.setEmptyView(lView);

		listView.setOnItemClickListener(this);

		search.addTextChangedListener(this);
		
	}
	
	/**
	 * Builds a new LazyAdapter on every call instead of updating the old one, and keeps my_method
	 * in step so a click position maps to the row actually displayed.
	 */
	private void setData(ArrayList<HashMap<String, String>> my_method) {

		this.my_method = my_method;

		adapter = new LazyAdapter(this, this.my_method,false);

		listView.setAdapter(adapter);

	}
	
	/**
	 * Appends to recharge_list without clearing it, so callers that reload must clear first. The
	 * numeric transaction id is turned into a string with + "" so every map value is a String.
	 */
	private void setListData() {

		helper = database.fetchQuickStatement(def_code);

		for (MyQuickStatementHelper helper2 : helper) {

			HashMap<String, String> list = new HashMap<String, String>();

			list.put(KEY_OPERATOR, helper2.getKeyword());

			list.put(KEY_CONTACT, helper2.getCustomer());

			list.put(KEY_AMOUNT, helper2.getAmount());

			list.put(KEY_TXID, helper2.getT_id() + "");

			list.put(KEY_DATE, helper2.getDate());
			
			list.put(KEY_BALANCE, helper2.getBalance());
			
			list.put(KEY_RESPONSE, helper2.getResponse());
			
			list.put(KEY_REFUND, helper2.getRefund());
			
			list.put(KEY_PREV_BALANCE, helper2.getPrevious_balance());
			
			list.put(KEY_DUPLICATE, helper2.getDuplicate());
			
			list.put(KEY_FAILED, helper2.getFailed());

			recharge_list.add(list);
		}
	}

	private void initVars() {

		search = (EditText) findViewById(R.id.statement_search);

		listView = (ListView) findViewById(R.id.list_view);
		
		database = new MyRechargeDatabase(this);
		
		recharge_list = new ArrayList<HashMap<String, String>>();
		
		edt_type = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");

		btn_txt = Typeface.createFromAsset(getAssets(), "entsani.ttf");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// position comes from the displayed list, so while a search is active this picks from the
		// filtered results, not from recharge_list.
		HashMap<String, String> list = my_method.get(position);

		Intent intent = new Intent(StatementDetails.this,SingleStatementDetails.class);
		
		// HashMap is Serializable, so the whole row map travels in the intent as one extra.
		intent.putExtra("FullDetails",list);

		startActivity(intent);
	}

	@Override
	protected void onResume() {
	
		super.onResume();
		
		// onResume also runs right after onCreate; clearing first stops setListData from appending
		// a second copy of every record.
		recharge_list.clear();
		
		setListData();
		
		// Refilling recharge_list in place works for the unfiltered view because that adapter
		// holds this same list object.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Any non-empty text queries the database for the default company; an empty box, for
		// example after deleting the last character, goes back to recharge_list.
		if(s.length() != 0)
		{

			my_fetch_list = database.getFilterData(s.toString(),def_code);

			setData(my_fetch_list);
		}
		else
		{
			setData(recharge_list);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	
		// The action bar's up arrow closes this screen.
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
