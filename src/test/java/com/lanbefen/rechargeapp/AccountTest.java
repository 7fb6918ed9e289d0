/*
 * Drives the Account screen, the drawer's history items and the transaction statement under
 * Robolectric, against a local test server that is started before and stopped after each test.
 * Helpers chain the app's screens: home logs in on the web channel and passes the profile, drawer
 * fires a drawer item, ask and fill press buttons and answer their dialogs, and rows and details
 * read StatementDetails and SingleStatementDetails. Each test then checks the server's answers,
 * the toasts and the rows listed.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Balance, statement, notice, complaint and PIN change on the Account screen; the transaction history. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StandInServer server;

	@Before
	public void serve() {
		// Each test gets a fresh server, so the balances and TIDs asserted below always start from
		// the same data.
		server = Launcher.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** From the app's start, logs in on the web channel and returns the home screen. */
	private static Activity home(String user, String pin) {
		Activity profile = Launcher.logInOnWeb(StandInServer.DEMO_CODE, user, pin);
		profile.findViewById(R.id.prof_next).performClick();
		return Launcher.next(profile);
	}

	/** The retailer's home, once the recharge tabs have fetched the statement. */
	private static Activity retailerHome() {
		Activity main = home(StandInServer.RETAILER_LOGIN, StandInServer.RETAILER_PIN);
		// The retailer's statement holds two rows here; waiting for them keeps the later steps
		// from racing the tabs' fetch.
		Launcher.waitUntil(() -> ((ListView) main.findViewById(R.id.list_recharge)).getCount() == 2);
		return main;
	}

	private static void drawer(Activity main, int item) {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		Launcher.idle(Duration.ZERO);
	}

	/** Waits for the server's answer, closes it and returns it. */
	private static String answer() {
		String answer = Launcher.waitForStatus();
		Launcher.pressOk();
		return answer;
	}

	private static String ask(Activity main, int button) {
		main.findViewById(button).performClick();
		return answer();
	}

	/** Presses a button whose dialog asks for two fields, types them and confirms. */
	private static void fill(Activity main, int button, String first, String second) {
		main.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The custom view's first child holds the two EditTexts in order, so the first argument
		// goes into the upper field and the second into the lower one.
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(first);
		((EditText) form.getChildAt(1)).setText(second);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.idle(Duration.ZERO);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The TID, operator and status of every row that StatementDetails lists. */
	private static String rows(Activity statement) {
		ListView list = statement.findViewById(R.id.list_view);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter rather than read from the screen, so rows
			// scrolled out of view still count and the result reflects the whole filtered list.
			View row = list.getAdapter().getView(i, null, list);
			// Rows are joined with a comma and a space and nothing else, so an empty list yields
			// the empty string that the clear-history check expects.
			rows.append(i == 0 ? "" : ", ").append(text(row, R.id.tx_id)).append(' ')
					.append(text(row, R.id.operator)).append(' ').append(text(row, R.id.my_status));
		}
		return rows.toString();
	}

	/** Taps a row of StatementDetails; returns the TID and status that SingleStatementDetails shows. */
	private static String details(Activity statement, int position) {
		shadowOf((ListView) statement.findViewById(R.id.list_view)).performItemClick(position);
		View screen = Launcher.next(statement).getWindow().getDecorView();
		// The details screen shows the status in tbl_txt_refund, which is then compared with the
		// list's status column.
		return text(screen, R.id.tbl_txt_tid) + " " + text(screen, R.id.tbl_txt_refund);
	}

	private static Activity statement(Activity main) {
		drawer(main, R.id.nav_account);
		main.findViewById(R.id.account_btn_statement).performClick();
		return Launcher.waitForNext(main);
	}

	/** A recharge the admin sends to the web server from elsewhere. */
	private void recharge(String msg) throws IOException {
		// Spaces become '+' as in a query string; the request goes straight to the server with the
		// admin's login, so these transactions exist before the app is opened.
		URL url = new URL("https://127.0.0.1:" + server.port() + "/api/recharge?u=" + StandInServer.ADMIN_LOGIN
				+ "&p=" + StandInServer.ADMIN_PIN + "&msg=" + msg.replace(' ', '+'));
		try (InputStream in = url.openStream()) {
			// Reading the body to its end makes each request finish before the next one is sent,
			// which keeps the TIDs in sending order.
			in.readAllBytes();
		}
	}

	@Test
	public void theAccountScreenShowsTheBalanceTheNoticeAndFilesComplaints() {
		Activity main = retailerHome();
		drawer(main, R.id.nav_account);
		assertEquals("Balance of 9876543210 is 1500.50", ask(main, R.id.account_btn_balance));
		assertEquals("Welcome to Demo Recharge. Services run 24x7.", ask(main, R.id.account_btn_announcement));

		// A TID with an empty phone, then a ten-digit phone with an empty TID, both register
		// complaints; the nine-digit phone is refused with a toast instead of a server answer.
		fill(main, R.id.account_btn_complain, "", "1001");
		assertEquals("Complaint 1 registered for TID 1001, status SUCCESS OPREF 701001", answer());
		fill(main, R.id.account_btn_complain, "1234567890", "");
		assertEquals("Complaint 2 registered for TID 1002, status SUCCESS OPREF 701002", answer());
		fill(main, R.id.account_btn_complain, "123456789", "");
		assertEquals("invalid tid or phone no", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPinChangeNeedsBothFieldsAndTheOldPinAndAnEmptyStatementShowsTheServersWord() {
		Activity main = home(StandInServer.ADMIN_LOGIN, StandInServer.ADMIN_PIN);
		drawer(main, R.id.nav_account);
		// The admin has no transactions, so the statement button shows the server's text in the
		// status dialog instead of opening a list.
		assertEquals("No transactions found", ask(main, R.id.account_btn_statement));

		// An empty new PIN is refused locally by toast; a wrong old PIN 9999 reaches the server
		// and is refused there; the right old PIN 1111 succeeds.
		fill(main, R.id.account_btn_pin, "1111", "");
		assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
		fill(main, R.id.account_btn_pin, "9999", "5678");
		assertEquals("Old PIN does not match", answer());
		fill(main, R.id.account_btn_pin, "1111", "5678");
		// The last answer is only read; its OK is left unpressed because nothing follows.
		assertEquals("PIN changed", Launcher.waitForStatus());
	}

	@Test
	public void theStatementIsStoredListedSearchedAndClearedPerCompany() {
		Activity main = retailerHome();
		drawer(main, R.id.nav_clear_history);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the clear, the transactions menu lists nothing, while the Account statement still
		// returns the server's two rows, newest TID first.
		assertEquals("Data cleared successfully", answer());
		shadowOf(main).clickMenuItem(R.id.transactions);
		assertEquals("", rows(Launcher.next(main)));

		Activity statement = statement(main);
		assertEquals("1002 Tata Sky Success, 1001 Airtel Success", rows(statement));
		((EditText) statement.findViewById(R.id.statement_search)).setText("Tata");
		assertEquals("1002 Tata Sky Success", rows(statement));
		assertEquals("1002 Success", details(statement, 0));

		// A second company becomes the default: its history holds none of the first one's rows.
		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_change_comp_btn).performClick();
		Activity companies = Launcher.next(main);
		companies.findViewById(R.id.add_new_comp).performClick();
		Activity registration = Launcher.next(companies);
		Launcher.register(StandInServer.SECOND_CODE);
		Launcher.waitForNext(registration);
		// The floating button opens the transaction history of the company that is now the
		// default.
		main.findViewById(R.id.fab).performClick();
		statement = Launcher.next(main);
		((EditText) statement.findViewById(R.id.statement_search)).setText("Airtel");
		assertEquals("", rows(statement));
	}

	@Test
	public void theHistoryKeepsTheChosenNumberOfNewestRowsEachWithItsStatus() throws IOException {
		for (int i = 0; i < 8; i++) {
			// i runs from 0 to 7, giving the ten-digit numbers 9812345670 through 9812345677, each
			// recharged with 10.
			recharge("RA 981234567" + i + " 10");
		}
		recharge("RA 9812345000 10");
		recharge("TID 1011");
		recharge("TID 1011");
		// 98123 has only five digits; the last two requests are identical, and the newest two rows
		// below show them as Success and then Duplicate.
		recharge("RA 98123 10");
		recharge("RA 9812345678 20");
		recharge("RA 9812345678 20");
		Activity main = home(StandInServer.ADMIN_LOGIN, StandInServer.ADMIN_PIN);
		drawer(main, R.id.nav_settings);
		main.findViewById(R.id.sett_history_btn).performClick();
		// Item 0 chooses how many rows the history keeps; the statement below lists ten, TIDs 1014
		// down to 1005.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

		Activity statement = statement(main);
		assertEquals("1014 Airtel Duplicate, 1013 Airtel Success, 1012 Airtel Failed, 1011 Airtel Refund, "
				+ "1010 Airtel Success, 1009 Airtel Success, 1008 Airtel Success, 1007 Airtel Success, "
				+ "1006 Airtel Success, 1005 Airtel Success", rows(statement));
		// Only the first four rows are opened, the ones whose statuses differ, to check that the
		// details screen carries each status over.
		String[] shown = {"1014 Duplicate", "1013 Success", "1012 Failed", "1011 Refund"};
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], details(statement, i));
		}
	}
}
