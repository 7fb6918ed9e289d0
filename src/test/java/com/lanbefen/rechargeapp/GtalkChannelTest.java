/*
 * Drives the app under Robolectric through its gtalk channel: each test registers DEMO01, checks
 * the gtalk radio on ChangeChannel, fills the gtalk id and password on Login, then sends requests
 * whose replies come back in status dialogs. A StandInServer and a GtalkStandIn bound to it start
 * before each test and stop after it. The helpers chain the screens: chooseGtalk returns Login,
 * logIn returns the home screen once its loading dialog closes, open switches the drawer section
 * and answer clicks a button and reads the reply. The tests cover a retailer, a distributor, an
 * admin command and two ways a gtalk request fails.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GtalkStandIn;
import standin.StandInServer;

/** The gtalk channel: choose it, log in with a gtalk account, and send requests to the company's. */
@RunWith(RobolectricTestRunner.class)
public class GtalkChannelTest {

	private StandInServer server;
	/**
	 * Stays null in the After method if GtalkStandIn.start threw, which is why stop checks it
	 * before stopping it.
	 */
	private GtalkStandIn gtalk;

	@Before
	public void serve() {
		// Launcher.serve also points the app's panel URLs at this server, so it has to run before
		// any activity is built.
		server = Launcher.serve();
		// The gtalk endpoint is started against the panel server just created.
		gtalk = GtalkStandIn.start(server);
	}

	@After
	public void stop() {
		server.stop();
		if (gtalk != null) {
			gtalk.stop();
		}
	}

	/** From a first launch: registers DEMO01, chooses gtalk on ChangeChannel; returns Login. */
	private static Activity chooseGtalk() {
		Activity registration = Launcher.launch();
		Launcher.register(StandInServer.DEMO_CODE);
		// Registration talks to the server in the background, so waitForNext polls until
		// ChangeChannel is asked for.
		Activity channel = Launcher.waitForNext(registration);
		((RadioButton) channel.findViewById(R.id.rdb_setting_gtalk)).setChecked(true);
		channel.findViewById(R.id.btn_setting_save).performClick();
		// Saving with gtalk checked makes ChangeChannel ask for Login, which next builds at once.
		return Launcher.next(channel);
	}

	/** Logs in on Login's gtalk form, goes on from Profile and waits while the home screen loads. */
	private static Activity logIn(Activity login, String user, String pin, String gtalkId, String gtalkPassword) {
		((EditText) login.findViewById(R.id.gid)).setText(gtalkId);
		((EditText) login.findViewById(R.id.gpassword)).setText(gtalkPassword);
		// The gtalk fields are filled first so that the login click sends them along with the user
		// and PIN.
		Activity profile = Launcher.logIn(login, user, pin);
		profile.findViewById(R.id.prof_next).performClick();
		Activity main = Launcher.next(profile);
		// The home screen shows a loading dialog while it fetches; the wait ends once that dialog
		// is dismissed.
		Launcher.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return main;
	}

	private static String gtalkId(String login) {
		// For example, RETAILER_LOGIN gives its number, then "@", then GtalkStandIn.DOMAIN, which
		// the failure text asserted later shows as localhost.
		return login + "@" + GtalkStandIn.DOMAIN;
	}

	private static void open(Activity main, int navItem) {
		MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navItem);
		((MainActivity) main).onNavigationItemSelected(item);
		// The listener is called directly rather than through a tap on the drawer; the idle lets
		// the fragment change run.
		Launcher.idle(Duration.ofMillis(100));
	}

	/** Clicks the button, waits for the company's answer, presses OK on it and returns it. */
	private static String answer(View button) {
		button.performClick();
		// waitForStatus polls until a status dialog shows; pressOk then dismisses it, so the next
		// answer call reads a new dialog.
		String text = Launcher.waitForStatus();
		Launcher.pressOk();
		return text;
	}

	@Test
	public void aRetailerChoosesGtalkLogsInRechargesAndSeesBalanceAndStatement() {
		Activity login = chooseGtalk();
		// A visible gid field shows that Login offers the gtalk form.
		assertEquals(View.VISIBLE, login.findViewById(R.id.gid).getVisibility());
		Activity main = logIn(login, StandInServer.RETAILER_LOGIN, StandInServer.RETAILER_PIN,
				gtalkId(StandInServer.RETAILER_LOGIN), GtalkStandIn.PASSWORD);

		((Spinner) main.findViewById(R.id.recharge_spinner)).setSelection(1);
		// The idle lets the spinner's selection reach its listener before the number and amount
		// are typed.
		Launcher.idle(Duration.ofMillis(100));
		((EditText) main.findViewById(R.id.edt_mobile_no)).setText("9999999999");
		((EditText) main.findViewById(R.id.edtmobi__amount)).setText("100");
		// The reply carries the new TID and the balance left after the 100 is taken.
		assertEquals("TID 1003 ACCEPTED BAL:1400", answer(main.findViewById(R.id.btn_yes_recharge)));

		open(main, R.id.nav_account);
		assertEquals("Balance of 9876543210 is 1400.50", answer(main.findViewById(R.id.account_btn_balance)));
		String statement = answer(main.findViewById(R.id.account_btn_statement));
		// The statement's first record is TID 1003, and one record holds the recharge's number,
		// amount and closing balance between "~" separators.
		assertTrue(statement, statement.startsWith("~1003~") && statement.contains("~RA~9999999999~100.00~1400.50~"));
	}

	@Test
	public void aDistributorOnGtalkTransfersMoneyAndOkClearsTheForm() {
		Activity main = logIn(chooseGtalk(), StandInServer.DISTRIBUTOR_LOGIN, StandInServer.DISTRIBUTOR_PIN,
				gtalkId(StandInServer.DISTRIBUTOR_LOGIN), GtalkStandIn.PASSWORD);
		open(main, R.id.nav_distributor);
		((GridView) main.findViewById(R.id.gridView1)).performItemClick(null, 2, 0);
		Activity transfer = Launcher.next(main);

		EditText number = transfer.findViewById(R.id.transfr_mobile_no_edt);
		EditText amount = transfer.findViewById(R.id.transfr_amount_edt);
		number.setText(StandInServer.RETAILER_LOGIN);
		amount.setText("500");
		assertEquals("Transferred 500.00 to 9876543210. Your balance: 24500.00",
				answer(transfer.findViewById(R.id.transfr_btn_)));
		// Joining both fields and comparing the result with "" checks in one assertion that both
		// were cleared.
		assertEquals("", number.getText().toString() + amount.getText());
	}

	@Test
	public void theReplyToACommandIsShownWhereNoFieldIsCleared() {
		Activity main = logIn(chooseGtalk(), StandInServer.ADMIN_LOGIN, StandInServer.ADMIN_PIN,
				gtalkId(StandInServer.ADMIN_LOGIN), GtalkStandIn.PASSWORD);
		main.findViewById(R.id.admin_sms_gateway).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals("SMS gateway switched from WEB to SIM", Launcher.waitForStatus());
	}

	@Test
	public void aRequestThatCannotGoOverGtalkTellsWhy() {
		// A wrong gtalk password does not stop the login; the failure shows only once a request
		// goes over gtalk.
		Activity main = logIn(chooseGtalk(), StandInServer.RETAILER_LOGIN, StandInServer.RETAILER_PIN,
				gtalkId(StandInServer.RETAILER_LOGIN), "wrong");
		open(main, R.id.nav_account);
		assertEquals("Gtalk login failed for 9876543210@localhost",
				answer(main.findViewById(R.id.account_btn_balance)));

		// The server is the domain of the gtalk id: none serves 127.0.0.2.
		shadowOf(main).clickMenuItem(R.id.item_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logs back in with a gtalk id whose domain is 127.0.0.2.
		main = logIn(Launcher.waitForNext(main), StandInServer.RETAILER_LOGIN, StandInServer.RETAILER_PIN,
				StandInServer.RETAILER_LOGIN + "@127.0.0.2", GtalkStandIn.PASSWORD);
		open(main, R.id.nav_account);
		assertEquals("Unable to connect to the gtalk server 127.0.0.2",
				answer(main.findViewById(R.id.account_btn_balance)));
	}
}
