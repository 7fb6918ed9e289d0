package com.lanbefen.rechargeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbefen.rechargeapp.helper.MyRefresher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Starts the app in Robolectric as a launcher does, and follows it from screen to screen. */
public final class Launcher {

	private Launcher() {
	}

	/** Starts the stand-in panel and web server, trusts its certificate and points the app's panel URLs at it. */
	public static StandInServer serve() {
		StandInServer server = StandInServer.start(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls().getSocketFactory());
		NewCompanyRegistration.MY_URL = server.panelUrl();
		MyRefresher.MY_URL = server.panelUrl();
		return server;
	}

	/** Starts SplashScreen from the launcher intent, lets its timer route, returns the next screen. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
		idle(Duration.ofSeconds(4));
		return next(splash);
	}

	/** Runs the main looper's tasks due within the given time. */
	public static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Runs the main looper until the condition holds, while the app's background tasks work. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the screen that the given one asks for, and starts it. */
	public static Activity waitForNext(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** The text of the status dialog that shows last. */
	public static String statusText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.status_dialog_txt);
		return text == null || !dialog.isShowing() ? null : text.getText().toString();
	}

	/** Waits for a status dialog and returns its text. */
	public static String waitForStatus() {
		waitUntil(() -> statusText() != null);
		return statusText();
	}

	/** Presses OK on the status dialog that shows. */
	public static void pressOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.status_btn_ok).performClick();
	}

	/** Types the company code into the registration dialog and sends it. */
	public static void register(String code) {
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.registration_id) != null) {
				dialog = shown;
			}
		}
		((EditText) dialog.findViewById(R.id.registration_id)).setText(code);
		dialog.findViewById(R.id.btn_registration).performClick();
	}

	/** From a first launch: registers the company, chooses the web channel and logs in; returns Profile. */
	public static Activity logInOnWeb(String code, String user, String pin) {
		Activity registration = launch();
		register(code);
		Activity channel = waitForNext(registration);
		((RadioButton) channel.findViewById(R.id.rdb_setting_web)).setChecked(true);
		channel.findViewById(R.id.btn_setting_save).performClick();
		return logIn(next(channel), user, pin);
	}

	/** Types the user name and PIN on the Login screen and sends them; returns the next screen. */
	public static Activity logIn(Activity login, String user, String pin) {
		((EditText) login.findViewById(R.id.login_edt_user)).setText(user);
		((EditText) login.findViewById(R.id.login_userpas)).setText(pin);
		login.findViewById(R.id.login_btn_save).performClick();
		return waitForNext(login);
	}

	/** Starts the screen that the given one asked for, or returns null when it asked for none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> screen;
		try {
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Draws the screen and the dialog on top of it, if one shows, into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			if (top.getWidth() == 0) {
				top.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
				top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
			}
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
