/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a fragment container whose root
 * screen depends on the stored user type and recharge permission. refreshMenuItem and onResume
 * read state from the local database and cache it in fields: the default company code, company
 * info, profile, preferred channel, operations and the exit-warning flag. Back handling, both
 * menus and the confirm dialogs then read those fields. Drawer and options selections either swap
 * a fragment into frame_container, start another activity, or open myExitDialog, whose numeric
 * state picks clear-history, exit, logout or call. A connectivity broadcast only invalidates the
 * options menu, so onPrepareOptionsMenu can redraw the connection and channel icons.
 */
package com.lanbefen.rechargeapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.lanbefen.rechargeapp.fragment.AboutUsFragment;
import com.lanbefen.rechargeapp.fragment.AccountFragment;
import com.lanbefen.rechargeapp.fragment.AdminFragment;
import com.lanbefen.rechargeapp.fragment.DistributorFragment;
import com.lanbefen.rechargeapp.fragment.HelpFragment;
import com.lanbefen.rechargeapp.fragment.ProfileFragment;
import com.lanbefen.rechargeapp.fragment.SettingFragment;
import com.lanbefen.rechargeapp.helper.CheckGtalkLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckInternetConnection;
import com.lanbefen.rechargeapp.helper.CheckLoginDetails;
import com.lanbefen.rechargeapp.helper.CheckProfile;
import com.lanbefen.rechargeapp.helper.CompanyHelper;
import com.lanbefen.rechargeapp.helper.ContactFetcherAndSetter;
import com.lanbefen.rechargeapp.helper.ImageFetcher;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.Operation_Helper;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.helper.ProfileHelper;
import com.lanbefen.rechargeapp.helper.StatusDialog;
import com.lanbefen.rechargeapp.helper.Status_Validator_Helper;
import com.lanbefen.rechargeapp.jsondata.ServiceHandlerAsync;
import com.lanbefen.rechargeapp.tab.TabViewFragment;

import java.util.List;

/**
 * Serves as its own drawer item listener. Most fields are caches filled by loops over database
 * rows, where the last row read wins.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    Intent intent;
    /**
     * def_code is the default company code that keys every database lookup here. my_default holds
     * the preferred channel: "web", "gtalk" or "sms". selectedOption records which root screen was
     * chosen at start so onBackPressed can tell whether the user is already at the root.
     */
    String def_code, company_name, person_name, my_default, user_type, selectedOption, def_com, helpline, logo_path;
    StatusDialog.myOnClickListener login_listner, channel_changer, no_change_listner;
    /**
     * allow_recharge is the 0 or 1 flag from the operations table. showAlertDialog set to 1 makes
     * myExitChecker ask before closing.
     */
    int allow_recharge, showAlertDialog;
    List<ProfileHelper> myProfileHelpers;
    List<CompanyHelper> my_com_info;
    List<Operation_Helper> my_operations;
    Float mainBalance;
    TextView profile_company, profile_person;
    MyRechargeDatabase database;
    ServiceHandlerAsync serviceHandlerAsync;
    CheckInternetConnection checkInternetConnection;
    CheckLoginDetails checkLoginDetails;
    CheckGtalkLoginDetails checkGtalkLoginDetails;
    CheckProfile checkProfile;
    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    private String base_link = null, balance_link = null;
    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy. It only
     * forces onPrepareOptionsMenu to run again so the icons follow the network state.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateOptionsMenu();
        }
    };
    Menu navMenu;
    /**
     * Remembers the last checked drawer item so its check mark can be cleared when a different
     * item is picked.
     */
    MenuItem prevItem = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainActivity.this, StatementDetails.class);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle's open or closed icon with the drawer's current state. refreshMenuItem
        // later replaces that icon with the company image.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Must run before the next lines, because it creates the database helper and the login and
        // connection checkers that everything below uses.
        initVars();
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        def_code = database.getDefaultComp();
        mTitle = getTitle();
        // getCompanyMyInfo has not run yet at this point, so this title is null until
        // refreshMenuItem sets the company name on the toolbar.
        setTitle(company_name);
        NavigationView myView = findViewById(R.id.nav_view);
        View headerView = myView.getHeaderView(0);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Achieved", "YES");
            }
        });
        profile_company = headerView.findViewById(R.id.profile_company);
        profile_person = headerView.findViewById(R.id.profile_person);
        navMenu = myView.getMenu();
        // Fills user_type and allow_recharge, which the root-screen choice below depends on. It
        // also removes drawer items the user type may not use, so it must follow the navMenu
        // lookup.
        refreshMenuItem();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Runs only on first creation; after recreation the FragmentManager restores the fragment
        // that was showing. For example, a Distributor with allow_recharge 1 gets the recharge
        // tabs (position 0), and with 0 gets DistributorFragment (position 1). Any other type or
        // flag value shows nothing here.
        if (savedInstanceState == null) {
            if (user_type != null) {
                if (user_type.equals("Retailer")) {
                    selectedOption = "Recharge";
                    displayHomeView(0);
                } else if (user_type.equals("Admin")) {
                    selectedOption = "Admin";
                    displayHomeView(2);
                } else if (user_type.equals("Distributor") && allow_recharge == 0) {
                    selectedOption = "Distributor";
                    displayHomeView(1);
                } else if (user_type.equals("Distributor") && allow_recharge == 1) {
                    selectedOption = "Recharge";
                    displayHomeView(0);
                }
            } else {
                // With no profile type, the recharge tabs are shown and selectedOption stays null.
                displayHomeView(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        // When the user leaves this screen, also finishes any activities of this app below it in the
        // task, so the app does not reappear behind it. A screen destroyed to be recreated keeps them.
        if (isFinishing()) {
            finishAffinity();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (user_type == null || selectedOption == null) {
            // Without a profile, any root other than "Recharge" is first replaced by the recharge
            // tabs. selectedOption is reset, so the next back press exits.
            if (user_type == null && selectedOption != null) {
                if (selectedOption.equals("Recharge")) {
                    myExitChecker();
                } else {
                    displayHomeView(0);
                    selectedOption = "Recharge";
                }
            } else {
                myExitChecker();
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ROOT");
            if (user_type.equals("Retailer") && selectedOption.equals("Recharge")) {
                if (fragment != null) {
                    myExitChecker();
                } else {
                    displayHomeView(0);
                }
            } else if (user_type.equals("Admin") && selectedOption.equals("Admin")) {
                if (fragment != null) {
                    myExitChecker();
                } else {
                    displayHomeView(2);
                }
            } else if (user_type.equals("Distributor") && allow_recharge == 0 && selectedOption.equals("Distributor")) {
                if (fragment != null) {
                    myExitChecker();
                } else {
                    displayHomeView(1);
                }
            } else if (user_type.equals("Distributor") && allow_recharge == 1 && selectedOption.equals("Recharge")) {
                if (fragment != null) {
                    myExitChecker();
                } else {
                    displayHomeView(0);
                }
            } else {
                // Pairs that match no rule, such as an Admin whose selectedOption is "Recharge",
                // skip the root check and go straight to exit.
                myExitChecker();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.transactions:
                intent = new Intent(MainActivity.this, StatementDetails.class);
                startActivity(intent);
                return true;
            case R.id.item_about_us:
                intent = new Intent(MainActivity.this, AboutUs.class);
                startActivity(intent);
                return true;
            case R.id.item_help:
                intent = new Intent(MainActivity.this, Help.class);
                startActivity(intent);
                return true;
            case R.id.conn_status:
                // Opens the system settings screen. Request code 0 is not handled in
                // onActivityResult, so nothing happens on return except onResume's refresh.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                break;
            case R.id.user_name:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                CheckLoginDetails checkLoginDetails = new CheckLoginDetails(MainActivity.this);
                CheckGtalkLoginDetails checkGtalkLoginDetails = new CheckGtalkLoginDetails(MainActivity.this);
                // Profile opens only when the user is logged in on the same channel that is set as
                // preferred.
                if ((checkLoginDetails.checkLogin() && my_default.equals("web")) || (checkGtalkLoginDetails.checkGtalkLogin() && my_default.equals("gtalk"))) {
                    startActivity(new Intent(MainActivity.this, Profile.class));
                } else if (checkLoginDetails.checkLogin() && !checkGtalkLoginDetails.checkGtalkLogin()) {
                    if (checkLoginDetails.checkLogin() && my_default.equals("sms")) {
                        new StatusDialog(MainActivity.this, channel_changer, "Profile is only visible for web channel").show();
                    }
                } else {
                    new StatusDialog(MainActivity.this, login_listner, "Please login to see profile").show();
                }
                return true;
            case R.id.home:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            case R.id.item_exit:
                myExitChecker();
                return true;
            case R.id.item_call_us:
                myExitDialog(4);
                return true;
            case R.id.item_logout:
                myExitDialog(3);
                return true;
            case R.id.item_clear_history:
                myExitDialog(1);
                return true;
            case R.id.change_channel:
                intent = new Intent(MainActivity.this, ChangeChannel.class);
                // If ChangeChannel is already in the back stack, the activities above it are
                // finished instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only from the conn_status case, which breaks instead of returning.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Clears the old check mark only when a different item is picked, so re-selecting the same
        // item keeps it checked.
        if (prevItem != null) {
            if (menuItem.getItemId() != prevItem.getItemId()) {
                prevItem.setChecked(false);
            }
        }
        prevItem = menuItem;
        menuItem.setChecked(true);
        DrawerLayout mDrawerLayout;
        // This local shadows the field of the same name but finds the same drawer view.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = null;
        if (id == R.id.nav_recharge) {
            fragment = new TabViewFragment();
        } else if (id == R.id.nav_distributor) {
            fragment = new DistributorFragment();
        } else if (id == R.id.nav_admin) {
            fragment = new AdminFragment();
        } else if (id == R.id.nav_account) {
            fragment = new AccountFragment();
        } else if (id == R.id.nav_settings) {
            fragment = new SettingFragment();
        } else if (id == R.id.nav_clear_history) {
            // Dialog and action items leave fragment null, so no transaction runs and the title
            // stays as it was.
            myExitDialog(1);
        } else if (id == R.id.nav_about_us) {
            fragment = new AboutUsFragment();
        } else if (id == R.id.nav_call_us) {
            myExitDialog(4);
        } else if (id == R.id.nav_profile) {
            fragment = new ProfileFragment();
        } else if (id == R.id.nav_logout) {
            myExitDialog(3);
        } else if (id == R.id.nav_exit) {
            myExitChecker();
        } else if (id == R.id.nav_help) {
            fragment = new HelpFragment();
        } else if (id == R.id.nav_update_app) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.rechargeapp")));
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment is added without the "ROOT" tag, which is how onBackPressed knows a
            // non-root screen is showing.
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // The title comes from the menu item's text, applied through the setTitle override
            // below.
            setTitle(menuItem.toString());
        }
        return true;
    }

    public void setBalance(Float mainBalance) {
        // Lets hosted fragments store a balance. refreshMenuItem overwrites it from the profile
        // table on every resume.
        this.mainBalance = mainBalance;
    }

    public Float getBalance() {
        return mainBalance;
    }

    /**
     * Reloads company, preference and profile data for the current default company, and updates
     * the toolbar, drawer header and drawer menu. It runs from onCreate and on every onResume.
     * Items are only ever removed from navMenu, never added back, so removals from earlier calls
     * stay in place.
     */
    private void refreshMenuItem() {
        def_code = database.getDefaultComp();
        TypedArray navMenuIcons;
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        getCompanyMyInfo();
        List<PreferenceHelper> myPref = database.getPref(def_code);
        // The last preference row wins; if there are no rows, my_default keeps its earlier value.
        for (PreferenceHelper pref : myPref) {
            my_default = pref.getPref();
        }
        if (company_name != null) {
            toolbar.setTitle(company_name);
            // The header views are null until onCreate looks them up, so this guards against use
            // before that.
            if (profile_company != null) {
                profile_company.setText(company_name);
            }
        }
        String name = def_code;
        Log.d("Name", name);
        ImageFetcher imageFetcher = new ImageFetcher(MainActivity.this);
        // Replaces the drawer toggle's icon with the drawable ImageFetcher returns for the company
        // code.
        toolbar.setNavigationIcon(imageFetcher.getImageDrawable(name));
        if (checkProfile.isProfileAvailable()) {
            ProfileHelper myProfile = new ProfileHelper(def_code);
            myProfileHelpers = database.getProfile(myProfile);
            for (ProfileHelper profileHelper : myProfileHelpers) {
                user_type = profileHelper.getType();
                mainBalance = profileHelper.getBalance();
                // Builds the header and subtitle text from the last profile row. For example, name
                // "Shop" with balance 150.5 gives "Shop", six spaces, then "₹ 150.5".
                person_name = profileHelper.getName() + "      " + "\u20B9 " + mainBalance;
            }
            if (person_name != null) {
                toolbar.setSubtitle(person_name);
                if (profile_person != null) {
                    profile_person.setText(person_name);
                }
            }
            my_operations = database.getOperation(def_code);
            for (Operation_Helper myOperation : my_operations) {
                // The last operations row decides allow_recharge; if there are no rows, it keeps
                // its previous value (0 at start).
                allow_recharge = myOperation.getRecharge_allowed();
            }
            // Retailers lose the distributor and admin screens. Distributors always lose admin,
            // and also lose recharge when allow_recharge is 0. Admins lose only recharge and keep
            // the distributor screen.
            if (user_type.equals("Retailer")) {
                navMenu.removeItem(R.id.nav_distributor);
                navMenu.removeItem(R.id.nav_admin);
            } else if (user_type.equals("Distributor") && allow_recharge == 1) {
                navMenu.removeItem(R.id.nav_admin);
            } else if (user_type.equals("Distributor") && allow_recharge == 0) {
                navMenu.removeItem(R.id.nav_admin);
                navMenu.removeItem(R.id.nav_recharge);
            } else if (user_type.equals("Admin")) {
                navMenu.removeItem(R.id.nav_recharge);
            }
        }
        navMenuIcons.recycle();
    }

    private void initVars() {
        database = new MyRechargeDatabase(this);
        checkProfile = new CheckProfile(this);
        checkInternetConnection = new CheckInternetConnection(this);
        checkLoginDetails = new CheckLoginDetails(this);
        checkGtalkLoginDetails = new CheckGtalkLoginDetails(this);
        // Uses its own default-company read, separate from def_code, to load the company's base
        // and balance links. The last company row wins.
        def_com = database.getDefaultComp();
        List<CompanyHelper> myinfo = database.getCompanyInfo(def_com);
        for (CompanyHelper myCompanyinfo : myinfo) {
            base_link = myCompanyinfo.getCom_url();
            balance_link = myCompanyinfo.getCom_balance_link();
        }
        // Passed to StatusDialog as button callbacks. The login and channel listeners open their
        // activities with CLEAR_TOP; no_change_listner does nothing, for plain notices.
        login_listner = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
                intent = new Intent(MainActivity.this, Login.class);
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
        no_change_listner = new StatusDialog.myOnClickListener() {
            @Override
            public void onButtonClick() {
            }
        };
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d("ON PREPARE OPTION MENU", "TRUE");
        List<PreferenceHelper> myPref = database.getPref(def_code);
        for (PreferenceHelper pref : myPref) {
            my_default = pref.getPref();
        }
        MenuItem conn_status = menu.findItem(R.id.conn_status);
        MenuItem channel_change = menu.findItem(R.id.change_channel);
        if (checkInternetConnection.isConnectingToInternet()) {
            conn_status.setIcon(R.drawable.connected);
        } else {
            conn_status.setIcon(R.drawable.disconnected);
        }
        // For "sms", only SIM_STATE_READY gives the blue icon; the other listed SIM states give
        // the black one. SIM states not listed leave the icon unchanged.
        switch (my_default) {
            case "sms":
                TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int simState = telMgr.getSimState();
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        channel_change.setIcon(R.drawable.email_black);
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        channel_change.setIcon(R.drawable.email_black);
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        channel_change.setIcon(R.drawable.email_black);
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        channel_change.setIcon(R.drawable.email_black);
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        channel_change.setIcon(R.drawable.email_blue);
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        channel_change.setIcon(R.drawable.email_black);
                        break;
                }
                break;
            case "gtalk":
                // The gtalk and web icons turn to their active form only when both a network
                // connection and a login for that channel exist.
                if (checkInternetConnection.isConnectingToInternet() && checkGtalkLoginDetails.checkGtalkLogin()) {
                    channel_change.setIcon(R.drawable.gtalk_blue);
                } else {
                    channel_change.setIcon(R.drawable.gtalk3);
                }
                break;
            case "web":
                if (checkInternetConnection.isConnectingToInternet() && checkLoginDetails.checkLogin()) {
                    channel_change.setIcon(R.drawable.web_connected);
                } else {
                    channel_change.setIcon(R.drawable.web);
                }
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Maps 0 to the recharge tabs, 1 to DistributorFragment and 2 to AdminFragment. Any other
     * value only logs an error. The fragment is added with the "ROOT" tag that onBackPressed
     * checks.
     */
    private void displayHomeView(int position) {
        Log.d("Display View", "TRUE");
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TabViewFragment();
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
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, "ROOT").commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
    }

    /**
     * my_state picks the action: 1 clears history, 2 exits, 3 logs out and 4 calls the helpline.
     * Any other value shows a dialog with no title or message, whose YES does nothing.
     */
    public void myExitDialog(final int my_state) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String my_title = null, my_msg = null;
        if (my_state == 1) {
            alert.setIcon(R.drawable.clear_menu);
            my_title = "Clear History";
            my_msg = "Clear history now?";
        } else if (my_state == 2) {
            alert.setIcon(R.drawable.cancel_menu);
            my_title = "Exit";
            my_msg = "Exit from RechargeApp?";
        } else if (my_state == 3) {
            alert.setIcon(R.drawable.logout_menu);
            my_title = "Logout";
            my_msg = "Are you sure you want to logout?";
        } else if (my_state == 4) {
            // Uses company_name as cached by the last getCompanyMyInfo call.
            my_msg = "Are you sure you want to Call " + company_name + " helpline?";
            alert.setIcon(R.drawable.call_menu);
            my_title = "Call us";
        }
        alert.setTitle(my_title);
        alert.setMessage(my_msg);
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (my_state == 1) {
                    // Clears history only for the current default company, then shows a notice
                    // whose button does nothing.
                    database.clearHistory(def_code);
                    new StatusDialog(MainActivity.this, no_change_listner, "Data cleared successfully").show();
                } else if (my_state == 2) {
                    finish();
                } else if (my_state == 4) {
                    // getCompanyMyInfo always sets helpline to "+91" plus the stored number once a
                    // company row exists. So it is null only when no row was ever read, and a
                    // stored number N dials "tel:+91N".
                    if (helpline != null) {
                        // without the call-phone permission granted at run time, the dialer opens with the number
                        Intent callIntent = new Intent(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + helpline));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Helpline no is not available.", Toast.LENGTH_LONG).show();
                    }
                } else if (my_state == 3) {
                    // A web-only login is logged out. Any gtalk login also has its gtalk account
                    // deleted. With neither login, nothing is cleared, but Login still opens.
                    if (checkLoginDetails.checkLogin() && !checkGtalkLoginDetails.checkGtalkLogin()) {
                        database.logoutUser(def_code);
                    } else if (checkGtalkLoginDetails.checkGtalkLogin()) {
                        database.logoutUser(def_code);
                        database.deleteGtalkAccount(def_code);
                    }
                    intent = new Intent(MainActivity.this, Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // NO only dismisses the dialog; no state changes.
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Company fields come from the last row for def_code. With no rows, the earlier values stay,
     * including a null helpline.
     */
    private void getCompanyMyInfo() {
        my_com_info = database.getCompanyInfo(def_code);
        for (CompanyHelper myCompanyinfo : my_com_info) {
            company_name = myCompanyinfo.getCom_name();
            helpline = "+91" + myCompanyinfo.getCom_helpline();
            logo_path = "https://" + myCompanyinfo.getCom_logo();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key so it never opens the options menu; all other keys go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. ContactFetcherAndSetter gets this activity and the id of
        // the field to fill with the chosen contact.
        if (resultCode == RESULT_OK) {
            // Contact picker results for the mobile and DTH number fields
            switch (requestCode) {
                case 1002:
                    new ContactFetcherAndSetter(MainActivity.this, R.id.edt_mobile_no).setData(data);
                    break;
                case 1003:
                    new ContactFetcherAndSetter(MainActivity.this, R.id.dth_edt_no).setData(data);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cached data and icons after returning from activities such as Login,
        // ChangeChannel or Profile, which may have changed them.
        refreshMenuItem();
        invalidateOptionsMenu();
        List<Status_Validator_Helper> myValidation = database.getValidationStatus(def_code);
        // The last validation row decides showAlertDialog. With no rows it keeps its previous
        // value, 0 at start, so exit then happens without asking.
        for (Status_Validator_Helper my_status_validation : myValidation) {
            showAlertDialog = my_status_validation.getWarning_message();
        }
    }

    public void myExitChecker() {
        // A flag of 1 asks for confirmation through dialog state 2; any other value finishes the
        // activity at once.
        if (showAlertDialog == 1) {
            myExitDialog(2);
        } else {
            finish();
        }
    }
}
