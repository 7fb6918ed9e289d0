/*
 * Runs the mobile-recharge screen: an operator spinner filled from the local database for the
 * default company, fields for the customer number and amount, and a response text view. Clicking
 * recharge checks the inputs, fills the company's link template (%K%, %P%, %A%) and hands it to
 * MyRechargePerformer along with the ids of the views. A TextWatcher on the response view tracks
 * the request. A reply carrying a TID stores a pending statement row and starts a Timer that polls
 * a TID-check URL through AssyncFetchResult. A later reply with a final status word stops the
 * polling and spreads the parsed balance to MainActivity, the database, the toolbar and the
 * navigation header. Cancel clears the form and stops any polling.
 */
package com.lanbefen.rechargeapp.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.lanbefen.rechargeapp.MainActivity;
import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ContactFetcherAndSetter;
import com.lanbefen.rechargeapp.helper.MyQuickStatementHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.MyRechargePerformer;
import com.lanbefen.rechargeapp.helper.ProfileHelper;
import com.lanbefen.rechargeapp.helper.UtilsHelper;
import com.lanbefen.rechargeapp.helper.ValidatorChecker;
import com.lanbefen.rechargeapp.loadder.AssyncFetchResult;
import com.lanbefen.rechargeapp.tab.TabViewFragment;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileRechargeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ImageButton add_contact;
    private Button btn_recharge, btn_cancel;
    private Spinner spinner;
    private EditText mobi;
    private EditText amnt;
    private TextView txt_response;
    /**
     * Message the toast shows when FLAG is 0; onClick, onItemSelected and onNothingSelected set
     * it.
     */
    private String error = null;
    private String base_link = null;
    /**
     * Path template: %K% becomes the keyword, %P% the number and %A% the amount.
     */
    private String recharge_link = null;
    private ContactFetcherAndSetter rechargeContactGetter;
    private MyRechargeDatabase database;
    /**
     * Display name of the chosen operator, passed as the fourth argument to MyRechargePerformer.
     */
    private String key;
    /**
     * Operator names with the placeholder at index 0, so spinner positions index straight into
     * this list.
     */
    private List<String> my_operator;
    /**
     * Null until a real operator is picked; onClick refuses to send while it is null.
     */
    private String my_keyword;
    private View rootView;
    /**
     * Code of the default company, which picks the operators, the links, the profile and the
     * balance rows.
     */
    private String def_com;
    private int FLAG;

    private Timer timerResp;
    /**
     * bRequestSent turns true once a reply shows a request was accepted, and bTimerStarted once
     * polling is scheduled. The final-status, "within allowed time" and cancel paths reset both
     * together.
     */
    private Boolean bRequestSent = false, bTimerStarted = false;
    /**
     * Transaction id of the pending request; onClick resets it to empty before each new recharge.
     */
    String strTid = "";

    /**
     * Parent tab fragment; its list is refreshed after a statement row is added and after a final
     * status arrives.
     */
    TabViewFragment tvf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ValidatorChecker checker = new ValidatorChecker(getActivity());
        int status = checker.status();
        // The ad is loaded only when ValidatorChecker reports status 0.
        rootView = inflater.inflate(R.layout.mobile_recharge, container, false);

        if (status == 0) {
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
            adView.loadAd(request);
        }

        setMenuVisibility(true);
        // Must run before the database is used on the next line, because it assigns the database
        // and every view field.
        initVars();
        def_com = database.getDefaultComp();
        loadSpinner();

        btn_recharge.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);
        add_contact.setOnClickListener(this);

        // Gives the spinner the first focus rather than the number or amount field.
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.requestFocus();

        return rootView;
    }

    private void loadSpinner() {
        MyRechargeDatabase mrd = new MyRechargeDatabase(getActivity());
        // Only the operators the database returns for the default company are offered; add(0, …)
        // needs the returned list to accept inserts.
        my_operator = mrd.fetchMobileOperator(1, def_com);
        my_operator.add(0, "Choose operator");

        FragmentActivity activity = getActivity();
        // The adapter is only set while the fragment is attached to an activity.
        if (activity != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, my_operator);
            spinner.setAdapter(adapter);
        }
    }

    private void initVars() {
        btn_recharge = (Button) rootView.findViewById(R.id.btn_yes_recharge);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel_recharge);
        spinner = (Spinner) rootView.findViewById(R.id.recharge_spinner);
        mobi = (EditText) rootView.findViewById(R.id.edt_mobile_no);
        amnt = (EditText) rootView.findViewById(R.id.edtmobi__amount);
        txt_response = (TextView) rootView.findViewById(R.id.text_response);
        database = new MyRechargeDatabase(getActivity());
        tvf = (TabViewFragment) getParentFragment();

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Qlassik_TB.ttf");
        mobi.setTypeface(type);
        amnt.setTypeface(type);
        txt_response.setTypeface(type);

        //fetch link from database
        def_com = database.getDefaultComp();
        // Each entry overwrites both links, so the last company row wins; with no rows, base_link
        // and recharge_link stay null.
        List<CompanyHelper> comList = database.getCompanyInfo(def_com);
        for (CompanyHelper cd : comList) {
            base_link = cd.getCom_url();
            recharge_link = cd.getCom_recharge_link();
        }

        // Fires after every change to the response text, including the fragment's own setText
        // calls.
        txt_response.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Upper-cased so the keyword checks below ignore case.
                String myRespStr = txt_response.getText().toString().toUpperCase();

                Log.d("DEBUG2", "def_com before " + def_com);
                // The default company is read again so the balance and statement go to whichever
                // company is current now.
                def_com = database.getDefaultComp();
                Log.d("DEBUG2", "def_com after " + def_com);

                // While a request is being polled, a reply with a final status word ends the
                // polling. "SUCCES" also matches SUCCESS and SUCCESSFUL.
                if (bRequestSent && bTimerStarted) {
                    Log.d("TID Check Resp", myRespStr);
                    if (myRespStr.indexOf("SUCCES") >= 0 || myRespStr.indexOf("FAIL") >= 0 || myRespStr.indexOf("RETRY") >= 0 || myRespStr.indexOf("REFUND") >= 0 || myRespStr.indexOf("INVALID") >= 0) {
                        timerResp.cancel();
                        bRequestSent = false;
                        bTimerStarted = false;

                        tvf.refreshList();
                        // The last "BAL:" is tried first, then "BAL ", then a bare "BAL".
                        int iBal = myRespStr.lastIndexOf("BAL:");
                        if (iBal < 0)
                            iBal = myRespStr.lastIndexOf("BAL ");
                        if (iBal < 0)
                            iBal = myRespStr.lastIndexOf("BAL");

                        // A match at index 0 is skipped as well as no match.
                        if (iBal > 0) {
                            Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
                            // Skipping the three letters of "BAL" leaves any ':' or space in front
                            // of the number. find() passes over it: for "...TID 55 BAL: 450.50" it
                            // gets "450.50", so fAvlBal is 450.5.
                            Matcher m = p.matcher(myRespStr.substring(iBal + 3));
                            if (m.find()) {
                                Float fAvlBal = Float.valueOf(m.group(0));

                                MainActivity mainActv = ((MainActivity) getActivity());
                                mainActv.setBalance(fAvlBal);

                                // Store the new balance and show it in the toolbar and navigation header
                                List<ProfileHelper> myProfileHelpers = database.getProfile(new ProfileHelper(def_com));
                                // Each profile row stores the balance and rewrites the titles;
                                // with no rows only MainActivity learns the new balance.
                                for (ProfileHelper helperProf : myProfileHelpers) {
                                    database.setBalance(def_com, fAvlBal);
                                    // Title is the person's name, a tab and spaces, the rupee
                                    // sign, then the balance, e.g. "RAVI\t  ₹ 450.5".
                                    String strTitle = helperProf.getName() + "\t  \u20B9 " + fAvlBal;
                                    Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                                    if (toolbar != null) {
                                        toolbar.setSubtitle(strTitle);

                                        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
                                        if (navigationView != null) {
                                            View headerView = navigationView.getHeaderView(0);
                                            if (headerView != null) {
                                                TextView profile_person = (TextView) headerView.findViewById(R.id.profile_person);
                                                if (profile_person != null) {
                                                    profile_person.setText(strTitle);
                                                }

                                                TextView prof_balance = (TextView) headerView.findViewById(R.id.prof_balance);
                                                if (prof_balance != null) {
                                                    prof_balance.setText("" + fAvlBal);
                                                }
                                            }
                                        }
                                    }
                                }//end of for loop
                            }
                        }
                        // Returning here keeps a final reply from going through the TID parsing
                        // below and starting a new poll.
                        return;
                    } else if (myRespStr.indexOf("WITHIN ALLOWED TIME") > 0) {
                        timerResp.cancel();
                        bRequestSent = false;
                        bTimerStarted = false;
                        return;
                    }
                }

                UtilsHelper myHelper = new UtilsHelper();
                if (myRespStr.length() > 90) {
                    Log.d("Parse debug", "Yes");
                }

                // Reads the number after "TID "; a result of "0" means no TID was found.
                strTid = myHelper.extractNumber(myRespStr, "TID ");
                if (!"0".equals(strTid)) {
                    bRequestSent = true;
                    Log.d("Parse Response", "TID is " + strTid);

                    // Local time in 12-hour form with AM/PM, e.g. "05/03/2024 02:07:09 PM".
                    String strTime = DateFormat.format("dd/MM/yyyy hh:mm:ss a", Calendar.getInstance().getTime()).toString();

                    String keyword = database.getOperatorAccKeyword(my_keyword, def_com);
                    // Parsed as a double and cast to long, so "12345" gives 12345 and any fraction
                    // is cut off.
                    Long lTID = (long) Double.parseDouble(strTid);
                    Float fBal = (float) Double.parseDouble(myHelper.extractNumber(myRespStr, "BAL:"));
                    Log.d("Parse Response", "Bal is " + fBal);

                    String strMobile = mobi.getText().toString();
                    String strRechargeAmount = amnt.getText().toString();
                    // The old balance is read before setBalance replaces it, so the statement row
                    // holds both values.
                    Float previous_balance = ((MainActivity)getActivity()).getBalance();
                    ((MainActivity)getActivity()).setBalance(fBal);
                    // The fields are cleared only after their values were copied for the statement
                    // row.
                    mobi.setText("");
                    amnt.setText("");
                    // The row starts as "Waiting for response..." with its three flag columns set
                    // to "False".
                    database.insertQuickStatment(new MyQuickStatementHelper(lTID, strTime, keyword, strMobile, strRechargeAmount, fBal.toString(), "Waiting for response...", "False", previous_balance.toString(), "False", "False", def_com));

                    tvf.refreshList();
                } else {
                    int pos = myRespStr.indexOf("SUBMIT");
                    // Runs when no TID number was found; a "SUBMIT" at index 0 is not matched.
                    if (pos > 0) {
                        // the TID is the first number after the word, not every digit of the answer
                        Matcher mTid = Pattern.compile("\\d+").matcher(myRespStr.substring(pos));
                        // Example: for "REQUEST SUBMITTED REF 987 AT 10" the search from SUBMIT
                        // finds "987". With no digits the TID is empty.
                        strTid = mTid.find() ? mTid.group() : "";
                        bRequestSent = true;
                        mobi.setText("");
                        amnt.setText("");

                        Log.d("Parse Response", "TID is " + strTid);
                    } else {
                        pos = myRespStr.indexOf("CHECK TID");
                        // The request still counts as sent, but polling runs with an empty TID.
                        if (pos > 0) {
                            strTid = "";
                            bRequestSent = true;
                            mobi.setText("");
                            amnt.setText("");

                            Log.d("DEBUG2", "Check TID");
                        }
                    }
                }

                // bTimerStarted stops a second timer when the watcher fires again for the same
                // request.
                if (bRequestSent && !bTimerStarted) {
                    String str_TID_URL = recharge_link.replace("%K%", "TID");
                    str_TID_URL = str_TID_URL.replace("%P%", strTid);
                    str_TID_URL = "https://" + base_link + str_TID_URL.replace("+%A%", "");
                    Log.d("TID Check URL", str_TID_URL);
                    // A new Timer each time, because a cancelled java.util.Timer cannot schedule
                    // further tasks.
                    timerResp = new Timer();


                    // Both branches give the application context; requireNonNull throws if the
                    // fragment is detached.
                    Context context = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.requireNonNull(getActivity()).getApplicationContext() : getActivity().getApplicationContext();
                    AssyncFetchResult obj1 = new AssyncFetchResult(context, timerResp, txt_response, str_TID_URL, 7);
                    // First check after 8 seconds, then one every 10 seconds until a cancel() call
                    // stops the timer.
                    timerResp.scheduleAtFixedRate(obj1, 8000, 10000);
                    bTimerStarted = true;
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        add_contact = (ImageButton) rootView.findViewById(R.id.mobi_contact_add);
        // The contact picker is tied to the number field by its id.
        rechargeContactGetter = new ContactFetcherAndSetter(getActivity(), R.id.edt_mobile_no);
    }

    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        switch (v.getId()) {
            case R.id.btn_yes_recharge:
                // The customer number must be exactly 10 characters; an empty field fails too.
                if (mobi.getText().toString().length() == 0 || mobi.getText().toString().length() != 10) {
                    mobi.startAnimation(shake);
                    error = "Check customer number";
                    FLAG = 0;

                } else {
                    // The amount only has to be non-empty here.
                    if (amnt.getText().toString().length() == 0) {
                        amnt.startAnimation(shake);
                        error = "Check amount";
                        FLAG = 0;

                    } else if (my_keyword == null) {
                        error = "Choose operator from list";
                        FLAG = 0;
                    } else {
                        FLAG = 1;
                    }
                }
                if (FLAG == 0) {
                    Context context = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.requireNonNull(getActivity()).getApplicationContext() : getActivity().getApplicationContext();
                    Toast toast = Toast.makeText(context, error, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Clears the TID state so the watcher parses the reply to this request from
                    // scratch.
                    bRequestSent = false;
                    strTid = "";
                    String strLinkURLDecoded = recharge_link.replace("%K%", my_keyword);
                    strLinkURLDecoded = strLinkURLDecoded.replace("%P%", mobi.getText().toString());
                    strLinkURLDecoded = "https://" + base_link + strLinkURLDecoded.replace("%A%", amnt.getText().toString());

                    MyRechargePerformer myRecharge = new MyRechargePerformer(getActivity());
                    // recharge link, mobile number, amount, operator name, keyword, type ("1" for mobile),
                    // followed by resource ids passed as strings
                    myRecharge.execute(strLinkURLDecoded, mobi.getText().toString(), amnt.getText().toString(), key, my_keyword, "1", String.valueOf(R.id.edt_mobile_no), String.valueOf(R.id.edtmobi__amount), String.valueOf(R.id.recharge_spinner), String.valueOf(R.id.text_response));
                }
                break;
            // Resets the form and the spinner back to its placeholder.
            case R.id.btn_cancel_recharge:
                mobi.setText("");
                amnt.setText("");
                spinner.setSelection(0);
                mobi.setFocusable(true);
                // The flags are cleared before setText, so the watcher run this causes skips the
                // final-status branch.
                if(bTimerStarted==true) {
                    timerResp.cancel();
                    bRequestSent = false;
                    bTimerStarted = false;
                    txt_response.setText(R.string.interrupted_by_user);
                }else{
                    txt_response.setText(getResources().getString(R.string.server_resp));
                }
                break;
            case R.id.mobi_contact_add:
                rechargeContactGetter.diaplyaContact();
                break;
            default:
                break;
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position 0 is the placeholder "Choose operator", so it clears the keyword and blocks
        // sending.
        if (position == 0) {
            error = "choose operator";
            FLAG = 0;
            my_keyword = null;
        } else {
            key = my_operator.get(position);
            // The keyword sent in the link is looked up by the operator name and the default
            // company.
            my_keyword = database.getKeyword(key, def_com);
            FLAG = 1;
        }
    }

    /**
     * my_keyword is left as it was; only the error text and FLAG change.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        error = "choose operator";
        FLAG = 0;
    }
}
