/*
 * Robolectric tests that the shipped document, installed by Host.install, opens through
 * SplashLayout on the home layout, category 1001. They also check that this still happens when the
 * document finishes loading after the splash's minimum time.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensTheHomeLayoutWithItsModules() {
		Host.install();
		Activity screen = Host.start();
		assertEquals(TCLNavigationWith1Module.class, screen.getClass());
		TCLNavigationWith1Module home = (TCLNavigationWith1Module) screen;
		assertEquals(1001, home.categoryID);
		// The home layout has a header bar as its nav module and a text module as its top module.
		assertTrue(home.navModule instanceof TCMHeaderBar);
		assertTrue(home.topModule instanceof TCMText);
		List<String> shown = Host.texts(screen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Welcome"));
		assertTrue(shown.toString(), shown.get(0).startsWith("Welcome to MWC 2017"));
	}

	@Test
	public void aDocumentThatLoadsPastTheSplashDelayStillOpens() {
		Host.install();
		// A new process and a paused AsyncTask executor hold back the document load until
		// tasks.runAll() is called.
		Host.newProcess();
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// Should the splash hold the main thread, this lets it go after ten seconds.
		Timer watchdog = new Timer(true);
		// The Timer thread is a daemon, so it never keeps the JVM alive. It is cancelled in
		// finally so that it cannot reach into a later test.
		watchdog.schedule(new TimerTask() {
			@Override
			public void run() {
				TCCApplication.getInstance().initDone = true;
			}
		}, 10000);
		try {
			Robolectric.buildActivity(SplashLayout.class).setup();
			// Even after the full minimum splash time on the main looper, nothing may start while
			// the load is held back.
			ShadowLooper.idleMainLooper(SplashLayout.MINIMUM_SPLASH_TIME, TimeUnit.MILLISECONDS);
			assertNull("nothing opens before the document is loaded", shadowOf(Host.app()).peekNextStartedActivity());
			// Running the held tasks loads the document, and 100 more milliseconds on the main
			// looper let the splash open category 1001.
			tasks.runAll();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals(1001, ((TCCLayout) Host.next()).categoryID);
		} finally {
			watchdog.cancel();
		}
	}
}
