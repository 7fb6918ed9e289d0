/*
 * Inflates one of two recharge layouts according to the position field.
 */
package com.lanbefen.rechargeapp.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanbefen.rechargeapp.R;

public class TabItems extends Fragment {

    private int position;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;
        // Position 0 gives the mobile layout and 1 the DTH layout; any other value returns a null
        // view.
        switch (this.position) {
            case 0:
                v = inflater.inflate(R.layout.mobile_recharge, container, false);
                break;
            case 1:
                v = inflater.inflate(R.layout.dth_recharge_now, container, false);
                break;
        }

        return v;
    }
}
