/*
 * Robolectric tests of TCWebView and the web-based modules built from web.json. They cover link
 * routing in its WebViewClient, the cybero and TCMMaps JavaScript interfaces, and HTML and
 * JavaScript pages built from document parts. They also cover URL pages, pictures, PDFs, a
 * Facebook timeline and the web map. Each test opens a category through web(), then reads what the
 * view loaded from its Robolectric shadow or calls interface methods by reflection through call().
 * Before each test a poster picture and a guide PDF are written to the document files, and
 * external storage is marked mounted.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Before
	public void document() throws Exception {
		Host.document("web.json");
		Host.writeDoc("genfile__poster.png", "png");
		Host.writeDoc("genfile__guide.pdf", "%PDF-1.4");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static TCWebView web(int category) {
		return Host.find(Host.start(category).getWindow().getDecorView(), TCWebView.class, null);
	}

	private static String loadedData(TCWebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Takes the next activity started on the shadow application, so each call consumes one intent.
	 */
	private static Intent started() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void linksAreRoutedAndTheCyberoInterfaceAnswers() throws Exception {
		TCWebView web = web(5001);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// http, mailto and tel links are each taken over and sent out as an ACTION_VIEW intent
		// that carries the same URL.
		for (String url : new String[] { "http://www.example.org/", "mailto:info@example.org", "tel:+34900000000" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		// With openInternal set, one link loads inside the view (the method returns false) and the
		// flag is reset. With stayInternal also set, the flag stays set.
		web.openInternal = true;
		assertFalse("loads inside once", client.shouldOverrideUrlLoading(web, "https://www.example.org/a"));
		assertFalse(web.openInternal);
		web.openInternal = true;
		web.stayInternal = true;
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example.org/b"));
		assertTrue(web.openInternal);
		web.openInternal = false;
		web.stayInternal = false;
		// An xhttp link is rewritten to http and loaded in the view itself, and it sets
		// openInternal for the link that follows.
		assertTrue(client.shouldOverrideUrlLoading(web, "xhttp://www.example.org/c"));
		assertEquals("http://www.example.org/c", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.openInternal);

		// The cybero interface is itself a TCWebView. resize(120) sets the layout height to 120,
		// and documentPosition includes the current categoryID.
		TCWebView cybero = (TCWebView) shadowOf(web).getJavascriptInterface("cybero");
		cybero.resize(120);
		assertEquals(120, web.getLayoutParams().height);
		assertTrue(cybero.documentPosition(), cybero.documentPosition().contains("categoryID: 5001"));
		// getValues is reached by reflection, as a page script would reach it, and must carry the
		// document's CSSText as JSON.
		assertTrue("a page script reaches the values", ((String) call(cybero, "getValues")).contains("\"CSSText\":\"p { color: red; }\""));

		assertTrue(client.shouldOverrideUrlLoading(web, "coracat://5002"));
		assertEquals(5002, ((TCCLayout) Host.next()).categoryID);
	}

	@Test
	public void textShowsThePageBodyStyled() {
		View screen = Host.start(5002).getWindow().getDecorView();
		Spanned text = (Spanned) Host.find(screen, TextView.class, "Bold and plain").getText();
		// Characters 0 to 4 spell Bold and must carry a bold StyleSpan.
		StyleSpan[] bold = text.getSpans(0, 4, StyleSpan.class);
		assertEquals(android.graphics.Typeface.BOLD, bold[0].getStyle());
	}

	@Test
	public void htmlViewLoadsItsTextWithItsCss() {
		TCWebView web = web(5001);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// Relative URLs in the page resolve against the app's asset folder, and the CSS is wrapped
		// in a style element inside head.
		assertEquals("file:///android_asset/", page.baseUrl);
		assertEquals("<html><head><style type='text/css'> p { color: red; } </style></head><body><p>Hello <a href='coracat://5002'>styled</a></p></body></html>", page.data);
	}

	@Test
	public void javaScriptPageIsBuiltFromItsParts() {
		String page = loadedData(web(5003));
		// The page is put together from a head fragment, the CSS, an onload script and a body. Its
		// image points at the file in docArchive under the files directory.
		assertTrue(page, page.contains("<meta name='author' content='mwc'> <style type='text/css'>\ndiv { margin: 0; }</style>"));
		assertTrue(page, page.contains("window.onload=function(){ document.getElementById('out').textContent = 'ran';}"));
		assertTrue(page, page.endsWith("<body><div id='out'></div><img src='" + Host.app().getFilesDir().getPath() + "/docArchive/genfile__logo.png'></body></html>"));
	}

	@Test
	public void webViewUrlLoadsPagesShowsPicturesAndHandsPdfsOn() {
		assertEquals("https://www.example.org/agenda", shadowOf(web(5004)).getLastLoadedUrl());

		// A picture URL becomes an img page that points at the file in docArchive.
		String poster = loadedData(web(5005));
		assertTrue(poster, poster.contains("<img src=\"" + Host.app().getFilesDir().getPath() + "/docArchive/genfile__poster.png\""));

		TCWebView guide = web(5006);
		// A PDF is handed to an ACTION_VIEW intent of type application/pdf within 100 ms of looper
		// time, and the web layout then finishes itself.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent pdf = started();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertTrue(pdf.getDataString(), pdf.getDataString().endsWith("/genfile__guide.pdf"));
		assertTrue(((TCCLayout) guide.getContext()).isFinishing());
		// Category 5009 names a PDF that is not there, and its page still opens.
		assertNotNull("a pdf that is not there still opens its page", web(5009));
	}

	@Test
	public void facebookTimelineLoadsItsPageWithTheFlags() {
		String url = shadowOf(web(5007)).getLastLoadedUrl();
		// The Facebook URL carries the page name, the banner and friends flags, and a data width
		// of 320.
		assertTrue(url, url.contains("pagename=mwc&showbanner=1&smallbanner=0&showfriends=1&datawidth=320"));
	}

	@Test
	public void mapsLoadTheWebMapAndOpenTheCategoryItAsksForEvenWithoutSubcategories() throws Exception {
		TCWebView map = web(5008);
		// The map loads the bundled WebMap.html, whose script calls TCMMaps.openCategory.
		assertEquals("file:///android_asset/WebMap.html", shadowOf(map).getLastLoadedUrl());
		assertTrue(Host.asset("WebMap.html").contains("TCMMaps.openCategory"));
		Object bridge = shadowOf(map).getJavascriptInterface("TCMMaps");
		String categories = (String) call(bridge, "getCategoriesJSON");
		// Each category appears with its ID, Title, Description and MapInfo, and the properties
		// carry MarkerColor.
		assertTrue(categories, categories.contains("{\"ID\":5081,\"Title\":\"Hall 1\",\"Description\":\"\",\"MapInfo\":\"41.355,2.129\"}"));
		assertTrue(((String) call(bridge, "getPropertiesJSON")).contains("\"MarkerColor\":\"rgb(200,0,0)\""));
		call(bridge, "openCategory", "5081");
		// The main looper is idled after openCategory, before the opened layout is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5081, ((TCCLayout) Host.next()).categoryID);

		// Category 5082 has no subcategories, so its JSON ends with an empty Subcategories array.
		String alone = (String) call(shadowOf(web(5082)).getJavascriptInterface("TCMMaps"), "getCategoriesJSON");
		assertTrue(alone, alone.endsWith("\"Subcategories\":[]}"));
	}

	/**
	 * Finds a public method whose parameters are all String, one per argument, and invokes it; for
	 * example, call(bridge, "openCategory", "5081") resolves openCategory(String). getMethod sees
	 * only public methods, and an exception thrown inside the method arrives wrapped in
	 * InvocationTargetException.
	 */
	private static Object call(Object target, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = target.getClass().getMethod(name, types);
		method.setAccessible(true);
		return method.invoke(target, (Object[]) args);
	}
}
