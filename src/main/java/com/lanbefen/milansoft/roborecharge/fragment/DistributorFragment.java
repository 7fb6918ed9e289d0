/*
 * Shows the distributor menu of five buttons. Creating a distributor or a retailer is gated by
 * permission flags read from the default company's operation row, while transfer, refund and reset
 * PIN open their activities directly. ValidatorChecker's status chooses between the ad and plain
 * layouts, and the default company code is read once on creation. A refused creation shows a
 * StatusDialog with a message instead of opening the activity.
 */
package com.lanbefen.milansoft.roborecharge.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.milansoft.roborecharge.CreateDistributor;
import com.lanbefen.milansoft.roborecharge.CreateRetailer;
import com.lanbefen.milansoft.roborecharge.RefundMoney;
import com.lanbefen.milansoft.roborecharge.ResetPin;
import com.lanbefen.milansoft.roborecharge.TransferMoney;
import com.lanbefen.milansoft.roborecharge.helper.Operation_Helper;
import com.lanbefen.milansoft.roborecharge.helper.StatusDialog;
import com.lanbefen.milansoft.roborecharge.helper.ValidatorChecker;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.List;

public class DistributorFragment extends Fragment implements View.OnClickListener {
	View rootView;
	Button create_retailer, transfer_money, create_distributor, refund_transfr,
			reset_password;
	int can_create_retailer, can_create_distributor;
	Typeface btn_typedf, edt_typ;
	MyRechargeDatabase database;
	String def_code;
	List<Operation_Helper> my_operation;
	Intent intent;
	ValidatorChecker checker;
	int status;
	StatusDialog statusDialog;
	StatusDialog.myOnClickListener clickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		checker = new ValidatorChecker(getActivity());
		status = checker.status();
		if (status == 1) {
			rootView = inflater.inflate(R.layout.distributor_fragment,
					container, false);
		} else if (status == 0) {
			rootView = inflater.inflate(R.layout.ads_distributor_fragment,
					container, false);

			// start ads
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			adView.loadAd(adRequest);
		}

		setMenuVisibility(true);
		initVars();
		def_code = database.getDefaultComp();

		// Callback handed to each StatusDialog; pressing the dialog's button triggers no further
		// action here.
		clickListener = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {
				
			}
		};

		create_retailer.setTypeface(btn_typedf);
		transfer_money.setTypeface(btn_typedf);
		create_distributor.setTypeface(btn_typedf);
		refund_transfr.setTypeface(btn_typedf);
		reset_password.setTypeface(btn_typedf);

		refund_transfr.setOnClickListener(this);
		reset_password.setOnClickListener(this);
		create_distributor.setOnClickListener(this);
		create_retailer.setOnClickListener(this);
		transfer_money.setOnClickListener(this);

		return rootView;
	}

	
 
	/**
	 * Creates the database helper first, since onCreateView queries it right after this returns.
	 */
	private void initVars() {
		database = new MyRechargeDatabase(getActivity());

		create_retailer = (Button) rootView
				.findViewById(R.id.btn_create_retailer);
		transfer_money = (Button) rootView.findViewById(R.id.btn_transfer_fund);
		btn_typedf = Typeface.createFromAsset(getActivity().getAssets(),"entsani.ttf");
		create_distributor = (Button) rootView
				.findViewById(R.id.btn_create_distributor);
		refund_transfr = (Button) rootView
				.findViewById(R.id.btn_transfer_refund);
		reset_password = (Button) rootView.findViewById(R.id.btn_reset_pass);
		
		edt_typ=Typeface.createFromAsset(getActivity().getAssets(), "Qlassik_TB.ttf");
		

	}

	@Override
	public void onClick(View v) {

		// Permissions are re-read on every click, so a change in the database applies without
		// recreating the fragment. The last row wins; with no rows the flags keep their earlier
		// values, which are 0 before any load and lead to the refusal dialog.
		my_operation = database.getOperation(def_code);

		for (Operation_Helper operation_Helper : my_operation) {
			can_create_retailer = operation_Helper.getCreate_retailer();
			can_create_distributor = operation_Helper.getCreate_distributor();
		}

		switch (v.getId()) {
		case R.id.btn_create_distributor:

			// 1 opens CreateDistributor, 0 shows the refusal message, and any other value does
			// neither.
			if (can_create_distributor == 1) {
				intent = new Intent(getActivity(), CreateDistributor.class);
				startActivity(intent);
				break;
			} else if (can_create_distributor == 0) {
				statusDialog = new StatusDialog(
						getActivity(),
						clickListener,
						"Sorry.. you don't have permission to create distributor");
				statusDialog.show();

			}
			break;

		case R.id.btn_create_retailer:
			// Follows the same rule as the distributor case, using the create-retailer flag.
			if (can_create_retailer == 1) {
				intent = new Intent(getActivity(), CreateRetailer.class);
				startActivity(intent);
				break;
			} else if (can_create_retailer == 0) {

				statusDialog = new StatusDialog(getActivity(), clickListener,
						"Sorry.. you don't have permission to create retailer");
				statusDialog.show();

			}
			break;
		// These three buttons open their activities without consulting the permission flags.
		case R.id.btn_transfer_fund:
			intent = new Intent(getActivity(), TransferMoney.class);
			startActivity(intent);
			break;
		case R.id.btn_transfer_refund:
			intent = new Intent(getActivity(), RefundMoney.class);
			startActivity(intent);
			break;
		case R.id.btn_reset_pass:
			intent = new Intent(getActivity(), ResetPin.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
