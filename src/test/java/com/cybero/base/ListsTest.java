/*
 * Robolectric tests of the list-like screens built from lists.json: a table of subcategories, a
 * plain titles-only table, a paged grid, a gallery pager, and empty forms of grid and gallery.
 * Each test starts a screen through Host.start, either the default one or a given category ID, and
 * finds a widget in the decor view. It then drives that widget by clicks, touches or scrolls and
 * reads the category the next started layout shows through opened(). Before each test the document
 * and three pictures in distinct solid colours are supplied, so thumbnails and gallery pages have
 * images to load.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void document() throws Exception {
		Host.document("lists.json");
		Host.picture("thumb.png", Color.RED);
		Host.picture("p1.png", Color.GREEN);
		Host.picture("p3.png", Color.BLUE);
	}

	/**
	 * Reads categoryID from the activity Host.next() returns, which the tests treat as the
	 * category a tap opened. The cast throws ClassCastException if that activity is not a
	 * TCCLayout.
	 */
	private static int opened() {
		return ((TCCLayout) Host.next()).categoryID;
	}

	@Test
	public void theTableListsSubcategoriesAndOpensTheTappedOne() {
		// Host.start() with no argument opens the document's start screen, here a table whose
		// adapter holds three subcategories.
		View screen = Host.start().getWindow().getDecorView();
		ListView list = Host.find(screen, ListView.class, null);
		assertEquals(3, list.getAdapter().getCount());
		// getView with a null convertView builds row 0 fresh from the adapter, so its texts,
		// thumbnail and arrow can be checked apart from what the ListView has laid out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Hall A", ((TextView) first.findViewById(R.id.TextViewRow01)).getText().toString());
		assertEquals("Phones and tablets", ((TextView) first.findViewById(R.id.TextViewRow02)).getText().toString());
		assertTrue(((ImageView) first.findViewById(R.id.lvThumbnail)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rightArrowButton).getVisibility());
		// Unlike the row built above, getChildAt(0) is the row the ListView actually laid out.
		// This checks that its arrow's right edge fits inside the list width.
		assertTrue("the arrow is on the screen", list.getChildAt(0).findViewById(R.id.rightArrowButton).getRight() <= list.getWidth());
		// Tapping position 1, the second row, must open category 2012.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertEquals(2012, opened());
	}

	@Test
	public void aPlainTableShowsTitlesOnlyAndScrollsToItsLastRow() {
		View screen = Host.start(2004).getWindow().getDecorView();
		ListView list = Host.find(screen, ListView.class, null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Only titles", ((TextView) row.findViewById(R.id.TextViewRow01)).getText().toString());
		// In a plain table the arrow is INVISIBLE rather than GONE, so it still takes its room in
		// the row.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.rightArrowButton).getVisibility());

		// Scrolls the layout's scroll view far past its end, to 100000 pixels, so the list's final
		// rows come into view. Idling the main looper lets the scroll and the layout pass that
		// follows it run.
		TCCApplication.getInstance().getCurrentLayout().scrollView.scrollTo(0, 100000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, list.getLastVisiblePosition());
		// Child indices count from the first visible position, so row 20 is child 20 minus that
		// position; if the first visible row were 12, row 20 would be child 8.
		View last = list.getChildAt(20 - list.getFirstVisiblePosition());
		int[] at = new int[2];
		last.getLocationInWindow(at);
		// getLocationInWindow gives the row's top in window coordinates. Adding the row height
		// gives its bottom, which must not pass the decor view's height.
		assertTrue("the last row is on the screen", at[1] + last.getHeight() <= screen.getHeight());
		list.performItemClick(last, 20, list.getItemIdAtPosition(20));
		assertEquals(2061, opened());
	}

	@Test
	public void aRowOpensACategoryOnTheSameLayoutAndTheBarGoesBack() {
		View screen = Host.start(2004).getWindow().getDecorView();
		ListView list = Host.find(screen, ListView.class, null);
		// Row 0 opens category 2041. The button titled Plain in that new layout must then lead
		// back to 2004, the table the tap came from.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		TCCLayout titles = (TCCLayout) Host.next();
		assertEquals(2041, titles.categoryID);
		Host.find(titles.getWindow().getDecorView(), Button.class, "Plain").performClick();
		assertEquals(2004, opened());
	}

	@Test
	public void theGridPagesThroughCellsAndOpensTheTappedOne() {
		View screen = Host.start(2002).getWindow().getDecorView();
		TCMGrid grid = Host.find(screen, TCMGrid.class, null);
		// The grid of category 2002 spreads its cells over three pages.
		assertEquals(3, grid.pageCount);
		HorizontalScrollView pages = grid.scrollView;
		// This swipe moves the finger from x 250 to x 150 within 80 ms, dragging the pages 100
		// pixels to the left. The indicator then marks dot 1 active and dot 0 inactive, so the
		// grid advanced one page.
		long down = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 150, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 150, 100, 0));
		ViewGroup dots = (ViewGroup) grid.findViewById(R.id.indicatorLinearLayout);
		assertEquals(R.drawable.page_indicator_dot_inactive, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_dot_active, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		// frame.size.width is the page width, cast to int so it can be used for scroll offsets.
		int width = (int) grid.frame.size.width;
		down = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 200, 100, 0));
		// The finger moves right while the scroll is placed 100 pixels short of the third page's
		// start, at 2 * width - 100; with a width of 320 that is 540. On ACTION_UP the grid must
		// settle on the second page.
		pages.scrollTo(2 * width - 100, 0);
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 200, 100, 0));
		assertEquals("a quick swipe back from the third page goes one page back", R.drawable.page_indicator_dot_active, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_dot_inactive, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// gridViews holds one GridView per page. Index 1 is the second page, where the cell titled
		// Five must be found.
		GridView second = grid.gridViews[1];
		TCMSGridCells five = Host.find(second, TCMSGridCells.class, null);
		assertNotNull(Host.find(five, TextView.class, "Five"));
		five.performClick();
		assertEquals(2025, opened());
	}

	@Test
	public void aGridWithoutCellsATabBarWithoutTabsAndAGalleryWithoutPicturesOpen() {
		// Category 2005 is a grid with no cells: its layout still opens with its own categoryID,
		// and the grid reports zero pages.
		TCCLayout empty = (TCCLayout) Host.start(2005);
		assertEquals(2005, empty.categoryID);
		assertEquals(0, Host.find(empty.getWindow().getDecorView(), TCMGrid.class, null).pageCount);
		// Category 2006 opens a pager whose adapter is empty.
		ViewPager pager = Host.find(Host.start(2006).getWindow().getDecorView(), ViewPager.class, null);
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void theGalleryOpensEachPicturesOwnClickCategory() {
		View screen = Host.start(2003).getWindow().getDecorView();
		ViewPager pager = Host.find(screen, ViewPager.class, null);
		assertEquals(2, pager.getAdapter().getCount());
		// setCurrentItem(1, false) jumps to page 1 without animation, and idling the looper lets
		// the pager lay that page out.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Pages sit side by side at one pager width each, so the child whose left edge equals the
		// pager width is page 1, and only that child is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getWidth()) pager.getChildAt(i).performClick();
		}
		// The adapter has two pages while the document has a missing second picture, so page 1 is
		// the third picture and must open its category, 2012.
		assertEquals("the third picture's category, though the second is missing", 2012, opened());
	}
}
