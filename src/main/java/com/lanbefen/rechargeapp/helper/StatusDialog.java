/*
 * Shows a title-less dialog with a message and an OK button. Pressing OK runs the caller's
 * callback and then closes the dialog.
 */
package com.lanbefen.rechargeapp.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;

public class StatusDialog extends Dialog {

	/**
	 * Called on OK; it must be non-null, or clicking the button throws NullPointerException.
	 */
	public myOnClickListener myListener;
	public String message;
	public interface myOnClickListener {
		public void onButtonClick();
	}

	public StatusDialog(Context context, myOnClickListener listener, String message) {

		super(context);
		this.myListener = listener;
		this.message = message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.status_dialog);
		
		// A transparent window background lets the layout's own background and shape show instead
		// of the default frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		Button btn_ok = (Button) findViewById(R.id.status_btn_ok);
		TextView txt_mssg = (TextView) findViewById(R.id.status_dialog_txt);
		
		// The text is set once here, so changing message after the dialog is created does not
		// update what is shown.
		txt_mssg.setText(message);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The callback runs before the dialog is dismissed.
				myListener.onButtonClick();
				StatusDialog.this.dismiss();
			}
		});

	}
}
