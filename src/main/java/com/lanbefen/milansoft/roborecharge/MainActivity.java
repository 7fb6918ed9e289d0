/*
 * Runs the main screen: a navigation drawer, a content fragment and action bar icons, all rebuilt
 * from the local recharge database for the current default company. refreshMenuItem reads the
 * default company code, the company info, the channel preference and the profile. It then fills
 * the drawer according to the stored user type and recharge permission. onCreate and onResume both
 * call it. Drawer clicks go through SlideMenuClickListener to displayView, which either swaps a
 * fragment into frame_container or opens a confirmation dialog through myExitDialog. A
 * connectivity broadcast and drawer events call invalidateOptionsMenu, so onPrepareOptionsMenu
 * recolours the connection and channel icons from the stored channel ("sms", "web" or "gtalk").
 */
package com.lanbefen.milansoft.roborecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lanbefen.milansoft.roborecharge.fragment.AboutUsFragment;
import com.lanbefen.milansoft.roborecharge.fragment.AccountFragment;
import com.lanbefen.milansoft.roborecharge.fragment.AdminFragment;
import com.lanbefen.milansoft.roborecharge.fragment.DistributorFragment;
import com.lanbefen.milansoft.roborecharge.fragment.HelpFragment;
import com.lanbefen.milansoft.roborecharge.fragment.ProfileFragment;
import com.lanbefen.milansoft.roborecharge.fragment.SettingFragment;
import com.lanbefen.milansoft.roborecharge.helper.CheckGtalkLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckInternetConnection;
import com.lanbefen.milansoft.roborecharge.helper.CheckLoginDetails;
import com.lanbefen.milansoft.roborecharge.helper.CheckProfile;
import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.ContactFetcherAndSetter;
import com.lanbefen.milansoft.roborecharge.helper.ImageFetcher;
import com.lanbefen.milansoft.roborecharge.helper.Operation_Helper;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.ProfileHelper;
import com.lanbefen.milansoft.roborecharge.helper.StatusDialog;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;
import com.lanbefen.milansoft.roborecharge.tab.MenuDrawerAdapter;
import com.lanbefen.milansoft.roborecharge.tab.MenuList;
import com.lanbefen.milansoft.roborecharge.tab.TabViewFragment;
import com.lanbefen.milansoft.roborecharges.database.MyRechargeDatabase;
import com.lanbefen.rechargeapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity {

	/**
	 * refreshMenuItem looks both drawer views up again on every call, so onCreate must run
	 * refreshMenuItem before the drawer toggle or any drawer method uses them.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	// slide menu items
	private String[] MenuTitles;
	/**
	 * Index i of this array pairs with MenuTitles[i]. refreshMenuItem recycles it after each use,
	 * so it must be obtained again before any resource id is read.
	 */
	private TypedArray MenuIcons;

	/**
	 * Drawer rows currently shown. A row's position in this list is its drawer position, which
	 * differs from its MenuTitles index because rows are filtered by user type.
	 */
	private ArrayList<MenuList> MenuList;
	private MenuDrawerAdapter adapter;

	// Helper objects
	CheckLoginDetails checkLoginDetails;

	/**
	 * Filled from the database. def_code is the default company code. My_type and person_name come
	 * from the profile, name, helpline and logo_path from the company info, and my_default is the
	 * channel preference. selectedOption holds the title of the last drawer row clicked, or the
	 * home section set by back handling.
	 */
	String def_code, My_type, selectedOption, name, person_name, logo_path,
			helpline, my_default;
	/**
	 * showAlertDialog == 1 makes exit ask for confirmation, and onResume reads it. allow_recharge
	 * decides whether a Distributor also gets the Recharge entry (1) or not (0).
	 */
	int showAlertDialog, allow_recharge;

	ActionBar actionBar; // action bar helper object

	/**
	 * Shared by several handlers, and each one overwrites it before starting its activity, so no
	 * handler may rely on its earlier value.
	 */
	Intent intent;

	CheckGtalkLoginDetails checkGtalkLoginDetails; // For gtalk code

	CheckInternetConnection checkInternetConnection; // Helper class
	MyRechargeDatabase database; // Database object

	// Listeners
	StatusDialog.myOnClickListener login_listner, channel_changer,
			no_change_listner;

	// Array list helper object
	List<ProfileHelper> myProfileHelpers;
	/**
	 * Each list is used only to read its last row's value into the scalar fields above.
	 */
	List<Operation_Helper> my_operations;
	List<CompanyHelper> my_com_info;
	/**
	 * isProfileAvailable decides whether refreshMenuItem builds a role-specific drawer or the
	 * generic one.
	 */
	CheckProfile checkProfile;

	// Refreshes the action bar icons when connectivity changes
	@SuppressLint("NewApi")
	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		// Registered in onCreate for connectivity changes. Each broadcast forces
		// onPrepareOptionsMenu, so the conn_status icon tracks the network state.
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			invalidateOptionsMenu();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must come first, because database, actionBar and the check helpers are all used below.
		initVars();

		// Register the broadcast listener
		registerReceiver(myReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));

		def_code = database.getDefaultComp();

		mTitle = mDrawerTitle = getTitle();

		setTitle(name);

		// Sets My_type, allow_recharge, name, the drawer views and the drawer rows. The toggle and
		// the initial view choice below depend on these values.
		refreshMenuItem(); // Refresh Menu Item

		// enabling action bar app icon and behaving it as toggle button
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.show();

		// Closing the drawer restores mTitle, the current section title; opening it shows the
		// company name. Both calls invalidate the menu so the icons are recomputed.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			@SuppressLint("NewApi")
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);

				// calling onPrepareOptionsMenu() to refresh action bar icons
				invalidateOptionsMenu();
			}

			@SuppressLint("NewApi")
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(name);

				// calling onPrepareOptionsMenu() to refresh action bar icons
				invalidateOptionsMenu();

			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// This runs only on a fresh launch; on recreation the fragment manager restores the
		// current fragment itself. The home view is picked by role: Retailer → 0 (recharge tabs),
		// Admin → 2, Distributor with allow_recharge 0 → 1, Distributor with 1 → 0. Any other
		// non-null type shows no fragment.
		if (savedInstanceState == null) {
			// on first time display view for first nav item

			if (My_type != null) {
				if (My_type.equals("Retailer")) {
					// For Recharges
					displayHomeView(0);
				} else if (My_type.equals("Admin")) {
					// For Admin
					displayHomeView(2);
				} else if (My_type.equals("Distributor") && allow_recharge == 0) {
					// For Distributor
					displayHomeView(1);
				} else if (My_type.equals("Distributor") && allow_recharge == 1) {
					displayHomeView(0);
				}
			} else {
				// If My type is null than we can display recharge tab
				displayHomeView(0);
			}

		}

	}

	/**
	 * Builds the database and status helpers and the three StatusDialog button listeners that
	 * onOptionsItemSelected and myExitDialog pass to dialogs.
	 */
	private void initVars() {
		database = new MyRechargeDatabase(this);

		actionBar = getSupportActionBar(); // getting action bar helper object
		checkProfile = new CheckProfile(this);
		// Check network
		checkInternetConnection = new CheckInternetConnection(this);
		// Checking login details
		checkLoginDetails = new CheckLoginDetails(this);
		// For gtalk login
		checkGtalkLoginDetails = new CheckGtalkLoginDetails(this);

		// Stabilizing listeners

		login_listner = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {
				intent = new Intent(MainActivity.this, Login.class);
				// CLEAR_TOP means that if Login is already on the back stack, the activities above
				// it are closed instead of a second copy being pushed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		};

		channel_changer = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {
				intent = new Intent(MainActivity.this, ChangeChannel.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		};

		// Does nothing, for status dialogs that only need to be dismissed.
		no_change_listner = new StatusDialog.myOnClickListener() {

			@Override
			public void onButtonClick() {

			}
		};

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every branch except conn_status and unknown items, which defer to the
		// superclass result.
		boolean handled = true;
		// toggle nav drawer on selecting action bar app icon/title
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);

		} else if (item.getItemId() == R.id.conn_status) {
			// Opens the system settings so the user can change connectivity. The result comes back
			// with request code 0, which onActivityResult ignores.
			Intent intent_connection = new Intent(Settings.ACTION_SETTINGS);
			startActivityForResult(intent_connection, 0);
			handled = super.onOptionsItemSelected(item);

		} else if (item.getItemId() == R.id.change_channel) {

			intent = new Intent(MainActivity.this, ChangeChannel.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else if (item.getItemId() == R.id.user_name) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);

			// Checking web login and gtalk login
			CheckLoginDetails checkLoginDetails = new CheckLoginDetails(this);
			CheckGtalkLoginDetails checkGtalkLoginDetails = new CheckGtalkLoginDetails(this);

			// Profile opens only when a login matches the stored channel: web login with "web", or
			// gtalk login with "gtalk". Example: a web login with channel "sms" fails here and
			// reaches the next branch.
			if ((checkLoginDetails.checkLogin() && "web".equals(my_default))
					|| (checkGtalkLoginDetails.checkGtalkLogin() == true && "gtalk"
							.equals(my_default))) {
				// Means someone is logged in
				Intent profile_intent = new Intent(MainActivity.this,
						Profile.class); // For calling Profile Activity
				startActivity(profile_intent);

			} else if (checkLoginDetails.checkLogin()
					&& !checkGtalkLoginDetails.checkGtalkLogin()) {
				// Logged in on web but not gtalk: alert only on sms channel
				if (checkLoginDetails.checkLogin() && "sms"
						.equals(my_default)) {
					StatusDialog statusDialog = new StatusDialog(this,
							channel_changer, "Profile is only visible for web channel");
					statusDialog.show();
				}

			} else {
				// Show login
				StatusDialog statusDialog = new StatusDialog(this,
						login_listner, "Please login to see profile");
				statusDialog.show();

			}

		} else if (item.getItemId() == R.id.item_help) {
			intent = new Intent(MainActivity.this, Help.class);
			startActivity(intent);

		} else if (item.getItemId() == R.id.item_about_us) {
			intent = new Intent(MainActivity.this, AboutUs.class);
			startActivity(intent);

		} else if (item.getItemId() == R.id.item_clear_history) {
			// myExitDialog types are 1 clear history, 2 exit, 3 logout and 4 call. Exit goes
			// through myExitChecker, so whether it asks first depends on showAlertDialog.
			myExitDialog(1);

		} else if (item.getItemId() == R.id.item_call_us) {
			myExitDialog(4);

		} else if (item.getItemId() == R.id.item_logout) {
			myExitDialog(3);

		} else if (item.getItemId() == R.id.item_exit) {
			myExitChecker();

		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/***
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d("ON PREPARE OPTION MENU", "TRUE");

		// Checking default
		List<PreferenceHelper> list_preference = database.getPref(def_code);
		// The last preference row for def_code wins. With no rows, my_default keeps the value from
		// the previous refresh.
		for (PreferenceHelper preferenceHelper : list_preference) {
			my_default = preferenceHelper.getPref();
		}

		// Both items come from R.menu.main, inflated in onCreateOptionsMenu.
		MenuItem channel = menu.findItem(R.id.change_channel);
		MenuItem conn = menu.findItem(R.id.conn_status);

		// The connection icon reflects live connectivity whatever the chosen channel.
		if (checkInternetConnection.isConnectingToInternet()) {

			conn.setIcon(R.drawable.connected);
		} else {
			conn.setIcon(R.drawable.disconnected);
		}

		// SIM or Web color combination
		if ("sms".equals(my_default)) {
			// This is sms
			TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// For the sms channel, the icon is blue only when the SIM is ready. Absent,
			// network-locked, PIN- or PUK-locked and unknown states give black, and any other
			// state leaves the icon as it was.
			int simState = telMgr.getSimState();
			switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				channel.setIcon(R.drawable.email_black);
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				channel.setIcon(R.drawable.email_black);
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				channel.setIcon(R.drawable.email_black);
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				channel.setIcon(R.drawable.email_black);
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				channel.setIcon(R.drawable.email_black);
				break;
			case TelephonyManager.SIM_STATE_READY:
				channel.setIcon(R.drawable.email_blue);
				break;
			}

		} else if ("web".equals(my_default)) {
			// This is web

			if (checkInternetConnection.isConnectingToInternet()
					&& checkLoginDetails.checkLogin()) {
				// Connected icon needs both a live connection and a web login; either missing
				// shows the plain web icon.
				channel.setIcon(R.drawable.web_connected);

			} else {
				channel.setIcon(R.drawable.web);

			}

		} else if ("gtalk".equals(my_default)) {
			// This is gtalk
			if (checkInternetConnection.isConnectingToInternet()
					&& checkGtalkLoginDetails.checkGtalkLogin() == true) {
				// Same rule as web, using the gtalk login check instead.
				channel.setIcon(R.drawable.gtalk_blue);
			} else {
				channel.setIcon(R.drawable.gtalk3);

			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows a role's home section by fixed index: 0 recharge tabs, 1 distributor, 2 admin. The
	 * title comes from MenuTitles[position], so these indices must match the order of
	 * nav_drawer_items. Any other index leaves fragment null and only logs.
	 */
	private void displayHomeView(int position) {

		Log.d("Display View", "TRUE");

		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = TabViewFragment.newInstance();
			Log.d("Display view called", "true");
			break;
		case 1:
			fragment = new DistributorFragment();
			break;
		case 2:
			fragment = new AdminFragment();
			break;

		default:
			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// replace removes whatever fragment occupies frame_container, so only one section is
			// ever shown.
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(0, true);
			mDrawerList.setSelection(0);
			setTitle(MenuTitles[position]);
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}

	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void displayView(String item, int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;

		// Dispatch is by row title compared ignoring case, so the strings in nav_drawer_items must
		// match these literals. Rows that open a dialog or an external screen leave fragment null,
		// so the else branch below runs for them and the drawer selection is not changed.
		if (item.equalsIgnoreCase("Recharge")) {
			fragment = new TabViewFragment();

		} else if (item.equalsIgnoreCase("Distributor")) {
			fragment = new DistributorFragment();

		} else if (item.equalsIgnoreCase("Admin")) {
			fragment = new AdminFragment();

		} else if (item.equalsIgnoreCase("Account")) {
			fragment = new AccountFragment();

		} else if (item.equalsIgnoreCase("Setting")) {
			fragment = new SettingFragment();

		} else if (item.equalsIgnoreCase("Clear History")) {
			myExitDialog(1);

		} else if (item.equalsIgnoreCase("About us")) {
			fragment = new AboutUsFragment();

		} else if (item.equalsIgnoreCase("Call us")) {
			myExitDialog(4);
		} else if (item.equalsIgnoreCase("Profile")) {
			fragment = new ProfileFragment();

		} else if (item.equalsIgnoreCase("Logout")) {
			myExitDialog(3);

		} else if (item.equalsIgnoreCase("Exit")) {
			myExitChecker();

		} else if (item.equalsIgnoreCase("Help")) {
			fragment = new HelpFragment();

		} else if (item.equalsIgnoreCase("Update App")) {
			// Opens the app's store listing in whichever app handles ACTION_VIEW for that URI.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.rechargeapp"));
			startActivity(intent);
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			// position is the clicked row in the filtered MenuList, so the checked row is the one
			// the user tapped.
			mDrawerList.setSelection(position);
			setTitle(item);
			
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}

		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	// *** Setting up the Title
	@Override
	public void setTitle(CharSequence title) {
		// Keeps mTitle in step with the action bar so onDrawerClosed can restore the last section
		// title.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	// My exit dialog
	public void myExitDialog(final int dialogType) {
		// Close drawer
		if (mDrawerLayout.isDrawerOpen(mDrawerList))
			mDrawerLayout.closeDrawer(mDrawerList);

		// Unknown types leave title and message null.
		String my_title = null, my_message = null;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MainActivity.this);
		// Every dialog type uses the exit icon.
		alertDialog.setIcon(R.drawable.icon_exit);

		if (dialogType == 1) {

			my_title = "Clear History";
			my_message = "Do you really wana clear history?";

		} else if (dialogType == 2) {

			my_title = "Exit";
			my_message = "Are you sure you want exit this?";

		} else if (dialogType == 3) {

			my_title = "Logout";
			my_message = "Are you sure you want to logout?";
		} else if (dialogType == 4) {
			my_title = "Call us";
			my_message = "Are you sure you want to Call " + name + " helpline?";
		}

		// Setting dialog title
		alertDialog.setTitle(my_title);

		// Setting dialog message
		alertDialog.setMessage(my_message);

		// on pressing YES button
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each YES action matches the type chosen above; type 1 and 2 differ only
						// in what they do to data or the activity.
						if (dialogType == 1) {
							// Means clear history
							database.clearHistory(def_code);
							
							StatusDialog dialogStatusDialog = new StatusDialog(
									MainActivity.this, no_change_listner,
									"Data cleared successfully");
							dialogStatusDialog.show();

						} else if (dialogType == 2) {
							// Finish main activity
							finish();
						} else if (dialogType == 4) {
							if (helpline != null) {
								Intent callIntent = new Intent(
										Intent.ACTION_CALL);
								// ACTION_CALL places the call directly instead of opening the
								// dialer. helpline comes from the last company info row read by
								// getCompanyMyInfo.
								callIntent.setData(Uri.parse("tel:"
										+ helpline));
								startActivity(callIntent);

							} else {
								Toast.makeText(getApplicationContext(),
										"Helpline no is not available.", Toast.LENGTH_LONG).show();
							}

						} else if (dialogType == 3) {
							// Logout the user
							if (checkLoginDetails.checkLogin()
									&& !checkGtalkLoginDetails
											.checkGtalkLogin()) {
								// This means only web logout
								database.logoutUser(def_code); // Logout
																// User

							} else if (checkGtalkLoginDetails.checkGtalkLogin()) {
								// This means gtalk logout
								database.logoutUser(def_code);
								// A gtalk logout also removes the stored gtalk account; a web-only
								// logout keeps it. In every case the user is then sent to Login
								// with CLEAR_TOP.
								database.deleteGtalkAccount(def_code);

							}
							intent = new Intent(MainActivity.this, Login.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// NO only dismisses, so nothing is changed for any type.
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Called after the restored state is applied so the drawer indicator matches whether the
		// drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The toggle must see configuration changes to redraw its indicator.
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * The last company row for def_code wins. With no rows, name, helpline and logo_path keep
	 * earlier values, null on first use, and a null helpline makes the call option show a toast.
	 */
	private void getCompanyMyInfo() {
		// Helpline
		my_com_info = database.getCompanyInfo(def_code);
		for (CompanyHelper companyHelper : my_com_info) {
			name = companyHelper.getCom_name();
			helpline = companyHelper.getCom_helpline();
			// Only the scheme is added here; logo_path is not read anywhere else in this class.
			logo_path = "https://" + companyHelper.getCom_logo();

		}

	}

	/**
	 * The hardware menu key toggles the drawer and consumes the event; other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu button to open drawer
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// For other cases
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Cancelled results are ignored. Request 1002 fills a picked contact into edt_mobile_no
		// and 1003 into dth_edt_no; the settings request (0) falls to default.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
			case 1002:
				// Get the IDs from the appropriate views
				int idPickValueOne = R.id.edt_mobile_no;
				ContactFetcherAndSetter contactFetcherAndSetter = new ContactFetcherAndSetter(
						this, idPickValueOne);
				contactFetcherAndSetter.setData(data);
				break;

			case 1003:
				// Get the IDs from the appropriate views
				int idPickValueTwo = R.id.dth_edt_no;
				ContactFetcherAndSetter contactFetcherAndSetters = new ContactFetcherAndSetter(
						this, idPickValueTwo);
				contactFetcherAndSetters.setData(data);
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Rebuilds the drawer and the icons on every return, so a change of company, login or
		// channel made elsewhere shows up here.
		super.onResume();

		refreshMenuItem();

		invalidateOptionsMenu(); // Changing action bar details

		// Whether to ask for confirmation when the app exits
		List<Status_Validator_Helper> myValidator_Helpers = database
				.getValidationStatus(def_code);
		for (Status_Validator_Helper status_Validator_Helper : myValidator_Helpers) {
			// The last validation row wins; with none, showAlertDialog keeps its previous value, 0
			// by default.
			showAlertDialog = status_Validator_Helper.getWarning_message();
		}

	}

	@SuppressLint("NewApi")
	private void refreshMenuItem() {
		// The default company is read again each time, so every lookup below is keyed to the
		// current company.
		def_code = database.getDefaultComp();

		// Initializing
		MenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		// nav drawer icons from resources
		MenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		MenuList = new ArrayList<MenuList>();

		// Getting com info
		getCompanyMyInfo();

		// Getting saved procedure
		List<PreferenceHelper> my_pref = database.getPref(def_code);
		for (PreferenceHelper myHelper : my_pref) {
			my_default = myHelper.getPref();
		}

		// Check for person name for subtitle filling
		if (person_name != null) {
			actionBar.setSubtitle(person_name);
		}
		// The action bar logo drawable is looked up by company code, not by logo_path.
		String imageName = def_code;
		Log.d("Name", imageName); // Log for checking

		// Getting helper object
		ImageFetcher fetcher = new ImageFetcher(this);

		// Setting company logo as action bar icon
		actionBar.setIcon(fetcher.getImageDrawable(imageName));

		// Refreshing
		MenuList.clear();

		// Title and icon indices follow the comments below: 0 Recharge, 1 Distributor, 2 Admin,
		// 3–12 common rows. Retailer gets 0 and 3–12 (11 rows), Distributor with recharge 0, 1,
		// 3–12 (12), without recharge 1, 3–12, and Admin 2, 3–12. A type matching none adds no
		// rows; with no profile, the generic list is 0 and 3–12.
		if (checkProfile.isProfileAvailable() == true) {

			myProfileHelpers = database.getProfile(new ProfileHelper(def_code));

			// If several profile rows exist, the last one sets My_type and person_name.
			for (ProfileHelper helper : myProfileHelpers) {
				My_type = helper.getType();
				person_name = helper.getName();
			}

			my_operations = database.getOperation(def_code);
			for (Operation_Helper helper : my_operations) {
				allow_recharge = helper.getRecharge_allowed();
			}

			if (My_type.equals("Retailer")) {
				// Adding nav drawer items to array
				// Recharge
				MenuList.add(new MenuList(MenuTitles[0], MenuIcons
						.getResourceId(0, -1)));
				// Account
				MenuList.add(new MenuList(MenuTitles[3], MenuIcons
						.getResourceId(3, -1)));
				// Setting
				MenuList.add(new MenuList(MenuTitles[4], MenuIcons
						.getResourceId(4, -1)));
				// Clear history
				MenuList.add(new MenuList(MenuTitles[5], MenuIcons
						.getResourceId(5, -1)));

				// Update app
				MenuList.add(new MenuList(MenuTitles[6], MenuIcons
						.getResourceId(6, -1)));
				// Help
				MenuList.add(new MenuList(MenuTitles[7], MenuIcons
						.getResourceId(7, -1)));
				// About us
				MenuList.add(new MenuList(MenuTitles[8], MenuIcons
						.getResourceId(8, -1)));
				// Call us
				MenuList.add(new MenuList(MenuTitles[9], MenuIcons
						.getResourceId(9, -1)));
				// Profile
				MenuList.add(new MenuList(MenuTitles[10], MenuIcons
						.getResourceId(10, -1)));
				// Logout
				MenuList.add(new MenuList(MenuTitles[11], MenuIcons
						.getResourceId(11, -1)));
				// Exit
				MenuList.add(new MenuList(MenuTitles[12], MenuIcons
						.getResourceId(12, -1)));

			} else if (My_type.equals("Distributor") && allow_recharge == 1) {
				// Adding nav drawer items to array
				// Recharge
				MenuList.add(new MenuList(MenuTitles[0], MenuIcons
						.getResourceId(0, -1)));
				// Distributor
				MenuList.add(new MenuList(MenuTitles[1], MenuIcons
						.getResourceId(1, -1)));
				// Account
				MenuList.add(new MenuList(MenuTitles[3], MenuIcons
						.getResourceId(3, -1)));
				// Setting
				MenuList.add(new MenuList(MenuTitles[4], MenuIcons
						.getResourceId(4, -1)));
				// Clear history
				MenuList.add(new MenuList(MenuTitles[5], MenuIcons
						.getResourceId(5, -1)));

				// Update app
				MenuList.add(new MenuList(MenuTitles[6], MenuIcons
						.getResourceId(6, -1)));
				// Help
				MenuList.add(new MenuList(MenuTitles[7], MenuIcons
						.getResourceId(7, -1)));
				// About us
				MenuList.add(new MenuList(MenuTitles[8], MenuIcons
						.getResourceId(8, -1)));
				// Call us
				MenuList.add(new MenuList(MenuTitles[9], MenuIcons
						.getResourceId(9, -1)));
				// Profile
				MenuList.add(new MenuList(MenuTitles[10], MenuIcons
						.getResourceId(10, -1)));
				// Logout
				MenuList.add(new MenuList(MenuTitles[11], MenuIcons
						.getResourceId(11, -1)));
				// Exit
				MenuList.add(new MenuList(MenuTitles[12], MenuIcons
						.getResourceId(12, -1)));

			} else if (My_type.equals("Distributor") && allow_recharge == 0) {
				// Adding nav drawer items to array
				// Distributor
				MenuList.add(new MenuList(MenuTitles[1], MenuIcons
						.getResourceId(1, -1)));
				// Account
				MenuList.add(new MenuList(MenuTitles[3], MenuIcons
						.getResourceId(3, -1)));
				// Setting
				MenuList.add(new MenuList(MenuTitles[4], MenuIcons
						.getResourceId(4, -1)));
				// Clear history
				MenuList.add(new MenuList(MenuTitles[5], MenuIcons
						.getResourceId(5, -1)));

				// Update app
				MenuList.add(new MenuList(MenuTitles[6], MenuIcons
						.getResourceId(6, -1)));
				// Help
				MenuList.add(new MenuList(MenuTitles[7], MenuIcons
						.getResourceId(7, -1)));
				// About us
				MenuList.add(new MenuList(MenuTitles[8], MenuIcons
						.getResourceId(8, -1)));
				// Call us
				MenuList.add(new MenuList(MenuTitles[9], MenuIcons
						.getResourceId(9, -1)));
				// Profile
				MenuList.add(new MenuList(MenuTitles[10], MenuIcons
						.getResourceId(10, -1)));
				// Logout
				MenuList.add(new MenuList(MenuTitles[11], MenuIcons
						.getResourceId(11, -1)));
				// Exit
				MenuList.add(new MenuList(MenuTitles[12], MenuIcons
						.getResourceId(12, -1)));

			} else if (My_type.equals("Admin")) {
				// Admin
				MenuList.add(new MenuList(MenuTitles[2], MenuIcons
						.getResourceId(2, -1)));

				// Account
				MenuList.add(new MenuList(MenuTitles[3], MenuIcons
						.getResourceId(3, -1)));
				// Setting
				MenuList.add(new MenuList(MenuTitles[4], MenuIcons
						.getResourceId(4, -1)));
				// Clear history
				MenuList.add(new MenuList(MenuTitles[5], MenuIcons
						.getResourceId(5, -1)));

				// Update app
				MenuList.add(new MenuList(MenuTitles[6], MenuIcons
						.getResourceId(6, -1)));
				// Help
				MenuList.add(new MenuList(MenuTitles[7], MenuIcons
						.getResourceId(7, -1)));
				// About us
				MenuList.add(new MenuList(MenuTitles[8], MenuIcons
						.getResourceId(8, -1)));
				// Call us
				MenuList.add(new MenuList(MenuTitles[9], MenuIcons
						.getResourceId(9, -1)));
				// Profile
				MenuList.add(new MenuList(MenuTitles[10], MenuIcons
						.getResourceId(10, -1)));
				// Logout
				MenuList.add(new MenuList(MenuTitles[11], MenuIcons
						.getResourceId(11, -1)));
				// Exit
				MenuList.add(new MenuList(MenuTitles[12], MenuIcons
						.getResourceId(12, -1)));

			}

		} else {

			// Adding nav drawer items to array
			// Recharge
			MenuList.add(new MenuList(MenuTitles[0], MenuIcons
					.getResourceId(0, -1)));

			// Account
			MenuList.add(new MenuList(MenuTitles[3], MenuIcons
					.getResourceId(3, -1)));
			// Setting
			MenuList.add(new MenuList(MenuTitles[4], MenuIcons
					.getResourceId(4, -1)));
			// Clear history
			MenuList.add(new MenuList(MenuTitles[5], MenuIcons
					.getResourceId(5, -1)));

			// Update app
			MenuList.add(new MenuList(MenuTitles[6], MenuIcons
					.getResourceId(6, -1)));
			// Help
			MenuList.add(new MenuList(MenuTitles[7], MenuIcons
					.getResourceId(7, -1)));
			// About us
			MenuList.add(new MenuList(MenuTitles[8], MenuIcons
					.getResourceId(8, -1)));
			// Call us
			MenuList.add(new MenuList(MenuTitles[9], MenuIcons
					.getResourceId(9, -1)));
			// Profile
			MenuList.add(new MenuList(MenuTitles[10], MenuIcons
					.getResourceId(10, -1)));
			// Logout
			MenuList.add(new MenuList(MenuTitles[11], MenuIcons
					.getResourceId(11, -1)));
			// Exit
			MenuList.add(new MenuList(MenuTitles[12], MenuIcons
					.getResourceId(12, -1)));

		}

		// Recycling icons array
		MenuIcons.recycle();

		// The listener and a new adapter are set on every refresh so the drawer shows the freshly
		// built MenuList.
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		adapter = new MenuDrawerAdapter(getApplicationContext(), MenuList);
		mDrawerList.setAdapter(adapter);

	}

	// Setting up Listener
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		/**
		 * The title is taken from the filtered list, because position alone doesn't map to a
		 * MenuTitles index. It is stored in selectedOption for onBackPressed.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			// Get menu list from array for verification
			MenuList menuList = MenuList.get(position);
			selectedOption = menuList.getTitle();
			Log.d("SELECTED", selectedOption);
			displayView(selectedOption, position);
		}
	}

	// *** Overriding back button
	@Override
	public void onBackPressed() {
		
		// Back returns to the role's home section first, then asks to exit. Example: a Retailer on
		// Account presses back → recharge tabs, selectedOption = "Recharge"; a second back calls
		// myExitChecker.
		Log.d("ON BACK BUTTON", selectedOption+"Value");

		// Roles matching none of the branches below go straight to the exit check.
		if (My_type != null && selectedOption != null) {

			if (My_type.equals("Retailer")) {
				if (!selectedOption.equals("Recharge")) {
					// For Recharges
					displayHomeView(0);
					selectedOption = "Recharge";
				} else {
					myExitChecker(); // Show
				}
			}

			else if (My_type.equals("Admin")) {
				if (!selectedOption.equals("Admin")) {
					// For Admin
					displayHomeView(2);
					selectedOption = "Admin";

				} else {
					myExitChecker(); // Show
				}
			}

			else if (My_type.equals("Distributor") && allow_recharge == 0) {
				if (!selectedOption.equals("Distributor")) {
					// For Distributor
					displayHomeView(1);
					selectedOption = "Distributor";
				} else {
					myExitChecker(); // Show
				}
			}

			else if ((My_type.equals("Distributor") && allow_recharge == 1)) {
				if (!selectedOption.equals("Recharge")) {
					// For Distributor
					displayHomeView(0);
					selectedOption = "Recharge";
				} else {
					// User exit
					myExitChecker(); // Show exit
				}
			}

			else {
				myExitChecker(); // Show exit
			}

		} else if (My_type == null && selectedOption != null) {

			// No profile type: home is Recharge, as in onCreate.
			Log.d("ENTER MY TYPE NULL", selectedOption);

			if (!selectedOption.equals("Recharge")) {
				// For Recharges
				displayHomeView(0);
				selectedOption = "Recharge";
			} else {
				myExitChecker(); // Show exit

			}
		} else {
			// selectedOption is null when no drawer row has been clicked since launch, so the home
			// view is still showing and back goes to the exit check.
			myExitChecker(); // Show exit

		}

	}

	// Check dialog exit
	public void myExitChecker() {
		// Only the value 1, loaded in onResume, asks for confirmation; any other value, including
		// the default 0, closes the activity at once.
		if (showAlertDialog == 1) {
			myExitDialog(2);

		} else {
			finish();
		}

	}

}
