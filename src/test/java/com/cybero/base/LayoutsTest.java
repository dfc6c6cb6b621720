/*
 * Starts each layout class of layouts.json at its own category and checks under Robolectric where
 * its modules land and how bars, tabs and back buttons move through the navigation history. It
 * also checks that a stopped layout rebuilds its views on restart and that the exit menu item
 * finishes the activity. Each test begins through Host.start, which opens the splash, waits for
 * initialisation and builds the layout activity it opens. Host.next builds each further activity
 * that a click asks for.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Before
	public void document() throws Exception {
		Host.document("layouts.json");
	}

	/**
	 * Uses the top in window coordinates, so fixed modules and modules inside the scroll view can
	 * be compared on one scale.
	 */
	private static int top(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1];
	}

	/**
	 * Walks up the parent chain and stops at a parent that is not a View, such as the view root.
	 */
	private static boolean inside(View view, View ancestor) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == ancestor) return true;
		}
		return false;
	}

	@Test
	public void eachLayoutPlacesItsModules() {
		Class<?>[] classes = { TCLNavigationWith1Module.class, TCLNavigationWith3Modules.class, TCLListStyleNavigation.class, TCLFixFixScrollFix.class,
				TCLDoubleContentAndTopNavigation.class, TCL2Bars3Contents.class, TCL2Bars4Contents.class };
		// These are the expected module counts in class order; category 1001 + i starts
		// classes[i], so category 1001 is TCLNavigationWith1Module with 2 modules.
		int[] modules = { 2, 4, 3, 4, 3, 5, 6 };
		for (int i = 0; i < classes.length; i++) {
			TCCLayout layout = (TCCLayout) Host.start(1001 + i);
			String name = classes[i].getSimpleName();
			assertEquals(classes[i], layout.getClass());
			assertEquals(name, modules[i], layout.tccmodulesArray.size());
			int fixedTop = 0;
			View previous = null;
			for (TCCModule module : layout.tccmodulesArray) {
				// Every module must span the 320 px width the test expects and have a height above
				// zero.
				assertTrue(name, module.getWidth() == 320 && module.getHeight() > 0);
				if (module instanceof TCMHeaderBar || module instanceof TCMNavBar) {
					for (View child : Host.all(module, TextView.class)) {
						assertTrue(name + " bar text inside the bar", child.getTop() >= 0 && child.getBottom() <= module.getHeight() && child.getRight() <= 320);
					}
				}
				// A positive fixedPosition stacks modules from the top: with a 50 px bar and then
				// a 40 px bar, the tops are 0 and 50, and fixedTop ends at 90.
				if (module.fixedPosition > 0) {
					assertEquals(name, fixedTop, top(module));
					fixedTop += module.getHeight();
				} else if (module.fixedPosition < 0) {
					assertEquals(name, layout.layout.getHeight(), top(module) + module.getHeight());
				} else {
					assertTrue(name, inside(module, layout.scrollView));
					if (previous != null) assertEquals(name, top(previous) + previous.getHeight(), top(module));
					previous = module;
				}
			}
			// The scroll view must begin where the top-fixed modules end.
			assertEquals(name, fixedTop, top(layout.scrollView));
		}
	}

	@Test
	public void barsAndTabsMoveForwardAndBackThroughTheHistory() {
		Activity home = Host.start();
		TCCMechanics mechanics = TCCApplication.getInstance().theModules();
		Host.find(home.getWindow().getDecorView(), Button.class, "Next").performClick();
		TCCLayout three = (TCCLayout) Host.next();
		assertEquals(1002, three.categoryID);
		// Going forward pushes the category being left, 1001, onto the history.
		assertEquals(1001, mechanics.historyTop().categoryID);
		View back = Host.find(three.getWindow().getDecorView(), Button.class, "Home");
		assertNotNull("the back button shows the previous title", back);

		// Back reopens 1001 and finishes the screen it left, and the history still holds its one
		// entry, 1001, instead of being emptied.
		back.performClick();
		TCCLayout again = (TCCLayout) Host.next();
		assertEquals(TCLNavigationWith1Module.class, again.getClass());
		assertEquals(1001, again.categoryID);
		assertTrue(three.isFinishing());
		assertEquals(1001, mechanics.historyTop().categoryID);
		assertEquals(1, mechanics.theDoc().historyStack.size());

		View tabs = Host.start(1002).getWindow().getDecorView();
		// This index path depends on how the bottom module nests its tab views, so a change to
		// that nesting moves the tab.
		View listTab = ((ViewGroup) ((ViewGroup) ((TCLNavigationWith3Modules) TCCApplication.getInstance().getCurrentLayout()).bottomModule.getChildAt(0)).getChildAt(1)).getChildAt(0);
		listTab.performClick();
		assertEquals(TCLListStyleNavigation.class, Host.next().getClass());
		// The list tab stores category 1003, as a Long, as the global value of module instance 5.
		assertEquals(Long.valueOf(1003), TCCApplication.getInstance().theDoc().getGlobalForModuleInstance(5));
		assertNotNull(tabs);
	}

	@Test
	public void theBookBarGoesHomeAndBack() {
		View list = Host.start(1003).getWindow().getDecorView();
		Host.find(list, Button.class, "Home").performClick();
		TCCLayout home = (TCCLayout) Host.next();
		assertEquals(1001, home.categoryID);
		// Going home from the list-style screen records 1003 in the history.
		assertEquals(1003, TCCApplication.getInstance().theModules().historyTop().categoryID);

		View bars = Host.start(1006).getWindow().getDecorView();
		TCCLayout barsLayout = TCCApplication.getInstance().getCurrentLayout();
		// The bar's back button reopens 1001 and finishes the screen it left.
		Host.find(bars, Button.class, "< back").performClick();
		assertEquals(1001, ((TCCLayout) Host.next()).categoryID);
		assertTrue(barsLayout.isFinishing());
	}

	@Test
	public void aStoppedLayoutRebuildsItsViewsOnRestart() {
		Host.start(1002);
		TCCLayout layout = TCCApplication.getInstance().getCurrentLayout();
		ActivityController<? extends Activity> controller = Host.controller;
		layout.scrollView.scrollTo(0, 150);
		// Stopping the activity drops the layout's view tree, so the restart has to build it
		// again.
		controller.pause().stop();
		assertNull(layout.layout);
		controller.restart().start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(layout.layout);
		assertEquals(4, layout.tccmodulesArray.size());
		// The restored scroll offset must equal the one kept in preferences, as read through
		// readContentPosition.
		assertEquals(TCCApplication.getInstance().readContentPosition().scrollViewPosition, layout.scrollView.getScrollY());
		assertTrue(Host.texts(layout.getWindow().getDecorView()).contains("Three"));
	}

	@Test
	public void theExitItemClosesTheApp() {
		Activity home = Host.start();
		RoboMenu menu = new RoboMenu(home);
		// RoboMenu gives the activity a menu to fill, as the host would when it shows the options
		// menu.
		home.onCreateOptionsMenu(menu);
		assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.menu_exit)));
		assertTrue(home.isFinishing());
	}
}
