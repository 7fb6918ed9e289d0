/*
 * Runs a DTH recharge form and then follows the reply to the end. The user enters a number and an
 * amount and picks an operator. The recharge button fills the default company's recharge URL
 * template and hands it to MyRechargePerformer. A TextWatcher on the response view reads each
 * reply. A TID, SUBMIT or CHECK TID reply marks a request as pending and starts a Timer that polls
 * a status URL. A later reply with a final status word stops the timer and spreads the parsed
 * balance to MainActivity, the database, the toolbar and the navigation header. bRequestSent and
 * bTimerStarted are shared by the watcher and the cancel button.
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
import com.lanbefen.rechargeapp.helper.Status_Validator_Helper;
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

public class DTH_Recharge_Fragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private String error = null;
	private ContactFetcherAndSetter rechargeContactGetter;
	private String base_link = null, recharge_link = null;
	private EditText mobi,amnt;
	private MyRechargeDatabase database;
	private Button btn_cancel,btn_recharge;
	private Spinner spinner;
	/**
	 * 0 when the last check found the form invalid and 1 when it passed; onItemSelected and
	 * onClick both write it.
	 */
	private int FLAG;
	/**
	 * Index 0 holds the "Choose operator" placeholder, so spinner positions index this list
	 * directly.
	 */
	private List<String> my_operator;
	/**
	 * Null until a real operator is picked; onClick refuses to recharge while it is null.
	 */
	private String my_keyword;
	private View rootView;
	/**
	 * key is the operator name shown in the spinner; def_com is the default company code used for
	 * every database lookup.
	 */
	private String key,def_com;
	private ImageButton add_contact;
	private TextView txt_response;
	TabViewFragment tvf ;
	/**
	 * A new Timer is created for each polling session, and the watcher, the cancel button or a
	 * final reply cancels it.
	 */
	private Timer timerResp;
	String strTid="";
	private Boolean bRequestSent=false;
	private Boolean bTimerStarted=false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ValidatorChecker checker = new ValidatorChecker(getActivity());
		int status = checker.status();

		rootView = inflater.inflate(R.layout.dth_recharge_now, container, false);
		if (status==0){
			AdView adView =  rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("")
					.build();
			adView.loadAd(adRequest);
		}
		setMenuVisibility(true);

		initVars();
		def_com = database.getDefaultComp();
		int btn_status = 0;
		// The loop keeps the contact-button flag of the last row; with no rows btn_status stays 0
		// and the button is hidden.
		for (Status_Validator_Helper status_Validator : database.getValidationStatus(def_com)) {
			btn_status = status_Validator.getContact_button();
		}
		if (btn_status == 1) {
			add_contact.setVisibility(View.VISIBLE);
		} else {
			add_contact.setVisibility(View.INVISIBLE);
		}
		loadSpinner();
		btn_recharge.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		spinner.setOnItemSelectedListener(this);
		add_contact.setOnClickListener(this);
		// Gives the spinner the first focus, not the number field.
		spinner.setFocusable(true);
		spinner.setFocusableInTouchMode(true);
		spinner.requestFocus();
		return rootView;
	}

	/**
	 * Requires def_com and spinner to be set already; operators of type 2 are fetched for that
	 * company.
	 */
	private void loadSpinner() {

		
		
		my_operator = new MyRechargeDatabase(getActivity())
				. fetchMobileOperator(2,def_com);
		
	
		
		// The returned list must accept add, because the placeholder is inserted in front of the
		// operators.
		my_operator.add(0, "Choose operator");
		FragmentActivity act = getActivity();
		if (act != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,R.layout.spinner_item, my_operator);
					spinner.setAdapter(adapter);
		}
	}

	/**
	 * Must run before loadSpinner and before the listeners are set, since both use the views and
	 * the database made here.
	 */
	private void initVars() {
		
		btn_recharge =  rootView.findViewById(R.id.dth_btn_recharge);
		btn_cancel =  rootView.findViewById(R.id.dth_btn_cancel);
		spinner = rootView.findViewById(R.id.recharge_spinner_dth);
		mobi =  rootView.findViewById(R.id.dth_edt_no);
		amnt =  rootView.findViewById(R.id.dth_edt_amount);
		txt_response =  rootView.findViewById(R.id.text_response_dth);
		
		database = new MyRechargeDatabase(getActivity());
		
		tvf= (TabViewFragment)getParentFragment();

		
	
		Typeface typ = Typeface.createFromAsset(getActivity().getAssets(),
				"Qlassik_TB.ttf");
		mobi.setTypeface(typ);
		amnt.setTypeface(typ);
		txt_response.setTypeface(typ);
		
		def_com = database.getDefaultComp();
		List<CompanyHelper> my_helper = database.getCompanyInfo(def_com);
		// base_link and recharge_link come from the last company row and stay null when there is
		// none.
		for (CompanyHelper helper : my_helper) {
			base_link = helper.getCom_url();
			recharge_link = helper.getCom_recharge_link();
		}

		
			
		txt_response.addTextChangedListener(new TextWatcher() {	
	        @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }  
	        @Override  
            public void beforeTextChanged(CharSequence s, int start,int count,  
                            int after) {  
            }  
            @Override  
            public void afterTextChanged(Editable s) 
            {  
                // Upper-casing lets every keyword test below match regardless of the reply's case.
                String strst =txt_response.getText().toString().toUpperCase();

                Log.d("DEBUG2","def_com before " + def_com);
                // Reads the default company again on each change, so the rows written below belong
                // to the current company.
                def_com = database.getDefaultComp();
                Log.d("DEBUG2","def_com after " + def_com);

                // Final status words are only looked for while a polled request is pending.
                if (bRequestSent && bTimerStarted) {

					Log.d("TID Check Resp",strst );


					// "SUCCES" also matches SUCCESS and SUCCESSFUL.
					if (strst.indexOf("SUCCES") >= 0 ||
							strst.indexOf("FAIL") >= 0 ||
							strst.indexOf("RETRY") >= 0 ||
							strst.indexOf("REFUND") >= 0 ||
							strst.indexOf("INVALID") >= 0
					)
					{

						// Stops polling and clears both flags, so the next reply is parsed as a
						// new request.
						timerResp.cancel();
						bRequestSent = false;
						bTimerStarted = false;
						tvf.refreshList();


						// Searches "BAL:", then "BAL ", then "BAL", taking the last occurrence
						// each time; a match at index 0 is ignored by the check below.
						int intIndex = strst.lastIndexOf("BAL:");

						if (intIndex<0){
							intIndex = strst.lastIndexOf("BAL ");
						}

						if (intIndex<0){
							intIndex = strst.lastIndexOf("BAL");
						}

						if (intIndex > 0) {

							Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
							// Skips the three letters "BAL", and the regex steps over any colon or
							// space; for "SUCCESS BAL: 1234.50" the substring is ": 1234.50" and
							// mybal becomes 1234.5.
							Matcher m = p.matcher(strst.substring(intIndex + 3));

							if (m.find()) {
								Float mybal = Float.valueOf(m.group(0));
								((MainActivity) getActivity()).setBalance(mybal);

								List<ProfileHelper> profHelperList = database
										.getProfile(new ProfileHelper(def_com));

								for (ProfileHelper p_helper : profHelperList) {

									database.setBalance(def_com, mybal);
									// Builds the plate as the profile name, a tab, the rupee sign
									// and the balance, for example "Asha\t  ₹ 1234.5".
									String profilePlate = p_helper.getName() + "\t  \u20b9 " + mybal;

									Toolbar toolbar= getActivity().findViewById(R.id.toolbar);
									if (toolbar !=null){
										toolbar.setSubtitle(profilePlate);

										NavigationView navigationView =
												 getActivity().findViewById(R.id.nav_view);

										if (navigationView!=null) {
											View headerView = navigationView.getHeaderView(0);

											if (headerView != null
													) {

												TextView navProfileName = headerView.findViewById(R.id.profile_person);
												if (navProfileName != null)
													navProfileName.setText(profilePlate);

												TextView navProfilebal = headerView.findViewById(R.id.prof_balance);

												if (navProfilebal != null)
													navProfilebal.setText(mybal.toString());
											}
										}

									}
								}
							}
						}
						// Returns so that a final reply is never parsed again as a new TID reply.
						return;
					} else if (strst.indexOf("WITHIN ALLOWED TIME") > 0){
						timerResp.cancel();
						bRequestSent = false;
						bTimerStarted = false;

						return;
					}
				}

                UtilsHelper utils = new UtilsHelper();

                if (strst.length()>90){
                    Log.d("Parse debug","Yes");

                }

                // Any other reply is treated as the first answer to a recharge and searched for a
                // transaction id.
                strTid=utils.extractNumber(strst,"TID ");

                // A TID other than "0" records a pending request and adds a statement row marked
                // "Waiting for response...".
                if (!"0".equals(strTid)) {
                    bRequestSent =true;

                    Log.d("Parse Response", "TID is " + strTid);


                    // hh with a gives 12-hour time with AM/PM.
                    String cdate2= DateFormat.format("dd/MM/yyyy hh:mm:ss a", Calendar.getInstance().getTime()).toString();

                    String myopt = database.getOperatorAccKeyword(my_keyword,def_com);
                    // Parses through Double, so "555.0" gives 555; a non-numeric string makes
                    // Double.parseDouble throw NumberFormatException.
                    Long transactionId = (long) Double.parseDouble(strTid);
                    Float bal1 = (float) Double.parseDouble
                            (utils.extractNumber(strst,"BAL:"));
                    Log.d("Parse Response", "Bal is " + bal1);
                    String mob = mobi.getText().toString();
                    String amnt1 = amnt.getText().toString();
                    // The old balance is read before setBalance replaces it, so the statement row
                    // keeps both values.
                    Float oldbal2 = ((MainActivity) getActivity()).getBalance();
                    ((MainActivity) getActivity()).setBalance(bal1);
                    mobi.setText("");
                    amnt.setText("");


                    MyQuickStatementHelper dataHelper = new MyQuickStatementHelper
                            (transactionId, cdate2,myopt, mob, amnt1, bal1.toString(),
                                    "Waiting for response...", "False",oldbal2.toString(),
                                    "False", "False",def_com);

                    database.insertQuickStatment(dataHelper);

                    tvf.refreshList();

                }

                else if (strst.indexOf("SUBMIT") > 0) {
                    // the TID is the first number after the word, not every digit of the answer
                    Matcher mTid = Pattern.compile("\\d+").matcher(strst.substring(strst.indexOf("SUBMIT")));
                    // For "REQUEST SUBMITTED REF 789 DONE" the search starts at SUBMIT and strTid
                    // becomes "789"; with no digits after it, strTid is empty.
                    strTid = mTid.find() ? mTid.group() : "";
                    bRequestSent = true;

                    mobi.setText("");
                    amnt.setText("");

                    Log.d("Parse Response", "TID is " + strTid);

                }else if (strst.indexOf("CHECK TID") > 0) {
                    // No id is known here, so the status link is built with an empty id.
                    strTid="";
                    bRequestSent = true;

                    mobi.setText("");
                    amnt.setText("");
                    Log.d("DEBUG2","Check TID");
                }

                // bTimerStarted makes sure each pending request gets only one polling timer.
                if (bRequestSent &&!bTimerStarted)
                {
                		// Reuses the recharge template as a status query: with template
                		// "/r?m=%K%+%P%+%A%" and strTid "789", tidlink becomes "/r?m=TID+789".
                		String tidlink =recharge_link.replace("%K%","TID");
                		tidlink = tidlink.replace("%P%",strTid);
                		tidlink = tidlink.replace("+%A%","");
                		String link ="https://" + base_link + tidlink;

                    Log.d("TID Check URL",link);
					timerResp = new Timer();
					Context act = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.requireNonNull(getActivity()).getApplicationContext() : getActivity().getApplicationContext();
                    AssyncFetchResult task = new AssyncFetchResult(act, timerResp, txt_response, link,7);
                    // The first poll runs after 8 seconds and then one runs every 10 seconds until
                    // the timer is cancelled; the task is given the response view and the timer.
                    timerResp.scheduleAtFixedRate(task, 8000, 10000);
                    bTimerStarted=true;
                }

            }
          
        });
		
		
		add_contact = rootView.findViewById(R.id.dth_add_contact);

		// The contact helper is given the id of the number field.
		rechargeContactGetter = new ContactFetcherAndSetter(getActivity(),
				R.id.dth_edt_no);
		
		
	}

	

	@Override
	public void onClick(View v) {

		final Animation animShake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);

		switch (v.getId()) {
		

		case R.id.dth_add_contact:

			rechargeContactGetter.diaplyaContact();

			break;

		// Clears the form; setSelection(0) moves the spinner back to the placeholder, and when the
		// selection changes onItemSelected clears my_keyword.
		case R.id.dth_btn_cancel:
			mobi.setText("");
			amnt.setText("");
			spinner.setSelection(0);
			mobi.setFocusable(true);

			// Stops any running poll and shows the interrupted message; otherwise the default
			// server-response text is restored.
			if (bTimerStarted) {
				timerResp.cancel();
				bRequestSent = false;
				bTimerStarted = false;
				txt_response.setText(R.string.interrupted_by_user);
			}
			else {
				txt_response.setText(getResources().getString(R.string.server_resp));
			}

			break;

		case R.id.dth_btn_recharge:

			// A number shorter than 6 characters is rejected and its field shakes; the checks run
			// in order, so only the first error is shown.
			if (mobi.getText().toString().length() == 0
					|| mobi.getText().toString().length() < 6) {

				mobi.startAnimation(animShake);
				error = "Check dth number";
				FLAG = 0;
			} else if (amnt.getText().toString().length() == 0) {
				amnt.startAnimation(animShake);
				error = "Check amount";
				FLAG = 0;
			} else {
				if (my_keyword == null) {
					error = "Choose operator from list";
					FLAG = 0;
				} else {
					FLAG = 1;
				}

			}

			if (FLAG == 0) {

				Context act = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.requireNonNull(getActivity()).getApplicationContext() : getActivity().getApplicationContext();
				Toast.makeText(act, error,
						Toast.LENGTH_LONG).show();
			} else {
				// Clears the pending state so the performer's reply is parsed as a new request.
				bRequestSent=false;
				strTid="";
				String link = recharge_link.replace("%K%", my_keyword);
				link = link.replace("%P%", mobi.getText().toString());
				link = link.replace("%A%", amnt.getText().toString());
				String url = "https://" + base_link + link;

				MyRechargePerformer performer = new MyRechargePerformer(
						getActivity());

				// Along with the URL and the typed values, the ids of this form's views are passed
				// to the performer as strings.
				performer.execute(new String[] { url,
						mobi.getText().toString(), amnt.getText().toString(),
						key, my_keyword, "1", String.valueOf(R.id.dth_edt_no),
						String.valueOf(R.id.dth_edt_amount),
						String.valueOf(R.id.recharge_spinner_dth),
						String.valueOf(R.id.text_response_dth) });

			}
			break;
			
		default:
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// Position 0 is the placeholder and clears my_keyword, so a recharge cannot go through
		// until a real operator is picked.
		if (position == 0) {
			error = "choose operator";
			FLAG = 0;
			my_keyword = null;
		} else {
			key = my_operator.get(position);
			// Maps the shown operator name to its keyword for the default company.
			my_keyword = database.getKeyword(key,def_com);
		
			FLAG = 1;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Marks the form invalid but leaves my_keyword unchanged.
		error = "choose operator";
		FLAG = 0;
		
	}
}
