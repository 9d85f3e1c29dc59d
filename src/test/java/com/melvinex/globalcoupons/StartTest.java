/*
 * Starts the app against an AppDriver server on AppDriver.PORT and checks the splash screen's
 * outcomes. On success, the home screen opens, a "sitelist" file exists and SitesManager returns
 * the three shops the server lists. With no server, with malformed XML, or with a 404 response,
 * the splash shows a message whose OK closes the screen.
 */
package com.melvinex.globalcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.melvinex.globalcoupons.coupons.Site;
import com.melvinex.globalcoupons.coupons.SitesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLoadsAndSavesTheShopListThenOpensHome() throws Exception {
		AppDriver server = new AppDriver(AppDriver.PORT);
		try {
			HomeActivity home = AppDriver.startApp();
			assertTrue(home.getFileStreamPath("sitelist").exists());
			ArrayList<Site> sites = SitesManager.instance(home, new Handler()).getAllSites();
			assertEquals(3, sites.size());
			assertEquals("Fashion Hub", sites.get(0).mName);
			assertEquals("http://127.0.0.1:8642/shop-fashionhub.xml", sites.get(0).mUrl);
		} finally {
			// Stopping in finally also runs when an assertion throws.
			server.stop();
		}
	}

	@Test
	public void noConnectionOrABadListShowsAMessageWhoseOkClosesTheApp() throws Exception {
		// No server has been started yet, so the download cannot connect.
		assertSplashMessage(R.string.msg_internet);
		AppDriver server = new AppDriver(AppDriver.PORT);
		// This malformed XML is downloaded but yields no shops, which is reported as msg_no_shops
		// rather than as a connection error.
		server.overrides.put("/sites.xml", "<Sites><Site></Name></Sites>");
		try {
			assertSplashMessage(R.string.msg_no_shops);
			// An empty override makes the server answer 404: a failed download, not a list.
			server.overrides.put("/sites.xml", "");
			assertSplashMessage(R.string.msg_internet);
		} finally {
			server.stop();
		}
	}

	private static void assertSplashMessage(int message) {
		// Clearing SitesManager runs before each splash build, so every call starts the splash
		// from a cleared manager.
		SitesManager.clear();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.assertMessageClosesScreen(splash, splash.getString(message));
	}
}
