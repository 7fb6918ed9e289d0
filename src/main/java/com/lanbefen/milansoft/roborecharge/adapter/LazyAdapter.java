/*
 * Feeds transaction records into list rows: each record is a string map whose operator, contact,
 * amount, txid and date values fill text views of the list_row layout, and whose duplicate, refund
 * and failed flags choose one status label and its colour.
 */
package com.lanbefen.milansoft.roborecharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter{

	 private Activity activity;
     private ArrayList<HashMap<String, String>> data;
     private LayoutInflater inflater=null;
     

     public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
         activity = a;
         data=d;
         inflater = (LayoutInflater)activity.
                 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }

     public int getCount() {
         return data.size();
     }

     /**
      * Returns the position itself rather than the row map, so callers get back the index they
      * passed in, boxed as an Integer.
      */
     public Object getItem(int position) {
         return position;
     }

     public long getItemId(int position) {
         return position;
     }

     public View getView(int position, View convertView, ViewGroup parent) {
         // Reuses the recycled row when the list supplies one and inflates list_row only when it
         // is null; the child views are looked up again on every call.
         View vi=convertView;
         if(convertView==null)
             vi = inflater.inflate(R.layout.list_row, null);

         TextView operator = (TextView)vi.findViewById(R.id.operator); 
         TextView contact = (TextView)vi.findViewById(R.id.contact_no); 
         TextView amount = (TextView)vi.findViewById(R.id.duration);
         TextView txid = (TextView)vi.findViewById(R.id.tx_id);
         TextView date = (TextView)vi.findViewById(R.id.date);
         TextView status = (TextView)vi.findViewById(R.id.my_status);
         HashMap<String, String> row = data.get(position);
         
         
         operator.setText(row.get("operator"));
         
         contact.setText(row.get("contact"));
         amount.setText(row.get("amount"));
         txid.setText(row.get("txid"));
         date.setText(row.get("date"));
         String status_value = null;
      // Flags are checked in a fixed order (duplicate, then refund, then failed), each compared
      // case-insensitively to "true", so the first match wins: duplicate "false" and refund "TRUE"
      // shows Refund in red. Every flag the chain reaches must be present in the row, since
      // calling equalsIgnoreCase on a missing key's null value throws.
      if(row.get("duplicate").equalsIgnoreCase("true")){
    	  status_value = "Duplicate";
    	  status.setTextColor(Color.RED);
      }
      else if(row.get("refund").equalsIgnoreCase("true")){
    	  status_value = "Refund";
    	  status.setTextColor(Color.RED);
      }
      else if(row.get("failed").equalsIgnoreCase("true")){
    	  status_value = "Failed";
    	  status.setTextColor(Color.RED);
      }
      else{
    	  // Success is the only green case; each branch sets a colour because a recycled row may
    	  // still carry the red from an earlier record.
    	  status.setTextColor(activity.getResources().getColor(R.color.green));
    	  status_value = "Success";
      }
         status.setText(status_value);
 
         return vi;
     }
}
