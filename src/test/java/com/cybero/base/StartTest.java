package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensTheHomeLayoutWithItsModules() {
		Host.install();
		Activity screen = Host.start();
		assertEquals(TCLNavigationWith1Module.class, screen.getClass());
		TCLNavigationWith1Module home = (TCLNavigationWith1Module) screen;
		assertEquals(1001, home.categoryID);
		assertTrue(home.navModule instanceof TCMHeaderBar);
		assertTrue(home.topModule instanceof TCMText);
		List<String> shown = Host.texts(screen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Welcome"));
		assertTrue(shown.toString(), shown.get(0).startsWith("Welcome to MWC 2017"));
	}
}
