/*
 * Presents the admin actions for the default company. Six buttons open separate activities, and
 * two build an HTTPS request sent through MyDistributorCreator. onCreateView picks a layout from
 * the checker's status and binds the buttons in initVars. It then loads base_url and balance_link
 * from the company row, along with the operator list used by the service picker. showGateway and
 * showService turn a list choice into a command such as "SWITCH SIM" or "START" plus a keyword,
 * put it in place of BAL in balance_link, and encode spaces as %20.
 */
package com.lanbefen.rechargeapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.ChangeDistributor;
import com.lanbefen.rechargeapp.Credit;
import com.lanbefen.rechargeapp.Debit;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.RefundMoney;
import com.lanbefen.rechargeapp.ResetPin;
import com.lanbefen.rechargeapp.TransferMoney;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.MyDistributorCreator;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class AdminFragment extends Fragment implements View.OnClickListener {
	Button credit, debit, change_distributor, balance_transfer,balance_reversal, reset_password, start_service,sms_gateway;
	Typeface btn_typf, edt_typ;
	View rootView;
	Intent intent;
	MyRechargeDatabase database;
	String def_code,base_url,balance_link;
	List<CompanyHelper>my_url;
	/**
	 * Operator names loaded once in onCreateView; they fill the list in showService and are turned
	 * into keywords there through getKeyword.
	 */
	List<String>my_operator;
	ValidatorChecker checker;
	int status;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		// Status 1 uses the plain layout; status 0 uses the variant with an AdView and requests an
		// ad for it.
		if (status == 1)
			rootView = inflater.inflate(R.layout.admin_fragment, container,false);
		
		else if (status == 0) 
		{
			rootView = inflater.inflate(R.layout.ads_admin_fragment, container,false);
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
			adView.loadAd(adRequest);
		}
		setMenuVisibility(true);
		// initVars opens the database, which the lookups on the following lines depend on.
		initVars();
		def_code=database.getDefaultComp();
		my_url=database.getCompanyInfo(def_code);
		// With several rows the last row's values remain.
		for (CompanyHelper i : my_url) 
		{
			base_url = i.getCom_url();
			balance_link = i.getCom_balance_link();	
		}
		my_operator=database.fetchMobileOperator(0, def_code);
		credit.setTypeface(btn_typf);
		debit.setTypeface(btn_typf);
		change_distributor.setTypeface(btn_typf);
		balance_transfer.setTypeface(btn_typf);
		balance_reversal.setTypeface(btn_typf);
		reset_password.setTypeface(btn_typf);
		start_service.setTypeface(btn_typf);
		sms_gateway.setTypeface(btn_typf);
		credit.setOnClickListener(this);
		debit.setOnClickListener(this);
		change_distributor.setOnClickListener(this);
		balance_transfer.setOnClickListener(this);
		balance_reversal.setOnClickListener(this);
		reset_password.setOnClickListener(this);
		start_service.setOnClickListener(this);
		sms_gateway.setOnClickListener(this);
		return rootView;
		
	}

	private void initVars() {
		credit = (Button) rootView.findViewById(R.id.admin_credit);
		debit = (Button) rootView.findViewById(R.id.admin_debit);
		change_distributor = (Button) rootView
				.findViewById(R.id.admin_change_distributor);
		balance_transfer = (Button) rootView
				.findViewById(R.id.admin_balance_transfer);
		balance_reversal = (Button) rootView
				.findViewById(R.id.admin_balamce_refund);
		reset_password = (Button) rootView.findViewById(R.id.admin_reset_password);
		start_service=(Button)rootView.findViewById(R.id.admin_start_service);
		sms_gateway=(Button)rootView.findViewById(R.id.admin_sms_gateway);
		btn_typf = Typeface.createFromAsset(getActivity().getAssets(),
				"entsani.ttf");
		edt_typ = Typeface.createFromAsset(getActivity().getAssets(),
				"Qlassik_TB.ttf");
		database=new MyRechargeDatabase(getActivity());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The six activity cases only start the matching screen; the gateway and service cases
		// build their requests in this class.
		case R.id.admin_credit:
			intent = new Intent(getActivity(), Credit.class);
			startActivity(intent);
			break;

		case R.id.admin_debit:
			intent = new Intent(getActivity(), Debit.class);
			startActivity(intent);
			break;

		case R.id.admin_change_distributor:
			intent = new Intent(getActivity(), ChangeDistributor.class);
			startActivity(intent);
			break;

		case R.id.admin_balance_transfer:
			intent = new Intent(getActivity(), TransferMoney.class);
			startActivity(intent);
			break;

		case R.id.admin_balamce_refund:
			intent = new Intent(getActivity(), RefundMoney.class);
			startActivity(intent);
			break;

		case R.id.admin_reset_password:
			intent = new Intent(getActivity(), ResetPin.class);
			startActivity(intent);
			break;
			
		case R.id.admin_start_service:
			showService();
			break;
		case R.id.admin_sms_gateway:
			showGateway();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Lists the two gateway choices; tapping one sends "SWITCH SIM" or "SWITCH WEB" at once, with
	 * no confirmation step.
	 */
	private void showGateway() {
		final String[] my_sms_gataway = new String[] { "SIM", "WEB"}; 
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Select sms gateway");
		builder.setCancelable(true);
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_item, my_sms_gataway);	
		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				String strName = arrayAdapter.getItem(which);
				String send_text="SWITCH "+strName;
				// Example: balance_link "api?m=BAL" becomes "api?m=SWITCH%20SIM". String.replace
				// is literal and replaces every occurrence of BAL.
				String my_use_url="https://" + base_url + balance_link.replace("BAL",send_text)
						.replace(" ", "%20");
				// Every request built in this class passes the same trailing arguments ("5", "0",
				// "0", "0").
				new MyDistributorCreator(getActivity()).execute(my_use_url, null,send_text, null, null,"5","0","0","0");
			}
		});
		builder.show();
	}

	/**
	 * Shows the operator list; a tap opens a second dialog, where Start or Stop sends the command
	 * for that operator.
	 */
	public void showService()
	{ 
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Select One Service:-");
		// The single-choice row layout only changes the look; with setAdapter a tap fires the
		// listener straight away and closes the list.
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_singlechoice, my_operator);
		
		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Declared final so the inner Start and Stop listeners can read the chosen name
				// after this callback returns.
				final String strName = arrayAdapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
				builderInner.setMessage(strName);
				builderInner.setTitle("Your Selected Service is");
				builderInner.setPositiveButton("Start",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The keyword is looked up for the chosen operator and the default
						// company, and "START " plus that keyword then replaces BAL in
						// balance_link.
						String key=database.getKeyword(strName, def_code);
						Log.d("KEY", key);
						String send_text="START "+key;
						String my_use_url="https://" + base_url + balance_link.replace("BAL", send_text).replace(" ", "%20");
						new MyDistributorCreator(getActivity()).execute(my_use_url, null,send_text, null, null,"5","0","0","0");
						dialog.dismiss();
					}
				});
				builderInner.setNegativeButton("Stop",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stop builds its URL the same way, with "STOP " in place of
								// "START ".
								String send_text="STOP "+database.getKeyword(strName, def_code);
								String my_use_url="https://" + base_url + balance_link.replace("BAL",send_text).replace(" ", "%20");
								new MyDistributorCreator(getActivity()).execute(my_use_url, null,send_text, null, null,"5","0","0","0");
								dialog.dismiss();
							}
						});
					builderInner.show();
			}
		});
		builder.show();
		}
}
