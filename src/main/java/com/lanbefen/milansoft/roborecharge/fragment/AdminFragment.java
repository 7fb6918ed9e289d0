/*
 * Shows the admin menu of eight buttons: six open a separate activity, and two open pick lists
 * that send a command to the default company's server. On creation, ValidatorChecker's status
 * picks the layout. The default company code is then read from MyRechargeDatabase, and that
 * company's base URL, balance link and type-0 operator list are cached in fields for the dialogs
 * to use later. Both dialogs build a URL by putting a command text in place of "BAL" in the
 * balance link, then hand it to MyDistributorCreator.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.ChangeDistributor;
import com.lanbefen.milansoft.roborecharge.Credit;
import com.lanbefen.milansoft.roborecharge.Debit;
import com.lanbefen.milansoft.roborecharge.RefundMoney;
import com.lanbefen.milansoft.roborecharge.ResetPin;
import com.lanbefen.milansoft.roborecharge.TransferMoney;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyDistributorCreator;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

/**
 * Acts as the single click listener for all eight buttons, dispatching on the view id in onClick.
 */
public class AdminFragment extends Fragment implements View.OnClickListener {
	View rootView;
	Button credit, debit, change_distributor, balance_transfer,
			balance_reversal, reset_password, start_service, sms_gateway;
	/**
	 * base_url and balance_link are set once in onCreateView and read only when a dialog item is
	 * picked, so both dialogs depend on onCreateView having filled them.
	 */
	String balance_link, base_url, def_code;
	Typeface btn_typf, edt_typ;
	Intent intent;
	ValidatorChecker checker;
	int status;
	MyRechargeDatabase database;
	List<CompanyHelper> my_url;
	/**
	 * Operator names fetched with type argument 0 for the default company, shown unchanged as the
	 * items of the service dialog.
	 */
	List<String> my_operator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Status 1 inflates the plain admin layout; status 0 inflates the ad layout and loads a
		// banner into its AdView.
		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		if (status == 1) {
			rootView = inflater.inflate(R.layout.admin_fragment, container,
					false);
		} else if (status == 0) {
			rootView = inflater.inflate(R.layout.ads_admin_fragment, container,
					false);

			// start ads
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			// The emulator is registered as a test device so requests from it are served test ads.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			adView.loadAd(adRequest);
		}

		setMenuVisibility(true);
		// initVars has to run after inflation, because it looks the buttons up in rootView, and
		// before the database calls below, because it creates database.
		initVars();

		def_code = database.getDefaultComp();

		my_url = database.getCompanyInfo(def_code);
		// If several company rows come back, the last row's URL and balance link are kept; with no
		// rows both fields keep their earlier values.
		for (CompanyHelper companyHelper : my_url) {
			base_url = companyHelper.getCom_url();
			balance_link = companyHelper.getCom_balance_link();
		}
		my_operator = database.fetchMobileOperator(0, def_code);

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

	/**
	 * Binds the eight buttons by id, loads the two fonts from assets and creates the database
	 * helper used by onCreateView and the service dialog.
	 */
	private void initVars() {
		credit = (Button) rootView.findViewById(R.id.admin_credit);
		debit = (Button) rootView.findViewById(R.id.admin_debit);
		change_distributor = (Button) rootView
				.findViewById(R.id.admin_change_distributor);
		balance_transfer = (Button) rootView
				.findViewById(R.id.admin_balance_transfer);
		balance_reversal = (Button) rootView
				.findViewById(R.id.admin_balamce_refund);
		reset_password = (Button) rootView
				.findViewById(R.id.admin_reset_password);
		start_service = (Button) rootView.findViewById(R.id.admin_start_service);
		sms_gateway = (Button) rootView.findViewById(R.id.admin_sms_gateway);

		btn_typf = Typeface.createFromAsset(getActivity().getAssets(),
				"entsani.ttf");
		edt_typ = Typeface.createFromAsset(getActivity().getAssets(),
				"Qlassik_TB.ttf");
		database = new MyRechargeDatabase(getActivity());
	}

	@Override
	public void onClick(View v) {
		// Six ids open an activity with no extras, the service and gateway ids open dialogs
		// instead, and any other id does nothing.
		switch (v.getId()) {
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
	 * Offers the two choices SMS and WEB; picking one sends "SWITCH " followed by the choice as
	 * the command.
	 */
	private void showGateway() {
		final String[] myList = { "SMS", "WEB" };
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				getActivity());
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("Select sms gateway");
		builderSingle.setCancelable(true);

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.select_dialog_item, myList);
		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						

						// Picking WEB gives the command "SWITCH WEB", so a balance link containing
						// "msg=BAL" becomes "msg=SWITCH%20WEB"; only spaces are percent-encoded
						// after the replacement.
						String my_replacer = "SWITCH "
								+ arrayAdapter.getItem(which);
						String final_url = "https://"
								+ base_url
								+ balance_link.replace("BAL", my_replacer)
										.replace(" ", "%20");
						MyDistributorCreator creator = new MyDistributorCreator(
								getActivity());
						// The URL goes in the first argument and the command text in the third;
						// the remaining fixed values are passed to MyDistributorCreator as given.
						creator.execute(final_url, null, my_replacer, null,
								null, "5", "0",
								"0", "0");

					}
				});
		builderSingle.show();
	}

	/**
	 * Runs in two steps: the first dialog lists my_operator, and picking an entry opens a second
	 * dialog that shows the chosen name and offers Start or Stop.
	 */
	public void showService() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				getActivity());
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("Select One Service:-");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.select_dialog_singlechoice,
				my_operator);

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Kept final so both button handlers of the inner dialog can look up the
						// keyword for the same operator.
						final String strName = arrayAdapter.getItem(which);
						AlertDialog.Builder builderInner = new AlertDialog.Builder(
								getActivity());
						builderInner.setMessage(strName);
						builderInner.setTitle("Your Selected Service is");
						builderInner.setPositiveButton("Start",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The keyword is looked up by operator name and company
										// code at the moment the button is pressed, not when the
										// operator was picked.
										String my_keyword = database
												.getKeyword(strName, def_code);
										Log.d("KEY", my_keyword);
										// For a keyword such as "AT" the command is "START AT",
										// which turns "msg=BAL" into "msg=START%20AT" in the URL
										// below.
										String my_replacer = "START "
												+ my_keyword;
										String final_url = "https://"
												+ base_url
												+ balance_link.replace("BAL",
														my_replacer).replace(
														" ", "%20");
										MyDistributorCreator creator = new MyDistributorCreator(
												getActivity());
										creator.execute(final_url, null,
												my_replacer, null, null, "5",
												"0",
												"0",
												"0");
										// Closes the inner dialog once the request has been handed
										// to MyDistributorCreator.
										dialog.dismiss();
									}
								});

						builderInner.setNegativeButton("Stop",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String my_keyword = database
												.getKeyword(strName, def_code);
										// Follows the same path as Start, only with "STOP " as the
										// prefix of the command.
										String my_replacer = "STOP "
												+ my_keyword;
										String final_url = "https://"
												+ base_url
												+ balance_link.replace("BAL",
														my_replacer).replace(
														" ", "%20");
										MyDistributorCreator creator = new MyDistributorCreator(
												getActivity());
										creator.execute(final_url, null,
												my_replacer, null, null, "5",
												"0",
												"0",
												"0");
										dialog.dismiss();
									}
								});
						builderInner.show();

					}
				});
		builderSingle.show();

	}
}
