/*
 * Opens the system contact picker for one EditText and later writes the chosen phone number into
 * that field. diaplyaContact starts the picker with a request code chosen from the field's id, and
 * the activity's result handler is expected to pass the returned Intent to setData. setData reads
 * the number from the picked row, strips formatting, and fills the EditText whose id was given to
 * the constructor.
 */
package com.lanbefen.milansoft.roborecharge.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.lanbefen.rechargeapp.R;

public class ContactFetcherAndSetter {
    /**
     * PICK_CONTACT is static, so a code set by one instance remains visible to every later
     * instance and to any result handler that compares against it.
     */
    public static int PICK_CONTACT = 1001;
    EditText mobile_no;
    int edit_id;
    public ContactFetcherAndSetter(Activity activity,int id) {
        this.activity=activity;
        edit_id =id;
    }
    public void diaplyaContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        intent.setType(Phone.CONTENT_TYPE);
        // The edt_mobile_no field gets request code 1002 and dth_edt_no gets 1003. Any other id
        // reuses the current value of PICK_CONTACT, which starts at 1001.
        if(edit_id== R.id.edt_mobile_no) {
            PICK_CONTACT = 1002;
        }
        else if(edit_id==R.id.dth_edt_no) {
            PICK_CONTACT =1003;
        }
        activity.startActivityForResult(intent,PICK_CONTACT);
    }
    public void setData(Intent data) {
        Uri ur = data.getData();
        // managedQuery ties the cursor's lifetime to the activity; only the first row is read.
        Cursor c = activity.managedQuery(ur, null, null, null,null);
        String no = null;
        if(c.moveToFirst()){
            no = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        }
        if(no!=null){
            // Example: "+1 (555) 123-4567" becomes "+15551234567", which has 12 characters, so the
            // lines below keep "5551234567".
            no =no.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
            // keep only the last 10 digits of the number
            if(no.length()>10)
                no=no.substring(no.length()-10);
            // The EditText is looked up by the id from the constructor, so it must be in the
            // activity's current layout.
            mobile_no= (EditText) activity.findViewById(edit_id);
            mobile_no.setText(no);
        }
    }
    public Activity activity;
}
