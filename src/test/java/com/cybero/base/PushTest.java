/*
 * Robolectric tests of push registration and push messages against a local HTTP backend started by
 * BackendStandIn. Before each test, a temporary served folder holds an app.json with build number
 * 2. The backend records registered devices in outbox/devices.txt, and push.json is installed with
 * the URL of the server's bound port. The server is stopped after each test. The tests start the
 * app and wait with Host.idleUntil for the cached registration id, for log lines or for recorded
 * devices. They also send GCM-style broadcasts to check the notification that results and the
 * screen it opens.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File devices;

	@Before
	public void backend() throws Exception {
		File served = tmp.newFolder("served");
		Files.writeString(new File(served, "app.json").toPath(), "{\"googlePlayStoreBuildNumberAsString\": \"2\"}");
		File outbox = tmp.newFolder("outbox");
		devices = new File(outbox, "devices.txt");
		// Port 0 lets the system pick a free port, and the document URL is built from the port
		// actually bound.
		server = BackendStandIn.start(0, served, outbox);
		Host.document("push.json", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Returns the lines of devices.txt, or an empty list while the backend has not yet written the
	 * file. An I/O error fails the test.
	 */
	private List<String> recorded() {
		try {
			return devices.exists() ? Files.readAllLines(devices.toPath()) : List.of();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theDeviceIsRegisteredCachedReusedAndClearedWhenThePostFails() {
		Host.start();
		// Registration completes off the test's flow, so the test waits until an id is cached.
		Host.idleUntil(() -> Host.cachedId() != null);
		String id = Host.cachedId();
		assertEquals(1, recorded().size());
		// The single recorded line starts with 3007 and ends with the cached id, separated by
		// spaces.
		assertTrue(recorded().get(0), recorded().get(0).startsWith("3007 ") && recorded().get(0).endsWith(" " + id));

		// Logs are cleared so that the checks below see only the second start: it must log the
		// reused id and must not register again.
		ShadowLog.clear();
		Host.start();
		assertTrue("the same app version reuses the id", ShadowLog.getLogsForTag("cybero").stream().anyMatch(log -> log.msg.equals("push registration id: " + id)));
		assertFalse(ShadowLog.getLogsForTag("TCCGcmClient").stream().anyMatch(log -> log.msg.startsWith("device registered")));

		PackageInfo installed = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName());
		ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Raising versionCode on the shadow package info makes the next start look like an
		// upgrade. With no active network, registration fails with SERVICE_NOT_AVAILABLE, and the
		// cached id must be cleared.
		installed.versionCode = 2;
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Host.start();
		Host.idleUntil(() -> ShadowLog.getLogsForTag("TCCGcmClient").stream().anyMatch(log -> log.msg.contains("SERVICE_NOT_AVAILABLE")));
		assertNull("an upgrade that cannot register drops the old id", Host.cachedId());
		// Back online, the next start registers again, which gives a second recorded line.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		Host.start();
		Host.idleUntil(() -> Host.cachedId() != null);
		assertEquals(2, recorded().size());

		// Another upgrade with the backend stopped makes the device post fail, so the cached id
		// must be cleared again.
		installed.versionCode = 3;
		server.stop(0);
		Host.start();
		Host.idleUntil(() -> Host.cachedId() == null);
	}

	/**
	 * Builds a C2DM RECEIVE broadcast for this package, with an optional message_type, a title, a
	 * text and a screen_id of 7002.
	 */
	private static Intent message(String type) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(Host.app().getPackageName());
		if (type != null) intent.putExtra("message_type", type);
		return intent.putExtra("message_title", "Hall 3 opens").putExtra("message_text", "Doors at nine").putExtra("screen_id", "7002");
	}

	@Test
	public void aPushShowsANotificationThatOpensItsCategoryWithoutAnUpdateCheck() {
		NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The send_error and deleted_messages types, then a message with no type, are broadcast in
		// turn. Exactly one notification must result.
		for (String type : new String[] { "send_error", "deleted_messages", null }) {
			Host.app().sendOrderedBroadcast(message(type), null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Runs the services the broadcasts started, after which the notification is awaited.
		Host.runServices();
		Host.idleUntil(() -> shadowOf(notifications).size() > 0);
		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Hall 3 opens", shadowOf(shown).getContentTitle());
		assertEquals("Doors at nine", shadowOf(shown).getContentText());

		// The notification's pending intent targets SplashLayout. Starting the app with it must
		// land on a TCLListStyleNavigation for category 7002.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashLayout.class.getName(), open.getComponent().getClassName());
		Activity screen = Host.start(open);
		assertEquals(TCLListStyleNavigation.class, screen.getClass());
		assertEquals(7002, ((TCCLayout) screen).categoryID);
		// Waiting for a recorded device lets the start finish its background work before the test
		// checks that no download service was started.
		Host.idleUntil(() -> recorded().size() > 0);
		assertNull("no update was asked for, so nothing downloads", shadowOf(Host.app()).peekNextStartedService());
	}

	@Test
	public void newsShowsItsStyledTextAndRegistersTheDevice() {
		View home = Host.start().getWindow().getDecorView();
		Host.idleUntil(() -> recorded().size() == 1 && Host.cachedId() != null);
		// RegId is removed after the first registration, and by the end a second device line must
		// have been recorded.
		TCCSharedPrefs.getInstance(Host.app()).removePreference("RegId");
		Host.find(home, View.class, "News").performClick();
		View news = Host.next().getWindow().getDecorView();
		TextView text = Host.find(news, TextView.class, "Hall 3 opens at nine");
		assertTrue(text.getWidth() > 0 && text.getHeight() > 0);
		// The first six characters carry exactly one StyleSpan.
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, 6, StyleSpan.class).length);
		Host.idleUntil(() -> recorded().size() == 2);
	}
}
