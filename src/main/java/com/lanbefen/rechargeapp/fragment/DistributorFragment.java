/*
 * Shows a grid of five distributor actions: creating a distributor, creating a retailer,
 * transferring funds, refunding a transfer and resetting a PIN. ValidatorChecker's status decides
 * which layout is used, and the status-0 layout also loads an ad. The two create actions depend on
 * permission flags read from the default company's operation rows, and a denial shows a
 * StatusDialog. The other three actions open their activities directly. Grid positions follow the
 * order of the icons and titles arrays.
 */
package com.lanbefen.rechargeapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.CreateDistributor;
import com.lanbefen.rechargeapp.CreateRetailer;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.RefundMoney;
import com.lanbefen.rechargeapp.ResetPin;
import com.lanbefen.rechargeapp.TransferMoney;
import com.lanbefen.rechargeapp.adapter.GridviewButtonAdapter;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.Operation_Helper;
import com.lanbefen.rechargeapp.helper.StatusDialog;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;
import com.lanbefen.rechargeapp.loadder.BitmapItem;

import java.util.ArrayList;
import java.util.List;

public class DistributorFragment extends Fragment implements
		View.OnClickListener {
	String def_code;
	
	Button create_distributor ,create_retailer, reset_password, transfer_money, refund_transfr;
	/**
	 * 1 allows the action and 0 shows a denial dialog; with no operation rows both stay 0, so both
	 * create actions are refused.
	 */
	int can_create_distributor, can_create_retailer;
	MyRechargeDatabase database;List<Operation_Helper> my_operation;
	View rootView;
	Typeface btn_typedf, edt_typ;
	ValidatorChecker checker;
	int status;
	GridView gridView;
	/**
	 * Created once per fragment instance and cleared in onCreateView, so a rebuilt view does not
	 * duplicate its items.
	 */
	ArrayList<BitmapItem> gridArray = new ArrayList<BitmapItem>();
	GridviewButtonAdapter customGridAdapter;
	StatusDialog statusDialog;
	StatusDialog.myOnClickListener clickListener;
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		checker= new ValidatorChecker(getActivity());
		status = checker.status();

		if (status==1){
			rootView = inflater.inflate(R.layout.distributor_fragment, container, false);
		}
		else if (status==0){
			rootView = inflater.inflate(R.layout.ads_distributor_fragment, container, false);
			AdView adView =  rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("")
					.build();
			adView.loadAd(adRequest);
		}

		TextView title = rootView.findViewById(R.id.grid_title);
		title.setText("Distributor");

		// Must keep the same length and order as titles, because the loop indexes icons with the
		// title index and each position maps to a case below.
		int[] icons = new int[]{R.drawable.icon_distributor_add,
				R.drawable.icon_retailer_add,
				R.drawable.icon_balance_transfer,
				R.drawable.icon_balance_reversal,
				R.drawable.icon_reset_pin};

		String[] titles = new String[]{getString(R.string.create_distributor),
				getString(R.string.create_retailer),
				getString(R.string.transfer_fund),
				getString(R.string.transfer_refund),
				getString(R.string.password_reset)};

		int i = 0;
		// Clearing first keeps five items even when the view is created again.
		gridArray.clear();
		while (i < titles.length) {
			String myTitle = titles[i];
			Bitmap image = BitmapFactory.decodeResource(getResources(), icons[i]);
			gridArray.add(new BitmapItem(image, myTitle));
			i++;
		}

		gridView = rootView.findViewById(R.id.gridView1);
		customGridAdapter = new GridviewButtonAdapter(getContext(), R.layout.gridview_button_layout, gridArray);
		gridView.setAdapter(customGridAdapter);

		initVars();
		setMenuVisibility(true);
		def_code = database.getDefaultComp();
		my_operation = database.getOperation(def_code);
		// The last operation row decides both permissions.
		for (Operation_Helper helper : my_operation){
			can_create_retailer = helper.getCreate_retailer();
			can_create_distributor =  helper.getCreate_distributor();
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {


				Log.d("CLICKOK","Position " + position);
				switch (position
				) {
					case 0:

						// Values other than 0 or 1 do nothing.
						if (can_create_distributor ==1){
							intent = new Intent(getActivity(), CreateDistributor.class);
							startActivity(intent);
						}else if (can_create_distributor ==0){
							// clickListener is assigned later in onCreateView, but item clicks
							// only arrive after onCreateView has returned, so it is set by then.
							statusDialog = new StatusDialog(getActivity()
									,clickListener,"Sorry.. you don't have permission to create distributor");
							statusDialog.show();
						}
						break;

					case 1:
						if (can_create_retailer ==1){
							intent = new Intent(getActivity(), CreateRetailer.class);
							startActivity(intent);
						}
						else if (can_create_retailer ==0){
							statusDialog = new StatusDialog(getActivity()
									,clickListener,"Sorry.. you don't have permission to create retailer");
							statusDialog.show();
						}
						break;

					case 2:
						intent = new Intent(getActivity(), TransferMoney.class);
						startActivity(intent);
						break;

					case 3:
						intent = new Intent(getActivity(), RefundMoney.class);
						startActivity(intent);
						break;

					case 4:
						intent = new Intent(getActivity(), ResetPin.class);
						startActivity(intent);
						break;
				}

			}
		});

		// Passed to every denial dialog; pressing its button only logs.
		clickListener =
				new StatusDialog.myOnClickListener() {
					@Override
					public void onButtonClick() {
						Log.d("CLICKED","onClicked");
					}
				};
		

		return rootView;
	}

	
	
	private void initVars() {
		
		
		// The database must exist before onCreateView reads the default company and its
		// operations.
		database = new MyRechargeDatabase(getActivity());
		btn_typedf = Typeface
				.createFromAsset(getActivity().getAssets(), "entsani.ttf");
		edt_typ = Typeface.createFromAsset(getActivity().getAssets(),
				"Qlassik_TB.ttf");
	}

	@Override
	public void onClick(View v) {


	}
}
