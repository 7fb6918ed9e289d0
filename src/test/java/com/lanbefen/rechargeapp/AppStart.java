package com.lanbefen.rechargeapp;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: runs the app in Robolectric, its host here, as a launcher does. Run it with the
 * README's start command; it reports the screen that SplashScreen routes to and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = Launcher.serve();
		try {
			Activity screen = Launcher.launch();
			File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
			Launcher.screenshot(screen, png);
			System.out.println("Reached " + screen.getClass().getSimpleName() + "; screenshot " + png);
		} finally {
			server.stop();
		}
	}
}
