/*
 * Shows the money-transfer screen: it inflates the layout, loads a banner ad when ValidatorChecker
 * reports status 0, and sets the asset typeface on its one text view.
 */
package com.lanbefen.rechargeapp.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

public class MoneyTransfer extends Fragment implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ValidatorChecker checker;
        checker = new ValidatorChecker(getActivity());
        int status = checker.status();

        rootView = inflater.inflate(R.layout.money_transfer, container,false);
        // The ad is requested only for status 0; for other values the ad view is left empty.
        if (status == 0) {
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
            adView.loadAd(request);
        }
        setMenuVisibility(true);
        // The typeface is read from the app's assets each time the view is created.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Qlassik_TB.ttf");
        TextView textView=(TextView)rootView.findViewById(R.id.money_text);
        textView.setTypeface(type);
        return rootView;
    }


    public void onClick(View v) {
        // The shake animation is loaded but not started on any view.
        AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
    }

}
