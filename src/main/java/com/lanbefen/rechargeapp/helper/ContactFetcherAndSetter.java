package com.lanbefen.rechargeapp.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.lanbefen.rechargeapp.R;

/**
 * This opens the contact picker and writes the chosen number into the EditText whose id it was
 * given.
 */
public class ContactFetcherAndSetter {

	public Activity activity;
	/**
	 * This field is static, so the request code set by the last call is shared by every instance.
	 */
	public static int PICK_CONTACT = 1001;
	int edit_id;
	EditText mobile_no;
	
	public ContactFetcherAndSetter(Activity activity,int edit_id) {
		super();
		this.activity = activity;
		this.edit_id = edit_id;
	}

	public void  diaplyaContact(){
		
		Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
	    intent.setType(Phone.CONTENT_TYPE);
	    
	    // The request code tells the caller which field started the pick: 1002 for the mobile
	    // field, 1003 for the DTH field and 1001 for any other field.
	    if (edit_id == R.id.edt_mobile_no) {
	    	
			PICK_CONTACT = 1002;
			
		}else if (edit_id == R.id.dth_edt_no) {
			
			PICK_CONTACT = 1003;
		}else {
			
			PICK_CONTACT = 1001;
		}
	    activity.startActivityForResult(intent, PICK_CONTACT);
		
	}
	
	/**
	 * This reads the phone number from the picked contact URI and keeps only the last ten
	 * characters after stripping formatting. For example, "+91 (98765) 43210" becomes
	 * "+919876543210" and then "9876543210".
	 */
	public void setData(Intent data){
		
		Uri uri = data.getData();
		  Cursor cur = activity.managedQuery(uri, null, null, null, null);
		  String number = null;
		  if (cur.moveToFirst()) {
		     number = cur.getString(cur.getColumnIndex(Phone.NUMBER)); 
		  }
		  // If the cursor is empty, the number stays null and the field is left unchanged.
		  if (number != null) {
			  number = number.replace("(", "");
			  number = number.replace(")", "");
			  number = number.replace(" ", "");
			  number = number.replace("-", "");
			  if (number.length()>10) {
				  number = number.substring(number.length()-10);
			}
			mobile_no = (EditText)activity.findViewById(edit_id);
			mobile_no.setText(number);
		}
		
	}

}
