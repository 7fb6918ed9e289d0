/*
 * Covers the home screen's settings and information entries for a retailer logged in over the web.
 * Most tests reach MainActivity through home, then act through drawer for the navigation menu,
 * shadowOf(...).clickMenuItem for the toolbar menu, confirm for YES dialogs and started for
 * intents that leave the app. database reads the app's stored companies, logins and gtalk accounts
 * directly, so each test can check what an action writes or removes. The areas are switching and
 * refreshing companies, changing the password in web and gtalk mode, logout, exit and display
 * options, about, help, call and update, and the toolbar icons that follow the connection.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.lanbefen.rechargeapp.helper.GtalkHelper;
import com.lanbefen.rechargeapp.helper.ImageFetcher;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Settings and information: companies, saved login, logout, exit, display options, about, help, call, update, icons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndInformationTest {

	/**
	 * The key DEMO01 is stored under in the database: the code prefixed with "C".
	 */
	private static final String CODE = "CDEMO01";
	/** The colour of DEMO01's logo on the stand-in panel. */
	private static final int LOGO = 0xFF1565C0;
	/**
	 * CALL and DIAL hold an action, a space and the data, in the form started returns.
	 */
	private static final String CALL = Intent.ACTION_CALL + " tel:+919000000001";
	private static final String DIAL = Intent.ACTION_DIAL + " tel:+919000000001";

	private StandInServer server;
	private MyRechargeDatabase database;

	@Before
	public void serve() {
		server = Launcher.serve();
		// Opened on the application, so it reads the same storage the activities write.
		database = new MyRechargeDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Activity home() {
		Activity profile = Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.RETAILER_LOGIN,
				StandInServer.RETAILER_PIN);
		profile.findViewById(R.id.prof_next).performClick();
		// Returns MainActivity without waiting for the recharge tabs' statement.
		return Launcher.next(profile);
	}

	private static void drawer(Activity main, int item) {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		Launcher.idle(Duration.ofMillis(10));
	}

	/** Presses YES on the confirmation that shows; returns its question. */
	private static String confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The question is read after YES is pressed, from the dialog's own window.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.idle(Duration.ofMillis(10));
		return text(dialog.getWindow().getDecorView(), android.R.id.message);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Takes the next asked-for intent and joins its action and data with a space; an intent
		// with no data ends in "null".
		return intent.getAction() + " " + intent.getData();
	}

	private static Activity choose(Activity companies, int row) {
		// A row is selected first, then the default button switches to it and opens the next
		// screen.
		shadowOf((ListView) companies.findViewById(R.id.list_company)).performItemClick(row);
		companies.findViewById(R.id.default_company).performClick();
		return Launcher.waitForNext(companies);
	}

	@Test
	public void changeCompanyRefreshesAddsASecondCompanyAndSwitchesTheDefault() {
		Activity main = home();
		drawer(main, R.id.nav_settings);
		// fresh recharge tabs ask for the statement 2 s later; Settings replaces them, which ends their wait
		drawer(main, R.id.nav_recharge);
		drawer(main, R.id.nav_settings);
		// No dialog is left showing after the recharge tabs are replaced.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.sett_change_comp_btn).performClick();
		Activity companies = Launcher.next(main);
		companies.findViewById(R.id.refresh_company).performClick();
		// A refresh from the company list asks the server again and reports success in a status
		// dialog.
		assertEquals("Refreshed successfully...", Launcher.waitForStatus());
		Launcher.pressOk();

		companies.findViewById(R.id.add_new_comp).performClick();
		Activity registration = Launcher.next(companies);
		// Registers the second company from the company list's add button.
		Launcher.register(StandInServer.SECOND_CODE);
		Activity channel = Launcher.waitForNext(registration);
		channel.findViewById(R.id.btn_setting_save).performClick();
		Activity login = Launcher.next(channel);
		shadowOf(login).clickMenuItem(R.id.change_my_company);
		// Row 0 is DEMO01, which has a login, so choosing it opens MainActivity.
		main = choose(Launcher.next(login), 0);
		assertEquals(CODE, database.getDefaultComp());
		assertEquals("Demo Recharge", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());

		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_change_comp_btn).performClick();
		// Row 1 is the second company, which has no login yet, so choosing it opens Login.
		assertEquals(Login.class, choose(Launcher.next(main), 1).getClass());
		assertEquals("CDEMO02", database.getDefaultComp());
	}

	@Test
	public void changeCompanyWithoutCompaniesSaysSoAndARefreshShowsThePanelsError() {
		// ChangeCompany is built directly with no company stored, so pressing default has nothing
		// to switch to.
		Activity none = Robolectric.buildActivity(ChangeCompany.class).setup().get();
		none.findViewById(R.id.default_company).performClick();
		assertEquals("No company available", ShadowToast.getTextOfLatestToast());

		Activity registration = Launcher.launch();
		Launcher.register(StandInServer.DEMO_CODE);
		Activity channel = Launcher.waitForNext(registration);
		channel.findViewById(R.id.btn_setting_save).performClick();
		Activity login = Launcher.next(channel);
		shadowOf(login).clickMenuItem(R.id.change_my_company);
		Activity companies = Launcher.next(login);
		// After withdraw the server no longer knows DEMO01, so the refresh shows the panel's
		// refusal.
		server.withdraw(StandInServer.DEMO_CODE);
		companies.findViewById(R.id.refresh_company).performClick();
		assertEquals("Invalid company code DEMO01", Launcher.waitForStatus());
	}

	@Test
	public void changePasswordUpdatesTheLoginAndLogoutRemovesLoginProfileAndOperations() {
		Activity main = home();
		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_change_pass_btn).performClick();
		Activity change = Launcher.next(main);
		((EditText) change.findViewById(R.id.login_userpas)).setText("4321");
		((EditText) change.findViewById(R.id.login_edt_password)).setText("secret");
		change.findViewById(R.id.login_btn_save).performClick();
		LoginHelper login = database.getLogin(CODE).get(0);
		// The new PIN and password are stored beside the unchanged user name.
		assertEquals("9876543210 4321 secret", login.getUser_name() + " " + login.getPin() + " " + login.getPassword());

		drawer(main, R.id.nav_logout);
		assertEquals("Are you sure you want to logout?", confirm());
		assertEquals(Login.class, Launcher.next(main).getClass());
		// A sum of zero shows that the login, the profile and the operations were all removed.
		assertEquals(0, database.loginCounter(CODE) + database.profileCounter(CODE) + database.operationCounter(CODE));

		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_change_pass_btn).performClick();
		// With no login stored, the password change is refused in a status dialog.
		assertEquals("No user logged in", Launcher.statusText());
	}

	@Test
	public void inGtalkModeChangePasswordUpdatesTheGtalkAccountAndLogoutRemovesIt() {
		Activity registration = Launcher.launch();
		Launcher.register(StandInServer.DEMO_CODE);
		Activity channel = Launcher.waitForNext(registration);
		((RadioButton) channel.findViewById(R.id.rdb_setting_gtalk)).setChecked(true);
		channel.findViewById(R.id.btn_setting_save).performClick();
		Activity login = Launcher.next(channel);
		((EditText) login.findViewById(R.id.gid)).setText("ravi@chat.example");
		((EditText) login.findViewById(R.id.gpassword)).setText("secret");
		Activity profile = Launcher.logIn(login, StandInServer.RETAILER_LOGIN, StandInServer.RETAILER_PIN);
		profile.findViewById(R.id.prof_next).performClick();
		Activity main = Launcher.next(profile);
		// In gtalk mode the channel icon is gtalk_blue.
		assertEquals(R.drawable.gtalk_blue, icon(main, R.id.change_channel));

		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_change_pass_btn).performClick();
		Activity change = Launcher.next(main);
		((EditText) change.findViewById(R.id.gid)).setText("ravi@chat.example");
		((EditText) change.findViewById(R.id.gpassword)).setText("changed");
		change.findViewById(R.id.login_btn_save).performClick();
		GtalkHelper gtalk = database.getGtalkInfo(CODE).get(0);
		// The gtalk account keeps its id and stores the new password.
		assertEquals("ravi@chat.example changed", gtalk.getUser_name() + " " + gtalk.getUser_password());

		drawer(main, R.id.nav_logout);
		confirm();
		// Logout removes both the gtalk account and the login.
		assertEquals(0, database.getGtalkInfo(CODE).size() + database.loginCounter(CODE));
	}

	@Test
	public void exitAsksFirstOnlyWithItsOptionOnAndTheDthContactButtonFollowsItsOption() {
		Activity main = home();
		// The DTH contact button is hidden while its option is off.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.dth_add_contact).getVisibility());
		main.onBackPressed();
		// With ask-on-exit off, Back finishes the screen without a confirmation.
		assertTrue(main.isFinishing());

		// Still logged in, so a new launch gives MainActivity again.
		main = Launcher.launch();
		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_design_btn).performClick();
		Activity options = Launcher.next(main);
		options.findViewById(R.id.ask_on_exit).performClick();
		// Each click toggles its option on.
		options.findViewById(R.id.choose_contact_button).performClick();

		main = Launcher.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.dth_add_contact).getVisibility());
		drawer(main, R.id.nav_exit);
		// With ask-on-exit on, the exit item only asks and does not finish the screen yet.
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.item_exit);
		assertEquals("Exit from RechargeApp?", confirm());
		assertTrue(main.isFinishing());
	}

	private static int colour(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Pixel (0, 0) stands for the whole logo; with no bitmap it gives 0, which never equals
		// LOGO.
		return bitmap == null ? 0 : bitmap.getPixel(0, 0);
	}

	private static String about(View root) {
		// Joins the about fields with "|" and ends with the logo's colour in hex.
		return text(root, R.id.comp_name) + "|" + text(root, R.id.about_contact_no) + "|" + text(root, R.id.about_email)
				+ "|" + text(root, R.id.about_url) + "|" + text(root, R.id.about_version) + "|"
				+ Integer.toHexString(colour(((ImageView) root.findViewById(R.id.logo_about)).getDrawable()));
	}

	@Test
	public void aboutUsHelpCallUsAndUpdateShowTheCompanyAndStartTheirIntents() {
		home();
		Activity main = Launcher.launch();
		// The logo is fetched in the background; the wait ends once the stored drawable has LOGO's
		// colour.
		Launcher.waitUntil(() -> colour(new ImageFetcher(main).getImageDrawable(CODE)) == LOGO);
		drawer(main, R.id.nav_about_us);
		String details = "|Email : demo01@localhost|URL : 127.0.0.1:" + server.port() + "|App version: 3.3.2|"
				+ Integer.toHexString(LOGO);
		// The about fragment's helpline label has no space after the colon, unlike the About
		// screen below.
		assertEquals("Demo Recharge|Helpline :+919000000001" + details, about(main.getWindow().getDecorView()));
		// without the call-phone permission granted at run time, each call opens the dialer
		main.findViewById(R.id.btn_call_us).performClick();
		assertEquals(DIAL, started(main));
		shadowOf(main).clickMenuItem(R.id.item_about_us);
		Activity about = Launcher.next(main);
		assertEquals("Demo Recharge|Helpline : +919000000001" + details, about(about.getWindow().getDecorView()));
		about.findViewById(R.id.btn_call_us).performClick();
		assertEquals(DIAL, started(about));

		drawer(main, R.id.nav_call_us);
		assertEquals("Are you sure you want to Call Demo Recharge helpline?", confirm());
		assertEquals(DIAL, started(main));
		// Once CALL_PHONE is granted, the confirmed call starts ACTION_CALL instead of the dialer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		shadowOf(main).clickMenuItem(R.id.item_call_us);
		confirm();
		assertEquals(CALL, started(main));

		// The help page is the server's address followed by the company code.
		String help = "https://127.0.0.1:" + server.port() + "/help/DEMO01";
		drawer(main, R.id.nav_help);
		assertEquals(help, shadowOf((WebView) main.findViewById(R.id.help_web)).getLastLoadedUrl());
		shadowOf(main).clickMenuItem(R.id.item_help);
		assertEquals(help, shadowOf((WebView) Launcher.next(main).findViewById(R.id.help_web)).getLastLoadedUrl());

		drawer(main, R.id.nav_update_app);
		// The update entry opens the store's page for the app's package.
		assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.lanbefen.rechargeapp",
				started(main));
	}

	private static int icon(Activity main, int item) {
		// Returns the resource id the toolbar item's icon was created from.
		return shadowOf(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(item).getIcon())
				.getCreatedFromResId();
	}

	@Test
	public void theToolbarIconsFollowTheConnectionAndOpenSettingsAndChangeChannel() {
		Activity main = home();
		assertEquals(R.drawable.connected, icon(main, R.id.conn_status));
		assertEquals(R.drawable.web_connected, icon(main, R.id.change_channel));

		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// One disconnected wifi NetworkInfo is set as the active network and for both wifi and
		// mobile, so no network looks connected.
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setActiveNetworkInfo(off);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
		// The broadcast reaches the app's connectivity receiver; the one-second idle lets it
		// update the icons.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Launcher.idle(Duration.ofSeconds(1));
		assertEquals(R.drawable.disconnected, icon(main, R.id.conn_status));
		// While disconnected, the channel icon drops to plain web.
		assertEquals(R.drawable.web, icon(main, R.id.change_channel));

		shadowOf(main).clickMenuItem(R.id.conn_status);
		// The connection icon opens the system settings with no data.
		assertEquals(Settings.ACTION_SETTINGS + " null", started(main));
		shadowOf(main).clickMenuItem(R.id.change_channel);
		assertEquals(ChangeChannel.class, Launcher.next(main).getClass());
	}
}
