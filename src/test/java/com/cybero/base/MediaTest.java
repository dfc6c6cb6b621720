/*
 * Robolectric tests of the media modules read from media.json: an article with a web page, an
 * image and contact buttons, a video article, a looping video module and a single image. Each test
 * starts a category with Host.start and inspects the module's views. It also reads the HTML a
 * TCWebView last got through loadDataWithBaseURL, via loaded(), and the intents the buttons start,
 * read back from the application's shadow. Before each test a magenta pic.png is supplied, a file
 * named video__clip.mp4 is written for the video URI, and external storage is marked mounted.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Before
	public void document() throws Exception {
		Host.document("media.json");
		Host.picture("pic.png", Color.MAGENTA);
		Host.writeDoc("video__clip.mp4", "not really a movie");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the HTML passed to the last loadDataWithBaseURL call of the first TCWebView under
	 * the given view.
	 */
	private static String loaded(View screen) {
		return shadowOf(Host.find(screen, TCWebView.class, null)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The current layout must be a TCLNavigationWith1Module; its topModule is the module these
	 * tests inspect.
	 */
	private static TCCModule top() {
		return ((TCLNavigationWith1Module) TCCApplication.getInstance().getCurrentLayout()).topModule;
	}

	@Test
	public void articleShowsItsPageInBothFormsAndItsButtonsSendTheirIntents() {
		// Registers a compose activity with a SENDTO filter for the mailto scheme on the shadow
		// package manager, so a mailto intent resolves to an activity.
		ComponentName mailer = new ComponentName("org.example.mail", "org.example.mail.Compose");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(mailer);
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addDataScheme("mailto");
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(mailer, mailto);

		View screen = Host.start(4001).getWindow().getDecorView();
		assertTrue(Host.texts(screen).contains("Keynote"));
		assertTrue(loaded(screen).contains("Opening talk"));
		assertTrue(((ImageView) screen.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);

		// Each contact button is found by its text and clicked. Every click starts one activity,
		// and these are read back in order from the shadow application.
		Host.find(screen, View.class, "Mail").performClick();
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		// Mail goes through a chooser. Its wrapped intent carries the address percent-encoded,
		// with @ as %40, and an empty subject and body.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:info%40example.org?subject=&body=", mail.getDataString());
		Host.find(screen, View.class, "Call").performClick();
		Intent dial = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+34900000000", dial.getDataString());
		Host.find(screen, View.class, "Web").performClick();
		Intent web = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.org", web.getDataString());
		Host.find(screen, View.class, "Map").performClick();
		assertEquals("https://maps.example.org/?q=fira", shadowOf(Host.app()).getNextStartedActivity().getDataString());

		// Clicking the article's image opens category 4002.
		screen.findViewById(R.id.imageView).performClick();
		assertEquals(4002, ((TCCLayout) Host.next()).categoryID);

		// Categories 4003 and 4004 build articles whose nav module's first child is a ScrollView.
		// Each must still show the same title and page text.
		for (int category : new int[] { 4003, 4004 }) {
			View fixed = Host.start(category).getWindow().getDecorView();
			TCMArticle article = (TCMArticle) ((TCLNavigationWith1Module) TCCApplication.getInstance().getCurrentLayout()).navModule;
			assertTrue(article.getChildAt(0) instanceof ScrollView);
			assertTrue(Host.texts(fixed).contains("Keynote"));
			assertTrue(loaded(fixed).contains("Opening talk"));
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void videoArticleSizesItsVideoFromThePropertyOnce() {
		View screen = Host.start(4005).getWindow().getDecorView();
		assertTrue(Host.texts(screen).contains("Demo"));
		assertTrue(loaded(screen).contains("Video page"));
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		assertEquals(200, video.getLayoutParams().height);
		// The video URI must end with the file name written before the test.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("video__clip.mp4"));
		Host.find(screen, View.class, "Map").performClick();
		assertEquals("https://maps.example.org/?q=demo", shadowOf(Host.app()).getNextStartedActivity().getDataString());

		// Category 4009 has no video; its top module must still get a nonzero height after layout.
		View without = Host.start(4009).getWindow().getDecorView();
		assertTrue(loaded(without).contains("Target page"));
		assertTrue("the article without a video is laid out", top().getHeight() > 0);
	}

	@Test
	public void videoPlaysInAFourToThreeBoxAndLoops() {
		Host.start(4006);
		TCMVideo module = (TCMVideo) top();
		// The box is four to three: a height of 240 matches a width of 320, since 320 * 3 / 4 =
		// 240.
		assertEquals(240, module.getLayoutParams().height);
		VideoView video = Host.find(module, VideoView.class, null);
		ShadowVideoView shadow = shadowOf(video);
		assertTrue(shadow.getVideoURIString().endsWith("video__clip.mp4"));
		assertTrue("without AutoStart it waits", shadow.getCurrentVideoState() != ShadowVideoView.START);
		// A new MediaPlayer at full volume is handed to the prepared listener, which must set its
		// left volume to 0. A fresh player reports no video size, and the listener must not fail
		// on that.
		MediaPlayer player = new MediaPlayer();
		player.setVolume(1f, 1f);
		shadow.getOnPreparedListener().onPrepared(player);
		assertEquals("muted, and no video size is no fault", 0f, shadowOf(player).getLeftVolume(), 0f);
		// Seeking to 5000 ms and pausing stops the video mid-way. The completion listener, called
		// with a null player, must rewind the VideoView to 0 and start it again, which is the
		// loop.
		video.seekTo(5000);
		video.pause();
		MediaPlayer.OnCompletionListener completion = shadow.getOnCompletionListener();
		completion.onCompletion(null);
		assertEquals(0, video.getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	@Test
	public void singleImageShowsItsPictureOpensItsCategoryAndStandsInForUnknownModules() {
		Host.start(4007);
		TCMSingleImage image = (TCMSingleImage) top();
		ImageView picture = Host.find(image, ImageView.class, null);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		// Category 4007's single image gets a layout height of 100 pixels.
		assertEquals(100, image.getLayoutParams().height);
		picture.performClick();
		assertEquals(4002, ((TCCLayout) Host.next()).categoryID);

		// Category 4008 names a module type the code does not handle, and a TCMSingleImage is
		// built in its place.
		Host.start(4008);
		assertTrue(top() instanceof TCMSingleImage);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCentrePictureWiderThanTheScreenShowsItsMiddleAndABarItsCorner() throws Exception {
		// The picture is 960 by 480, red, with a green rectangle from (320,160) to (640,320), the
		// middle third in each direction. The shown bitmap is 320 by 160 with both corners green,
		// so it is exactly that middle region at 1:1. The bar's background must take the picture's
		// top-left corner, which is red.
		Bitmap wide = Bitmap.createBitmap(960, 480, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(wide).drawRect(320, 160, 640, 320, green);
		// Replaces the magenta pic.png supplied before the test with this bitmap, before the
		// screen is started.
		Host.picture("pic.png", wide);
		Host.start(4007);
		Bitmap shown = ((BitmapDrawable) Host.find(top(), ImageView.class, null).getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		assertEquals(160, shown.getHeight());
		assertEquals(Color.GREEN, shown.getPixel(0, 0));
		assertEquals(Color.GREEN, shown.getPixel(319, 159));
		TCCModule bar = ((TCLNavigationWith1Module) TCCApplication.getInstance().getCurrentLayout()).navModule;
		assertEquals(Color.RED, ((BitmapDrawable) bar.getBackground()).getBitmap().getPixel(0, 0));
	}
}
