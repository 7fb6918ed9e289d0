package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandInServer;

/** A company left on its first channel, sms: Login stores the login, and each request goes by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsChannelTest {

	private static final String DEMO_SMS_NUMBER = "9000000002";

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
	 * From a first launch: registers DEMO02 on the web, adds DEMO01 through ChangeCompany and leaves
	 * its ChangeChannel unsaved, chooses DEMO01 and logs in; returns the next screen.
	 */
	private static Activity logInOnSms() {
		Activity registration = Launcher.launch();
		Launcher.register(StandInServer.SECOND_CODE);
		Activity channel = Launcher.waitForNext(registration);
		channel.findViewById(R.id.btn_setting_save).performClick();
		Activity login = Launcher.next(channel);
		shadowOf(login).clickMenuItem(R.id.change_my_company);
		Activity companies = Launcher.next(login);
		companies.findViewById(R.id.add_new_comp).performClick();
		Activity added = Launcher.next(companies);
		Launcher.register(StandInServer.DEMO_CODE);
		Launcher.waitForNext(added);
		shadowOf(login).clickMenuItem(R.id.change_my_company);
		companies = Launcher.next(login);
		companies.findViewById(R.id.default_company).performClick();
		return settled(Launcher.logIn(Launcher.waitForNext(companies), StandInServer.RETAILER_LOGIN,
				StandInServer.RETAILER_PIN));
	}

	/** Waits until the recharge tabs have their statement from the server, whose timer is then done. */
	private static Activity settled(Activity main) {
		Launcher.waitUntil(() -> ((TextView) main.findViewById(R.id.list_response)).length() > 0);
		return main;
	}

	/** Waits for the status dialog, checks it and the SMS sent last, forgets that SMS and presses OK. */
	private static void assertSent(String text) {
		assertEquals("Request is successfully submitted.", Launcher.waitForStatus());
		ShadowSmsManager device = shadowOf(SmsManager.getDefault());
		assertEquals(DEMO_SMS_NUMBER, device.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(text, device.getLastSentTextMessageParams().getText());
		device.clearLastSentTextMessageParams();
		Launcher.pressOk();
	}

	private static Activity account(Activity main) {
		settled(main);
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
		Launcher.idle(Duration.ofSeconds(1));
		return main;
	}

	@Test
	public void aRetailerLogsInOnSmsAndRechargesAMobileNumberBySms() {
		Activity main = logInOnSms();
		assertEquals(MainActivity.class, main.getClass());

		((Spinner) main.findViewById(R.id.recharge_spinner)).setSelection(1);
		Launcher.idle(Duration.ofSeconds(1));
		((EditText) main.findViewById(R.id.edt_mobile_no)).setText("9999999999");
		((EditText) main.findViewById(R.id.edtmobi__amount)).setText("100");
		main.findViewById(R.id.btn_yes_recharge).performClick();
		assertSent("RA 9999999999 100 " + StandInServer.RETAILER_PIN);
		assertEquals("", ((EditText) main.findViewById(R.id.edt_mobile_no)).getText().toString()
				+ ((EditText) main.findViewById(R.id.edtmobi__amount)).getText());
	}

	@Test
	public void balanceStatementAndAnnouncementGoBySms() {
		Activity main = account(logInOnSms());
		main.findViewById(R.id.account_btn_balance).performClick();
		assertSent("BAL " + StandInServer.RETAILER_PIN);
		main.findViewById(R.id.account_btn_statement).performClick();
		assertSent("STAT " + StandInServer.RETAILER_PIN);
		main.findViewById(R.id.account_btn_announcement).performClick();
		assertSent("NOTICE " + StandInServer.RETAILER_PIN);
	}

	@Test
	public void theSmsChannelOutlastsALaunchAndEndsWhenChangeChannelIsSaved() {
		logInOnSms();
		Activity main = account(Launcher.launch());
		main.findViewById(R.id.account_btn_balance).performClick();
		assertSent("BAL " + StandInServer.RETAILER_PIN);

		shadowOf(main).clickMenuItem(R.id.change_channel);
		Activity channel = Launcher.next(main);
		channel.findViewById(R.id.btn_setting_save).performClick();
		Activity profile = Launcher.waitForNext(channel);
		profile.findViewById(R.id.prof_next).performClick();
		main = account(Launcher.next(profile));
		main.findViewById(R.id.account_btn_balance).performClick();
		assertEquals("Balance of 9876543210 is 1500.50", Launcher.waitForStatus());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
