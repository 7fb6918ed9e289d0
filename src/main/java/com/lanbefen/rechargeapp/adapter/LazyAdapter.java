/*
 * Draws statement rows from maps keyed by StatementDetails' KEY_* constants, in one of two layouts
 * chosen by bMainScreen. Both layouts show operator, contact, transaction id and amount. The full
 * layout also shows the date and a status label, while the main-screen layout only colours the
 * transaction id by status. Status is decided in order duplicate, then refund, then failed, so a
 * row flagged both duplicate and refund shows "Duplicate". The duplicate flag is always read, and
 * the refund and failed flags are read while earlier checks fail, so each row's map must hold
 * those values.
 */
package com.lanbefen.rechargeapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.StatementDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<HashMap<String, String>> data;

	private LayoutInflater inflater = null;

	private boolean bMainScreen;

	/**
	 * bMainScreen is fixed for the adapter's lifetime, so a recycled convertView always comes from
	 * the same layout this adapter inflated.
	 */
	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, boolean bMainScreen) {
		this.bMainScreen = bMainScreen;
		activity = a;

		data = d;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list shows as empty instead of failing.
		return data != null ? data.size() : 0 ;
	}

	public Object getItem(int position) {
		// Returns the position, not the row map; callers such as StatementDetails read the map
		// from their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			if(bMainScreen) {
				vi = inflater.inflate(R.layout.list_row_main, null);
			} else {
				vi = inflater.inflate(R.layout.list_row, null);
			}
		}

		TextView txid = (TextView) vi.findViewById(R.id.tx_id);

		TextView contact_no = (TextView) vi.findViewById(R.id.contact_no);

		TextView amount = (TextView) vi.findViewById(R.id.amount);

		TextView operator = (TextView) vi.findViewById(R.id.operator);

		TextView date = null;
		TextView status = null;
		
		// Only the full layout has these views, so date and status stay null in main-screen mode
		// and are only used under the same check.
		if(!bMainScreen) {
			date = (TextView) vi.findViewById(R.id.duration);

			status = (TextView) vi.findViewById(R.id.my_status);
		}

		HashMap<String, String> list = data.get(position);

		// Setting all values in listview

		operator.setText(list.get(StatementDetails.KEY_OPERATOR));

		contact_no.setText(list.get(StatementDetails.KEY_CONTACT));
		
		if(!bMainScreen) {
			date.setText(list.get(StatementDetails.KEY_DATE));
		}
		
		txid.setText(list.get(StatementDetails.KEY_TXID));
		
		amount.setText(list.get(StatementDetails.KEY_AMOUNT));
		
		// Green with "Success" is the default when none of the three flags equals "true", ignoring
		// case.
		int color = activity.getResources().getColor(R.color.green);
		
		String mystatus = "Success";
		
		if(list.get(StatementDetails.KEY_DUPLICATE).equalsIgnoreCase("true"))
		{
			color = Color.RED;
			
			mystatus = "Duplicate";
		}
		else if(list.get(StatementDetails.KEY_REFUND).equalsIgnoreCase("true"))
		{
			color = Color.RED;
			
			mystatus = "Refund";
		}
		else if(list.get(StatementDetails.KEY_FAILED).equalsIgnoreCase("true"))
		{
			color = Color.RED;
			
			mystatus = "Failed";
		}
		
		if(bMainScreen) {
			txid.setTextColor(color);
		} else {
			status.setTextColor(color);
			status.setText(mystatus);	
		}

		return vi;
	}
}
