/*
 * Walks the first-run path over the web channel: registering a company code, saving the channel,
 * logging in, reading Profile and reaching the home fragment that the user's role selects. Each
 * test starts its own StandInServer, and home reads the fragment in frame_container to tell the
 * roles' home screens apart. Other tests check that registration refuses bad codes, that login
 * refuses a short user name and a wrong PIN, and that a launch after logout returns to Login while
 * a launch while logged in goes straight to MainActivity.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanbefen.rechargeapp.fragment.AdminFragment;
import com.lanbefen.rechargeapp.fragment.DistributorFragment;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;
import com.lanbefen.rechargeapp.helper.PreferenceHelper;
import com.lanbefen.rechargeapp.tab.TabViewFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register a company, choose the web channel, log in, see the profile, reach the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLogInTest {

	private StandInServer server;

	@Before
	public void serve() {
		server = Launcher.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Reads the text of a TextView on the given screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Fragment home(Activity main) {
		// The fragment in frame_container is the role's home screen.
		return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void aRetailerRegistersLogsInOnTheWebAndReachesTheRechargeTabs() {
		Activity profile = Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.RETAILER_LOGIN,
				StandInServer.RETAILER_PIN);
		assertEquals(Profile.class, profile.getClass());
		assertEquals("Ravi Mobile Shop", text(profile, R.id.prof_comp_name));
		assertEquals("Ravi Kumar", text(profile, R.id.prof_person_name));
		assertEquals("Retailer", text(profile, R.id.prof_type));
		// The balance shows as "1500.5".
		assertEquals("1500.5", text(profile, R.id.prof_balance));

		profile.findViewById(R.id.prof_next).performClick();
		Activity main = Launcher.next(profile);
		// A retailer's home is the recharge tabs.
		assertEquals(TabViewFragment.class, home(main).getClass());
		// the tabs fetch the statement on a timer; a user waits for it while "Loading" shows
		Launcher.waitUntil(() -> ((TextView) main.findViewById(R.id.list_response)).length() > 0);
		// a rotation recreates the screen and leaves the app open
		main.recreate();
		Launcher.idle(Duration.ZERO);
		// After recreate and an idle, the screen is not finishing, so the rotation did not close
		// the app.
		assertFalse(main.isFinishing());

		// A launch while logged in skips registration and login.
		assertEquals(MainActivity.class, Launcher.launch().getClass());
	}

	private static Activity logOut(Activity main) {
		// The logout menu item asks for confirmation; its positive button logs out, and Login is
		// then asked for.
		shadowOf(main).clickMenuItem(R.id.item_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Launcher.waitForNext(main);
	}

	@Test
	public void theHomeScreenFollowsTheRoleAndALaunchAfterLogoutAsksForLogin() {
		// A limited distributor gets the Distributor type and DistributorFragment as home.
		Activity profile = Launcher.logInOnWeb(StandInServer.DEMO_CODE, StandInServer.LIMITED_DISTRIBUTOR_LOGIN,
				StandInServer.LIMITED_DISTRIBUTOR_PIN);
		assertEquals("Distributor", text(profile, R.id.prof_type));
		profile.findViewById(R.id.prof_next).performClick();
		Activity main = Launcher.next(profile);
		assertEquals(DistributorFragment.class, home(main).getClass());

		assertEquals(Login.class, logOut(main).getClass());
		// The company stays registered after logout, so the launch lands on Login rather than on
		// registration.
		Activity login = Launcher.launch();
		assertEquals(Login.class, login.getClass());
		profile = Launcher.logIn(login, StandInServer.ADMIN_LOGIN, StandInServer.ADMIN_PIN);
		assertEquals("Admin", text(profile, R.id.prof_type));
		profile.findViewById(R.id.prof_next).performClick();
		assertEquals(AdminFragment.class, home(Launcher.next(profile)).getClass());
	}

	@Test
	public void registrationRefusesAnEmptyAnUnknownAndARepeatedCode() {
		Activity registration = Launcher.launch();
		Launcher.register("");
		// An empty code is refused without a server round trip, so statusText is read at once
		// without waiting.
		assertEquals("please check your code..", Launcher.statusText());

		Launcher.pressOk();
		Launcher.register("NOSUCH");
		assertEquals("Invalid company code NOSUCH", Launcher.waitForStatus());
		// The server refuses the unknown code and no next screen is asked for.
		assertNull(shadowOf(registration).getNextStartedActivity());

		Launcher.pressOk();
		Launcher.register(StandInServer.DEMO_CODE);
		Activity channel = Launcher.waitForNext(registration);
		// "please wait..." is gone, so Back from ChangeChannel finds a usable registration screen
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// Saving without touching the radios keeps the channel that is preselected.
		channel.findViewById(R.id.btn_setting_save).performClick();
		// the channel shown is web (the stored sms is not offered), and web is saved with its link
		PreferenceHelper web = new MyRechargeDatabase(channel).getPref("C" + StandInServer.DEMO_CODE).get(0);
		// The stored link is the server's host and port followed by the command path with its
		// placeholders.
		assertEquals("web 127.0.0.1:" + server.port() + "/api/cmd?u=%L%&p=%I%&msg=BAL %I%", web.getPref() + " " + web.getValue());
		Activity login = Launcher.next(channel);
		shadowOf(login).clickMenuItem(R.id.change_my_company);
		Activity companies = Launcher.next(login);
		companies.findViewById(R.id.add_new_comp).performClick();
		Launcher.next(companies);
		Launcher.register(StandInServer.DEMO_CODE);
		// Registering DEMO01 a second time is refused at once, without waiting for the server.
		assertEquals("Company already exists..", Launcher.statusText());
	}

	@Test
	public void loginRefusesAShortUserNameAndAWrongPin() {
		Activity registration = Launcher.launch();
		Launcher.register(StandInServer.DEMO_CODE);
		Activity channel = Launcher.waitForNext(registration);
		channel.findViewById(R.id.btn_setting_save).performClick();
		Activity login = Launcher.next(channel);

		((EditText) login.findViewById(R.id.login_edt_user)).setText("98765");
		((EditText) login.findViewById(R.id.login_userpas)).setText("1234");
		login.findViewById(R.id.login_btn_save).performClick();
		// "98765" is too short, so a toast refuses it before any request.
		assertEquals("invalid username", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_edt_user)).setText(StandInServer.RETAILER_LOGIN);
		((EditText) login.findViewById(R.id.login_userpas)).setText("9999");
		login.findViewById(R.id.login_btn_save).performClick();
		// A wrong PIN is refused by the server in a status dialog, and no next screen is asked
		// for.
		assertEquals("Login failed: invalid user id or PIN", Launcher.waitForStatus());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
