/*
 * Shows the default company's recharge statement as a searchable list and opens one entry in
 * SingleStatementDetails on tap. onCreate picks an ad or ad-free layout, binds views and reads the
 * default company code. It then calls deleteAboveData with that company's history duration and
 * only afterwards loads rows, so the list is read after that call. setListData turns each
 * statement row from the database into a string map in recharge_list, and setData wraps a list in
 * a new LazyAdapter and records it in my_method, which onItemClick indexes. Typing swaps in a
 * database-filtered list, clearing the text restores the full list, and onResume reloads rows on
 * each return.
 */
package com.lanbefen.milansoft.roborecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.adapter.LazyAdapter;
import com.lanbefen.milansoft.roborecharge.helper.MyQuickStatementHelper;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatementDetails extends SherlockActivity implements AdapterView.OnItemClickListener, TextWatcher {

	MyRechargeDatabase database;
	/**
	 * my_method always refers to the list the adapter currently shows, full or filtered, because
	 * setData sets both together; tap positions line up with it.
	 */
	ArrayList<HashMap<String, String>> my_method,my_fetch_list;
	EditText search;
	ListView listView;
	LazyAdapter adapter;
	ArrayList<HashMap<String, String>> recharge_list;
	Typeface edt_type, btn_txt;
	LinearLayout layout;
	ValidatorChecker checker;
	int status,days;
	String def_code;
	List<MyQuickStatementHelper> helper;
	Intent intent;

	/**
	 * These are the keys of each row map; the same map is sent whole to SingleStatementDetails as
	 * the FullDetails extra.
	 */
	public final static String KEY_CONTACT = "contact";
	public final static String KEY_OPERATOR = "operator";
	public final static String KEY_AMOUNT = "amount";
	public final static String KEY_TXID = "txid";
	public final static String KEY_DATE = "date";
	public final static String KEY_RESPONSE = "response";
	public final static String KEY_REFUND = "refund";
	public final static String KEY_PREV_BALANCE = "prev_balance";
	public final static String KEY_BALANCE = "balance";
	public final static String KEY_DUPLICATE = "duplicate";
	public final static String KEY_FAILED = "failed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checker = new ValidatorChecker(this);
		status = checker.status();

		// Status 1 gets the layout without ads; status 0 gets the one with an AdView, which is
		// loaded here.
		if (status == 1) {
			setContentView(R.layout.history_statement);
		} else if (status == 0) {
			setContentView(R.layout.ads_history_statement);
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			mAdView.loadAd(adRequest);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.show();

		// Must follow setContentView, since initVars looks up its views in whichever layout was
		// chosen.
		initVars();
		search.setTypeface(edt_type);

		def_code = database.getDefaultComp();

		List<Status_Validator_Helper> current_history_duration = database.getValidationStatus(def_code);
		// Only the last entry's duration is kept, and with no entries days stays 0.
		for (Status_Validator_Helper validator_Helper : current_history_duration) {

			days = validator_Helper.getHistory_duration();

		}
		database.deleteAboveData(def_code, days);
		setListData();
		listView.setTextFilterEnabled(true);
		setData(recharge_list);

		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(this);
		search.addTextChangedListener(this);
	};

	private void setData(ArrayList<HashMap<String, String>> recharge_list2) {
		my_method = recharge_list2;
		adapter = new LazyAdapter(this, my_method);
		listView.setAdapter(adapter);
	}

	private void setListData() {

		helper = database.fetchQuickStatement(def_code);
		for (MyQuickStatementHelper s_helper : helper) {

			HashMap<String, String> map = new HashMap<String, String>();

			map.put(KEY_OPERATOR, s_helper.getKeyword());
			map.put(KEY_CONTACT, s_helper.getCustomer());
			map.put(KEY_AMOUNT, s_helper.getAmount());
			// t_id is turned into text by concatenation so that every value in the map is a
			// String.
			map.put(KEY_TXID, s_helper.getT_id() + "");
			map.put(KEY_DATE, s_helper.getDate());
			map.put(KEY_BALANCE, s_helper.getBalance());
			map.put(KEY_RESPONSE, s_helper.getResponse());
			map.put(KEY_REFUND, s_helper.getRefund());
			map.put(KEY_PREV_BALANCE, s_helper.getPrevious_balance());
			map.put(KEY_DUPLICATE, s_helper.getDuplicate());
			map.put(KEY_FAILED, s_helper.getFailed());

			// Appends without clearing, so any caller that reloads must empty recharge_list first,
			// as onResume does.
			recharge_list.add(map);

		}
	}

	private void initVars() {
		search = (EditText) findViewById(R.id.statement_search);
		listView = (ListView) findViewById(R.id.list_view);
		database = new MyRechargeDatabase(this);
		recharge_list = new ArrayList<HashMap<String, String>>();
		edt_type = Typeface.createFromAsset(getAssets(), "Qlassik_TB.ttf");
		btn_txt = Typeface.createFromAsset(getAssets(), "entsani.ttf");
		layout = (LinearLayout) findViewById(R.id.my_history_lay);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

		// pos indexes my_method, the list behind the current adapter, so tapping a filtered result
		// opens that result rather than the row at the same position in the full list.
		HashMap<String, String> hashMap = my_method.get(pos);
		Intent intent = new Intent(this, SingleStatementDetails.class);
		intent.putExtra("FullDetails", hashMap);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate on first start, so clearing here keeps rows from
		// being added twice.
		recharge_list.clear();
		setListData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {

		// Each keystroke either queries the database for matches within def_code or, once the
		// field is empty, goes back to recharge_list; both paths build a fresh adapter.
		if(cs.length() != 0){
	     my_fetch_list = database.getFilterData(cs.toString(), def_code);
	     setData(my_fetch_list);
		}else{
			setData(recharge_list);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The action bar's up button simply closes this screen.
		case android.R.id.home:

			finish();

			break;

		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

}
