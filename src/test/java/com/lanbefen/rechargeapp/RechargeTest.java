/*
 * Exercises recharges on the retailer's home screen over the web channel. rechargeHome logs in
 * from a first launch and waits until the recent-transactions list holds the statement's two rows;
 * recharge fills one tab's fields through an id array and presses its button; assertTracked
 * follows an accepted request through its status dialog, the list row, the details screen, the
 * stored quick statement and the polled final state and balance. MOBILE and DTH list their ids in
 * the same order, so the same helpers serve both tabs. Other tests cover refusals, the details of
 * a row and the money tab.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanbefen.rechargeapp.helper.MyQuickStatementHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Recharge a mobile number and a DTH account, follow their status, see the recent transactions. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** A tab's operator list, number, amount, Recharge button and response field. */
	private static final int[] MOBILE = {R.id.recharge_spinner, R.id.edt_mobile_no, R.id.edtmobi__amount,
			R.id.btn_yes_recharge, R.id.text_response};
	/**
	 * Same order as MOBILE: index 0 operator list, 1 number, 2 amount, 3 Recharge button, 4
	 * response field; recharge and assertTracked index into it.
	 */
	private static final int[] DTH = {R.id.recharge_spinner_dth, R.id.dth_edt_no, R.id.dth_edt_amount,
			R.id.dth_btn_recharge, R.id.text_response_dth};

	private StandInServer server;

	@Before
	public void serve() {
		server = Launcher.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** From the app's start, logs the retailer in and returns the recharge home once its statement is in. */
	private static Activity rechargeHome() {
		Activity profile = Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.RETAILER_LOGIN,
				StandInServer.RETAILER_PIN);
		profile.findViewById(R.id.prof_next).performClick();
		Activity main = Launcher.next(profile);
		// The statement is loaded in the background; 2 is the number of rows it yields for the
		// retailer (TIDs 1001 and 1002, as a later test shows).
		Launcher.waitUntil(() -> list(main).getCount() == 2);
		return main;
	}

	private static ListView list(Activity main) {
		return main.findViewById(R.id.list_recharge);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The TID, operator, number and amount that a row of the recent transactions shows. */
	private static String row(Activity main, int position) {
		// getView with a null convertView inflates a fresh row from the adapter, so its texts can
		// be read without laying out the ListView.
		View row = list(main).getAdapter().getView(position, null, list(main));
		return text(row, R.id.tx_id) + " " + text(row, R.id.operator) + " " + text(row, R.id.contact_no) + " "
				+ text(row, R.id.amount);
	}

	/** Taps a row of the recent transactions and returns the fields of the screen it opens. */
	private static String details(Activity main, int position) {
		shadowOf(list(main)).performItemClick(position);
		// The click makes the home screen ask for the details screen, which next builds.
		Activity screen = Launcher.next(main);
		StringBuilder fields = new StringBuilder();
		for (int id : new int[] {R.id.tbl_txt_tid, R.id.tbl_txt_date, R.id.tbl_txt_keyword, R.id.tbl_txt_customer,
				R.id.tbl_txt_amount, R.id.tbl_txt_balance, R.id.tbl_txt_previous_balance, R.id.tbl_txt_refund,
				R.id.tbl_txt_response}) {
			// The first append adds "" because the builder is still empty, so the fields are
			// joined by "|" with no leading separator.
			fields.append(fields.length() == 0 ? "" : "|").append(text(screen, id));
		}
		return fields.toString();
	}

	private static void tab(Activity main, int position) {
		((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
		// Duration.ZERO runs only the main looper tasks already due, which is enough for the tab
		// change.
		Launcher.idle(Duration.ZERO);
	}

	/** On a tab, chooses the operator at the given place of the list, types number and amount, presses Recharge. */
	private static void recharge(Activity main, int[] tab, int operator, String number, String amount) {
		((Spinner) main.findViewById(tab[0])).setSelection(operator);
		// Runs the spinner's selection listener before the fields are typed.
		Launcher.idle(Duration.ZERO);
		((EditText) main.findViewById(tab[1])).setText(number);
		((EditText) main.findViewById(tab[2])).setText(amount);
		main.findViewById(tab[3]).performClick();
	}

	/** Follows an accepted recharge: answer, list row, the polls to its final state, the new balance. */
	private static void assertTracked(Activity main, int[] tab, String tid, String row, String balance) {
		assertEquals("TID " + tid + " ACCEPTED BAL:" + balance, Launcher.waitForStatus());
		// The tab's response field shows the same text as the dialog.
		assertEquals(Launcher.statusText(), text(main, tab[4]));
		Launcher.pressOk();
		assertEquals(tid + " " + row, row(main, 0));
		// Before any poll, the details screen's response field shows the waiting text.
		assertTrue(details(main, 0).endsWith("|Waiting for response..."));

		// The first poll finds it pending, a later one final.
		Launcher.waitUntil(() -> text(main, tab[4]).contains("PENDING"));
		MyRechargeDatabase database = new MyRechargeDatabase(main);
		// The quick statement saved for the default company ends in the customer and amount the
		// row shows, e.g. "9812345678 100".
		MyQuickStatementHelper saved = database.fetchQuickStatement(database.getDefaultComp()).get(0);
		assertTrue(row.endsWith(" " + saved.getCustomer() + " " + saved.getAmount()));
		Launcher.waitUntil(() -> text(main, tab[4]).contains("SUCCESS"));
		// For TID 1003 and balance 1400 the final text is "TID 1003 SUCCESS OPREF 701003
		// BAL:1400".
		assertEquals("TID " + tid + " SUCCESS OPREF 70" + tid + " BAL:" + balance, text(main, tab[4]));
		// The subtitle is the person's name, a tab, two spaces, the rupee sign and the balance
		// with ".0", e.g. "1400.0".
		String subtitle = "Ravi Kumar\t  \u20B9 " + balance + ".0";
		assertEquals(subtitle, ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle().toString());
		View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
		assertEquals(subtitle, text(header, R.id.profile_person));
		assertEquals(balance + ".0", text(header, R.id.prof_balance));
	}

	@Test
	public void aMobileRechargeIsAnsweredListedAndPolledToItsFinalBalance() {
		Activity main = rechargeHome();
		recharge(main, MOBILE, 1, "9812345678", "100");
		// The 100 recharge leaves the balance at 1400, both in the first reply and in the final
		// state.
		assertTracked(main, MOBILE, "1003", "Airtel 9812345678 100", "1400");
	}

	@Test
	public void aDthRechargeIsAnsweredListedAndPolledToItsFinalBalance() {
		Activity main = rechargeHome();
		tab(main, 1);
		recharge(main, DTH, 1, "30412345", "250");
		// The 250 DTH recharge leaves 1250.
		assertTracked(main, DTH, "1003", "Tata Sky 30412345 250", "1250");
	}

	@Test
	public void aRechargeIsRefusedForAWrongNumberNoAmountNoOperatorOrTooLittleBalance() {
		Activity main = rechargeHome();
		// A nine-digit number is refused by a toast before any request is sent.
		recharge(main, MOBILE, 1, "981234567", "100");
		assertEquals("Check customer number", ShadowToast.getTextOfLatestToast());
		recharge(main, MOBILE, 1, "9812345678", "");
		assertEquals("Check amount", ShadowToast.getTextOfLatestToast());
		// Position 0 of the operator list is not an operator, so the request is refused.
		recharge(main, MOBILE, 0, "9812345678", "100");
		assertEquals("Choose operator from list", ShadowToast.getTextOfLatestToast());
		tab(main, 1);
		// A five-digit DTH number is refused by the DTH tab's own check.
		recharge(main, DTH, 1, "30412", "250");
		assertEquals("Check dth number", ShadowToast.getTextOfLatestToast());

		tab(main, 0);
		recharge(main, MOBILE, 1, "9812345678", "2000");
		// 2000 is more than the balance; the server refuses the request and reports the balance
		// unchanged at 1500.
		assertEquals("TID 1003 FAILED INSUFFICIENT BALANCE BAL:1500", Launcher.waitForStatus());
		Launcher.pressOk();
		// Cancel stops following the refused TID; its text holds no TID, so it stores no row.
		main.findViewById(R.id.btn_cancel_recharge).performClick();
		assertEquals("Interrupted by user", text(main, R.id.text_response));
		// The list holds one row more than the two it had after loading.
		assertEquals(3, list(main).getCount());
	}

	@Test
	public void theRecentTransactionsComeFromTheStatementAndARowOpensItsDetails() {
		Activity main = rechargeHome();
		// Rows come newest first: 1002 above 1001.
		assertEquals("1002 Tata Sky 1234567890 100.00", row(main, 0));
		assertEquals("1001 Airtel 9999999999 100.00", row(main, 1));
		assertEquals("1001|05/06/2024 10:15:02 AM|Airtel|9999999999|100.00|1600.50|1700.50|Success|SUCCESS OPREF 701001",
				details(main, 1));
	}

	@Test
	public void theMoneyTabShowsItsText() {
		Activity main = rechargeHome();
		tab(main, 2);
		// Tab 2 is the money tab.
		assertEquals("Money transfer is not available yet", text(main, R.id.money_text));
	}
}
