/*
 * Checks that a first launch, with no company stored, goes from SplashScreen to
 * NewCompanyRegistration and shows the registration dialog with its code field.
 */
package com.lanbefen.rechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The app's start from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private StandInServer server;

	@Before
	public void serve() {
		server = Launcher.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aFirstLaunchAsksForTheCompanyCode() {
		// Launcher.launch idles four seconds for the splash timer, then builds the screen the
		// splash asked for.
		Activity screen = Launcher.launch();
		assertEquals(NewCompanyRegistration.class, screen.getClass());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.registration_id).isShown());
	}
}
