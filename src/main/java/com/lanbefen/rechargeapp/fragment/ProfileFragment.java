/*
 * Shows the profile stored for the default company (company, person, balance and type), read from
 * MyRechargeDatabase. ValidatorChecker picks the layout: the plain one for status 1, the one with
 * an ad for status 0. The next button goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 * Refresh reads the stored login for the same company and runs MyLoginChecker with it. The
 * database helper is opened in initVars and closed in onDestroy.
 */
package com.lanbefen.rechargeapp.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbefen.rechargeapp.MainActivity;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyLoginChecker;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.ProfileHelper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;

import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    TextView company, name, balance, type;
    Button next, refresh;
    View rootView;
    Intent intent;
    int status;
    MyRechargeDatabase database;
    List<ProfileHelper> myProfileHelpers;
    List<LoginHelper> loginHelpers;
    String company_name, person_name, My_type;
    String title_name, type_name, balance_name;
    ValidatorChecker checker;
    float balance_amount;
    String my_profile;
    Typeface text_typf;
    String default_com_code;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (database != null)
            database.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        checker = new ValidatorChecker(getActivity());
        status = checker.status();
        // Only 0 and 1 inflate a layout; any other status leaves rootView unset before initVars
        // reads views from it.
        if (status == 1) {
            rootView = inflater.inflate(R.layout.profile, container, false);
        } else if (status == 0) {
            rootView = inflater.inflate(R.layout.ads_profile, container, false);
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
            adView.loadAd(request);
        }
        setMenuVisibility(true);
        // Must come before the typefaces are set, because it assigns the views, the typeface and
        // the database.
        initVars();
        company.setTypeface(text_typf);
        name.setTypeface(text_typf);
        balance.setTypeface(text_typf);
        type.setTypeface(text_typf);
        default_com_code = database.getDefaultComp();
        myProfileHelpers = database.getProfile(new ProfileHelper(default_com_code));
        // Each row overwrites the fields, so the last row wins. With no rows the texts stay null
        // and the balance shows "0.0".
        for (ProfileHelper helperProf : myProfileHelpers) {
            company_name = helperProf.getCompany();
            person_name = helperProf.getName();
            balance_amount = helperProf.getBalance();
            My_type = helperProf.getType();
        }
        company.setText(company_name);
        name.setText(person_name);
        balance.setText("" + balance_amount);
        type.setText(My_type);
        next.setOnClickListener(this);
        refresh.setOnClickListener(this);

        return rootView;
    }

    private void initVars() {
        company = (TextView) rootView.findViewById(R.id.prof_comp_name);
        name = (TextView) rootView.findViewById(R.id.prof_person_name);
        balance = (TextView) rootView.findViewById(R.id.prof_balance);
        type = (TextView) rootView.findViewById(R.id.prof_type);
        next = (Button) rootView.findViewById(R.id.prof_next);
        refresh = (Button) rootView.findViewById(R.id.prof_refresh);
        text_typf = Typeface.createFromAsset(getActivity().getAssets(), "Qlassik_TB.ttf");
        database = new MyRechargeDatabase(getActivity());

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prof_next:
                intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP drops any activities above an existing MainActivity instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.prof_refresh:
                String uid = null, upin = null, upwd = null;
                // The login is looked up by the same company code the profile was read with.
                loginHelpers = database.getLogin(default_com_code);
                // The last stored login wins; with none, all three credentials reach
                // MyLoginChecker as null.
                for (LoginHelper loginConn : loginHelpers) {
                    uid = loginConn.getUser_name();
                    upin = loginConn.getPin();
                    upwd = loginConn.getPassword();
                }

                MyLoginChecker loginCheck = new MyLoginChecker(getActivity());
                loginCheck.execute(uid,upin,upwd,"0");
                break;
            default:
                break;

        }
    }

}
