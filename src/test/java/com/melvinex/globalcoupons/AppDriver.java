package com.melvinex.globalcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melvinex.globalcoupons.coupons.SitesManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helper: serves stubs/feeds on this machine (as the README's stub server does), with paths
 * that a test overrides, and starts the app from SplashActivity as its launcher does.
 */
public class AppDriver {

	public static final int PORT = 8642;
	public final Map<String, String> overrides = new ConcurrentHashMap<String, String>();
	private final HttpServer mServer;

	public AppDriver(int port) throws IOException {
		SitesManager.clear();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = Paths.get("stubs/feeds", path);
			byte[] body = overrides.containsKey(path) ? overrides.get(path).getBytes(StandardCharsets.UTF_8)
					: Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Runs the main looper, as the device would, until done holds (at most 10 s). */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen that the app asked for, started and resumed. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts SplashActivity and returns the home screen that it opens once the shops are loaded. */
	public static HomeActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(splash::isFinishing);
		return next(HomeActivity.class);
	}

	/** Waits for the screen's message dialog, checks its text, and taps OK, which closes the screen. */
	public static void assertMessageClosesScreen(Activity activity, String message) {
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		ShadowAlertDialog.reset();
	}
}
