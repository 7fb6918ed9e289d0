/*
 * A title-less dialog with a transparent window that shows one message and an OK button. The
 * constructor stores the message and a callback; onCreate, which runs when the dialog is first
 * shown, puts the message into the layout and wires the button to call the callback and then
 * dismiss the dialog.
 */
package com.lanbefen.milansoft.roborecharge.helper;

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
     * Both values are only read in onCreate, so changing them after the first show has no effect
     * on the text.
     */
    public StatusDialog(Context context, myOnClickListener myclick, String message1) {
        super(context);
        myListener = myclick; // reference from other activity or fragment
        message = message1; // get the message
    }

    public myOnClickListener myListener;
    public String message;


    /**
     * Callers implement this to react when OK is pressed; MyRefresher passes an empty one.
     */
    public interface myOnClickListener {

        public void onButtonClick();

    }


    @Override

    public void onCreate(Bundle savedInstanceState) {


        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btn = (Button) findViewById(R.id.status_btn_ok);
        TextView txt = (TextView) findViewById(R.id.status_dialog_txt);

        txt.setText(message);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The callback is called without a null check before the dialog closes, so a null
                // listener throws here.
                myListener.onButtonClick();
                StatusDialog.this.dismiss();
            }
        });
    }


}
