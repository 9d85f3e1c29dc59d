/*
 * Robolectric tests for work done off-screen: the boot alarm with the reminder notification it
 * leads to, and the downloads of the two feed managers. The managers report to a Handler on the
 * main looper whose callback records each message's what, and nextMessage runs that looper through
 * AppDriver.waitFor. Each feed test serves the stub feeds through AppDriver and checks the parsed
 * fields. It then makes the feed broken XML and finally stops the server, expecting a different
 * code for each case.
 */
package com.melvinex.globalcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norveria.desidime.dto.DealsData;
import com.norveria.desidime.dto.MaalItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final List<Integer> mMessages = new ArrayList<Integer>();
	/**
	 * The callback returns the result of add, which is true, so each message counts as handled.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> mMessages.add(msg.what));

	/**
	 * Waits up to 10 s; if no message has arrived, remove(0) throws IndexOutOfBoundsException and
	 * the test fails.
	 */
	private int nextMessage() {
		AppDriver.waitFor(() -> !mMessages.isEmpty());
		return mMessages.remove(0);
	}

	@Test
	public void bootSetsTheThreeDayAlarmWhichPostsTheReminder() throws Exception {
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling lets the broadcast reach its receiver before the scheduled alarm is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 259200000 ms = 3 × 24 × 60 × 60 × 1000, three days.
		assertEquals(259200000L, alarm.getIntervalMs());
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(alarm.getTriggerAtMs());
		// Only the hour of the first trigger is checked, so the test holds on whatever day it
		// runs.
		assertEquals(7, first.get(Calendar.HOUR_OF_DAY));

		// Sending the alarm's PendingIntent does what the alarm would do when it fires; idling
		// again lets the reminder be posted as notification 1.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) mApp
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(mApp.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("New coupons added", shadowOf(notification).getContentText());
		// With FLAG_AUTO_CANCEL, tapping the notification also removes it.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void desiDimeFeedIsParsedOrReportsABadFeedOrNoConnection() throws Exception {
		AppDriver server = new AppDriver(AppDriver.PORT);
		DesiManager.clear();
		DesiManager desi = DesiManager.instance(mApp, mHandler);
		desi.downloadDesiDime();
		// The test expects 113 after a good feed, and reads getData only once that code has
		// arrived.
		assertEquals(113, nextMessage());
		DealsData data = desi.getData();
		assertEquals("DesiDime Hot Deals", data.title);
		// The stub feed's links point at AppDriver's own address and port.
		assertEquals("http://127.0.0.1:8642/desidime", data.link);
		assertEquals(2, data.entries.size());
		assertEquals("Headphones at Rs 999", data.entries.get(0).title);
		assertEquals("http://127.0.0.1:8642/desidime/headphones", data.entries.get(0).link);
		assertEquals("Lowest price so far.", data.entries.get(0).content);

		assertBadFeedThenNoConnection(server, "/desidime.xml", desi::downloadDesiDime);
		desi.shutdown();
	}

	@Test
	public void freeAddaFeedIsParsedOrReportsABadFeedOrNoConnection() throws Exception {
		// The feed's host resolves to this machine through the test hosts file.
		AppDriver server = new AppDriver(80);
		MaalManager.clear();
		MaalManager maal = MaalManager.instance(mApp, mHandler);
		maal.downloadFreeAdda();
		assertEquals(113, nextMessage());
		MaalItem item = maal.getData().get(0);
		assertEquals(2, maal.getData().size());
		assertEquals("Free movie ticket", item.title);
		assertEquals("http://feeds.feedburner.com/free-adda/movie#comments", item.comments);
		assertEquals("Mon, 14 Dec 2026 10:00:00 +0000", item.updated);
		// content keeps the item's HTML markup as plain text.
		assertEquals("<p>Sign up and get one ticket free.</p>", item.content);

		assertBadFeedThenNoConnection(server, "/free-adda", maal::downloadFreeAdda);
		maal.shutdown();
	}

	/**
	 * Order matters: the override makes the server answer with malformed XML (112 expected), then
	 * stopping the server makes the same download fail to connect (111 expected). The server is
	 * stopped here, so callers must not use it afterwards.
	 */
	private void assertBadFeedThenNoConnection(AppDriver server, String path, Runnable download) {
		// Mismatched tags make the body unparseable while the HTTP request itself still succeeds.
		server.overrides.put(path, "<feed><item><entry></title></feed>");
		download.run();
		assertEquals(112, nextMessage());
		server.stop();
		download.run();
		assertEquals(111, nextMessage());
	}
}
