/*
 * Checks the distributor's and the admin's home screens under Robolectric, against a local test
 * server restarted for each test. Helpers log in, open the distributor grid or an admin button,
 * type into fields and press the send button. They then read the server's answer from a status
 * dialog, or a local refusal from the latest toast. The tests cover which role items the drawer
 * shows, the five grid screens, the admin's money, distributor-change, PIN, service and gateway
 * actions, the local input checks, and contact picking through the Contacts provider defined
 * below.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The distributor's and the admin's homes, their screens, the drawer by role and the contact buttons. */
@RunWith(RobolectricTestRunner.class)
public class DistributorAndAdminTest {

	private StandInServer server;

	@Before
	public void serve() {
		// A fresh server per test makes the starting balances, such as the retailer's 1500.50, the
		// same in every test.
		server = Launcher.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Activity home(Activity profile) {
		profile.findViewById(R.id.prof_next).performClick();
		return Launcher.next(profile);
	}

	/**
	 * Waits until the recharge tabs show the statement they fetch when they open: until then their
	 * timer may set it on tabs already left.
	 */
	private static void waitForStatement(Activity main) {
		// Any text in list_response counts, so this waits for the fetch to arrive, not for
		// particular content.
		Launcher.waitUntil(() -> ((TextView) main.findViewById(R.id.list_response)).length() > 0);
	}

	private static Activity logOut(Activity main) {
		shadowOf(main).clickMenuItem(R.id.item_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Launcher.waitForNext(main);
	}

	/** The role's items the drawer holds, of Recharge, Distributor and Admin. */
	private static String roleItems(Activity main) {
		Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
		String items = "";
		// The fixed ids are checked in order and absent items are skipped, so an admin gives
		// "Distributor Admin" and a retailer just "Recharge".
		for (int id : new int[] {R.id.nav_recharge, R.id.nav_distributor, R.id.nav_admin}) {
			items += menu.findItem(id) == null ? "" : " " + menu.findItem(id).getTitle();
		}
		// trim drops the leading space that each found title adds.
		return items.trim();
	}

	private static void openDistributorHome(Activity main) {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_distributor, 0);
	}

	private static Activity grid(Activity main, int position) {
		// The grid exists only once the fragment transaction has run, so clicking waits for it.
		Launcher.waitUntil(() -> main.findViewById(R.id.gridView1) != null);
		// Positions 0 to 4 are create distributor, create retailer, transfer, reverse transfer and
		// reset PIN, as the tests below use them.
		shadowOf((GridView) main.findViewById(R.id.gridView1)).performItemClick(position);
		// Returns null when no screen opens, which the permission test asserts.
		return Launcher.next(main);
	}

	private static Activity open(Activity main, int button) {
		Launcher.waitUntil(() -> main.findViewById(button) != null);
		main.findViewById(button).performClick();
		return Launcher.next(main);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Waits for the server's answer and presses its OK. */
	private static String answer() {
		String answer = Launcher.waitForStatus();
		Launcher.pressOk();
		return answer;
	}

	/** Presses the button and returns the answer; its OK has cleared the fields. */
	private static String send(Activity screen, int button, int... fields) {
		screen.findViewById(button).performClick();
		String answer = answer();
		for (int field : fields) {
			// Every listed field must be empty after OK, proving the screen clears its inputs once
			// the server has answered.
			assertEquals("", text(screen, field));
		}
		return answer;
	}

	private static String refusal(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aDistributorCreatesADistributorAndARetailerMovesMoneyAndResetsAPin() {
		Activity main = home(Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.DISTRIBUTOR_LOGIN,
				StandInServer.DISTRIBUTOR_PIN));
		// A full distributor sees both Recharge and Distributor, while the limited one below sees
		// only Distributor.
		assertEquals("Recharge Distributor", roleItems(main));
		// Waiting here lets the recharge tabs finish before the drawer replaces their fragment.
		waitForStatement(main);
		openDistributorHome(main);

		Activity screen = grid(main, 0);
		type(screen, R.id.company_name_edt, "New Traders");
		type(screen, R.id.person_name_edt, "Kiran Rao");
		type(screen, R.id.create_mobile_edt, "9811111111");
		// Each new account's PIN is the last four digits of its number: 9811111111 gives 1111, and
		// 9822222222 gives 2222.
		assertEquals("Distributor 9811111111 created for New Traders, PIN 1111",
				send(screen, R.id.btn_create, R.id.company_name_edt, R.id.person_name_edt, R.id.create_mobile_edt));
		screen = grid(main, 1);
		type(screen, R.id.company_name_edt, "Corner Shop");
		type(screen, R.id.person_name_edt, "Mohan Lal");
		type(screen, R.id.create_mobile_edt, "9822222222");
		assertEquals("Retailer 9822222222 created for Corner Shop, PIN 2222",
				send(screen, R.id.btn_create, R.id.company_name_edt, R.id.person_name_edt, R.id.create_mobile_edt));

		screen = grid(main, 2);
		type(screen, R.id.transfr_mobile_no_edt, "9811111111");
		type(screen, R.id.transfr_amount_edt, "500");
		// The distributor starts at 25000.00: transferring 500 leaves 24500.00, and reversing 200
		// brings it back to 24700.00.
		assertEquals("Transferred 500.00 to 9811111111. Your balance: 24500.00",
				send(screen, R.id.transfr_btn_, R.id.transfr_mobile_no_edt, R.id.transfr_amount_edt));
		screen = grid(main, 3);
		type(screen, R.id.transfr_mobile_no_edt, "9811111111");
		type(screen, R.id.transfr_amount_edt, "200");
		assertEquals("Reversed 200.00 from 9811111111. Your balance: 24700.00",
				send(screen, R.id.transfr_btn_, R.id.transfr_mobile_no_edt, R.id.transfr_amount_edt));
		screen = grid(main, 4);
		type(screen, R.id.reset_contact_no, "9822222222");
		assertEquals("PIN of 9822222222 reset to 2222", send(screen, R.id.reset_button, R.id.reset_contact_no));
	}

	@Test
	public void aDistributorWithoutItsDigitsHasNoRechargeAndMayNotCreateAccounts() {
		Activity main = home(Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.LIMITED_DISTRIBUTOR_LOGIN,
				StandInServer.LIMITED_DISTRIBUTOR_PIN));
		assertEquals("Distributor", roleItems(main));
		// Without the permission, the grid opens no screen, and the refusal appears in the status
		// dialog instead.
		assertNull(grid(main, 0));
		assertEquals("Sorry.. you don't have permission to create distributor", Launcher.statusText());
		Launcher.pressOk();
		assertNull(grid(main, 1));
		assertEquals("Sorry.. you don't have permission to create retailer", Launcher.statusText());
		Launcher.pressOk();

		// Its view made anew, as on the way back from the back stack, holds the five buttons once.
		FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
		Fragment home = fragments.findFragmentById(R.id.frame_container);
		// commitNow runs each transaction at once, so the count below is read from the rebuilt
		// view.
		fragments.beginTransaction().detach(home).commitNow();
		fragments.beginTransaction().attach(home).commitNow();
		assertEquals(5, ((GridView) main.findViewById(R.id.gridView1)).getCount());
	}

	@Test
	public void theScreensRefuseAShortNameANumberNotOfTenDigitsAndAnEmptyAmount() {
		Activity main = home(Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.ADMIN_LOGIN,
				StandInServer.ADMIN_PIN));
		Activity screen = open(main, R.id.admin_change_distributor);
		// The nine-digit retailer number fails first; once the retailer is valid, the still-empty
		// distributor number is refused.
		type(screen, R.id.ret_contact, "987654321");
		assertEquals("invalid retailer no", refusal(screen, R.id.change_dist));
		type(screen, R.id.ret_contact, StandInServer.RETAILER_LOGIN);
		assertEquals("invalid distributor no", refusal(screen, R.id.change_dist));

		openDistributorHome(main);
		screen = grid(main, 0);
		// Fields are checked in order: "Traders" (7 letters) is refused as a company name while
		// "New Traders" passes, "Ram" (3) is refused as a person name while "Ramu" passes, and a
		// nine-digit mobile is refused.
		type(screen, R.id.company_name_edt, "Traders");
		assertEquals("Invalid company name", refusal(screen, R.id.btn_create));
		type(screen, R.id.company_name_edt, "New Traders");
		type(screen, R.id.person_name_edt, "Ram");
		assertEquals("Invalid person name", refusal(screen, R.id.btn_create));
		type(screen, R.id.person_name_edt, "Ramu");
		type(screen, R.id.create_mobile_edt, "981111111");
		assertEquals("Invalid mobile no", refusal(screen, R.id.btn_create));

		screen = grid(main, 2);
		// With both fields empty, the number is refused first; once a number is typed, the empty
		// amount is refused.
		assertEquals("invalid account or mobile no", refusal(screen, R.id.transfr_btn_));
		type(screen, R.id.transfr_mobile_no_edt, "9876543210");
		assertEquals("invalid amount", refusal(screen, R.id.transfr_btn_));
		screen = grid(main, 4);
		// Eleven digits are refused just like nine: only exactly ten pass.
		type(screen, R.id.reset_contact_no, "98765432100");
		assertEquals("Please enter valid mobile no", refusal(screen, R.id.reset_button));
		// No status dialog appeared, so every refusal above stayed on the device.
		assertNull(Launcher.statusText());
	}

	/** Picks the first of the company's operators and presses Start or Stop. */
	private static String service(Activity main, int button) {
		main.findViewById(R.id.admin_start_service).performClick();
		// Item 0 is the company's first operator, which the answers name as RA Airtel.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return answer();
	}

	@Test
	public void anAdminMovesMoneyChangesADistributorResetsAPinStopsAServiceAndSetsTheGateway() {
		Activity main = home(Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.ADMIN_LOGIN,
				StandInServer.ADMIN_PIN));
		assertEquals("Distributor Admin", roleItems(main));
		String retailer = StandInServer.RETAILER_LOGIN;
		// The four money actions open separate screens that share the same field and button ids,
		// so one loop drives them all.
		int[] money = {R.id.admin_credit, R.id.admin_debit, R.id.admin_balance_transfer, R.id.admin_balamce_refund};
		String[] amounts = {"100", "50", "300", "100"};
		// The retailer's 1500.50 becomes 1600.50 after the credit and 1550.50 after the debit; the
		// admin's 100000.00 drops to 99700.00 with the transfer of 300 and rises to 99800.00 when
		// 100 is reversed.
		String[] answers = {"Credited 100.00 to 9876543210. Its balance: 1600.50",
				"Debited 50.00 from 9876543210. Its balance: 1550.50",
				"Transferred 300.00 to 9876543210. Your balance: 99700.00",
				"Reversed 100.00 from 9876543210. Your balance: 99800.00"};
		for (int i = 0; i < money.length; i++) {
			Activity screen = open(main, money[i]);
			type(screen, R.id.transfr_mobile_no_edt, retailer);
			type(screen, R.id.transfr_amount_edt, amounts[i]);
			assertEquals(answers[i], send(screen, R.id.transfr_btn_, R.id.transfr_mobile_no_edt, R.id.transfr_amount_edt));
		}

		Activity screen = open(main, R.id.admin_change_distributor);
		type(screen, R.id.ret_contact, retailer);
		type(screen, R.id.dist_no, StandInServer.LIMITED_DISTRIBUTOR_LOGIN);
		// The answer names the retailer's former distributor and the new one typed into dist_no.
		assertEquals("Retailer 9876543210 moved from 9800000002 to distributor 9800000003",
				send(screen, R.id.change_dist, R.id.ret_contact, R.id.dist_no));
		screen = open(main, R.id.admin_reset_password);
		type(screen, R.id.reset_contact_no, retailer);
		// The new PIN, 3210, is the last four digits of the number; the log-in below uses it.
		assertEquals("PIN of 9876543210 reset to 3210", send(screen, R.id.reset_button, R.id.reset_contact_no));

		// The negative button stops the chosen operator's service and the positive one starts it
		// again.
		assertEquals("Service RA Airtel stopped", service(main, DialogInterface.BUTTON_NEGATIVE));
		assertEquals("Service RA Airtel started", service(main, DialogInterface.BUTTON_POSITIVE));
		main.findViewById(R.id.admin_sms_gateway).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Picking item 0 of the gateway list switches from WEB to SIM.
		assertEquals("SMS gateway switched from WEB to SIM", answer());

		Activity profile = Launcher.logIn(logOut(main), retailer, "3210");
		// 1500.50 + 100 - 50 + 300 - 100 = 1750.50, shown without the trailing zero.
		assertEquals("1750.5", text(profile, R.id.prof_balance));
		Activity retailerHome = home(profile);
		// After the money moves and the change of distributor, the retailer's drawer holds only
		// Recharge.
		assertEquals("Recharge", roleItems(retailerHome));
		waitForStatement(retailerHome);
	}

	/** The phone's contacts: each holds the number +91 (98765) 43210. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Every query returns one row with a single NUMBER column, whatever its URI, columns
			// or selection; the write methods below change nothing.
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			// The country code, brackets and spaces must be stripped to give the ten digits
			// 9876543210 that pick asserts.
			cursor.addRow(new Object[] {"+91 (98765) 43210"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Presses the contact button, answers the picker with a contact and checks the field it fills. */
	private static void pick(Activity screen, int button, int field) {
		screen.findViewById(button).performClick();
		// The shadow records the pick intent instead of opening a contacts app, so the test
		// supplies the result itself.
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The returned data URI falls under the contacts authority, so the screen's lookup reaches
		// the Contacts provider registered by the test.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		assertEquals("9876543210", text(screen, field));
	}

	@Test
	public void eachContactButtonFillsItsNumberFieldAlsoAfterAPickOnTheRechargeTab() {
		// The provider must be registered before any screen queries contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity main = home(Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.DISTRIBUTOR_LOGIN,
				StandInServer.DISTRIBUTOR_PIN));
		Launcher.waitUntil(() -> main.findViewById(R.id.mobi_contact_add) != null);
		// The recharge tab is picked first, so the later picks check that every screen still fills
		// its field after an earlier pick on the tab.
		pick(main, R.id.mobi_contact_add, R.id.edt_mobile_no);
		waitForStatement(main);
		openDistributorHome(main);
		pick(grid(main, 0), R.id.retailer_contact_add, R.id.create_mobile_edt);
		pick(grid(main, 1), R.id.retailer_contact_add, R.id.create_mobile_edt);
		pick(grid(main, 2), R.id.trnf_contact_add, R.id.transfr_mobile_no_edt);
		pick(grid(main, 3), R.id.trnf_contact_add, R.id.transfr_mobile_no_edt);
		pick(grid(main, 4), R.id.reset_image_btn, R.id.reset_contact_no);

		// Logging out and back in as the admin reaches the admin's own screens and their contact
		// buttons.
		Activity admin = home(Launcher.logIn(logOut(main), StandInServer.ADMIN_LOGIN, StandInServer.ADMIN_PIN));
		pick(open(admin, R.id.admin_credit), R.id.trnf_contact_add, R.id.transfr_mobile_no_edt);
		pick(open(admin, R.id.admin_debit), R.id.trnf_contact_add, R.id.transfr_mobile_no_edt);
		// The change-distributor screen has two contact buttons, one for each number field.
		Activity change = open(admin, R.id.admin_change_distributor);
		pick(change, R.id.ret_contact_add, R.id.ret_contact);
		pick(change, R.id.dist_contact_add, R.id.dist_no);
	}
}
