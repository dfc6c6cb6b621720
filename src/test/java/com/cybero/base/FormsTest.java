/*
 * Drives the feedback and order forms of forms.json end to end against BackendStandIn, a local
 * HTTP server that records what it receives as files in an outbox folder. Each test starts the app
 * at a form category and waits until devices.txt shows the device registration. It then fills the
 * EditTexts in tree order, clicks the send button and reads the mail file that results. Background
 * work runs by idling the main looper, or, in the last test, by stepping a paused AsyncTask
 * executor one task at a time.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File outbox;

	@Before
	public void backend() throws Exception {
		outbox = tmp.newFolder("outbox");
		// Port 0 lets the system choose a port, and the document's backendURL is then built from
		// the port that was actually bound.
		server = BackendStandIn.start(0, tmp.newFolder("served"), outbox);
		Host.document("forms.json", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Opens the form once the device registration that the start sends has been answered. */
	private View form(int category) {
		View screen = Host.start(category).getWindow().getDecorView();
		// Waiting here keeps the registration's answer from arriving while a form send is pending;
		// the last test brings about that case on purpose.
		Host.idleUntil(() -> new File(outbox, "devices.txt").exists());
		return screen;
	}

	private String mail() throws Exception {
		// Takes the first mail file listed; each test expects a single mail, so the listing order
		// does not matter.
		Host.idleUntil(() -> outbox.list((dir, name) -> name.startsWith("mail-")).length > 0);
		return Files.readString(outbox.listFiles((dir, name) -> name.startsWith("mail-"))[0].toPath());
	}

	private static void fill(List<EditText> fields, String... texts) {
		// Fills the fields from the first one on; any fields beyond the texts keep their content,
		// and passing more texts than fields throws.
		for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
	}

	@Test
	public void feedbackIsMailedThroughTheBackend() throws Exception {
		View screen = form(6001);
		assertEquals(Typeface.ITALIC, Host.find(screen, TextView.class, "Tell us what you think").getTypeface().getStyle());
		List<EditText> fields = Host.all(screen, EditText.class);
		// In tree order the fields are e-mail, name and message, as the lines of the mail confirm.
		fill(fields, "ana@example.org", "Ana", "Great show");
		Host.find(screen, View.class, "Send").performClick();
		assertEquals("From: ana@example.org\nTo: press@example.org\nSubject: App Feedback: Your feedback\n\n"
				+ "App Feedback: Your feedback\n\nTell us what you think\nE-mail:  ana@example.org\nName:  Ana\nMessage:  \nGreat show\n---\n-- sent from the app\n", mail());
		// The message field empties when the form resets after the backend's answer, and only then
		// is the toast expected.
		Host.idleUntil(() -> fields.get(2).getText().length() == 0);
		assertEquals(Host.app().getString(R.string.FormDataSubmitted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderMailsTheChosenProductAndTheShownFields() throws Exception {
		View screen = form(6002);
		Spinner products = (Spinner) screen.findViewById(R.id.spinner);
		assertEquals(View.VISIBLE, products.getVisibility());
		// Index 1 picks the second product, which the mail names as Poster.
		products.setSelection(1);
		List<EditText> fields = Host.all(screen, EditText.class);
		// The order form shows six fields, and all of them are filled and mailed.
		assertEquals(6, fields.size());
		fill(fields, "Ben", "ben@example.org", "Acme", "In blue", "3", "Please hurry");
		Host.find(screen, View.class, "Order").performClick();
		String mail = mail();
		// Acme, the third field, follows the From address on a line of its own.
		assertTrue(mail, mail.startsWith("From: ben@example.org\nAcme\nTo: orders@example.org\nSubject: App Order Form: Brochures\n\n"));
		assertTrue(mail, mail.contains("Amount: 3\nSelection: Poster\nDetails: In blue\nMessage:  \nPlease hurry\n---\n"));
	}

	@Test
	public void aBadEmailSendsNothingAndAFailedSendLeavesTheFormUsable() throws Exception {
		View screen = form(6001);
		List<EditText> fields = Host.all(screen, EditText.class);
		fill(fields, "not an address", "Ana", "Hello");
		Host.find(screen, View.class, "Send").performClick();
		// The invalid address is rejected with an alert, and the empty outbox shows that no mail
		// reached the backend.
		assertEquals(Host.app().getString(R.string.MessageInvalidEmail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, outbox.list((dir, name) -> name.startsWith("mail-")).length);

		// With the server stopped, the next send fails, which checks that the form recovers.
		server.stop(0);
		fields.get(0).setText("ana@example.org");
		View send = Host.find(screen, View.class, "Send");
		send.performClick();
		// Send stays disabled while the request is under way, and it is enabled again once the
		// failure toast shows, with the typed message kept.
		assertFalse(send.isEnabled());
		Host.idleUntil(() -> "Form data send failed.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(send.isEnabled());
		assertTrue(fields.get(2).isEnabled());
		assertEquals("Hello", fields.get(2).getText().toString());
	}

	@Test
	public void aFormSentWhileTheDeviceRegistersWaitsForItsOwnAnswer() throws Exception {
		View screen = form(6001);
		Host.idleUntil(() -> Host.cachedId() != null);
		// Removing the cached id gives initGCM a registration to queue.
		TCCSharedPrefs.getInstance(Host.app()).removePreference("RegId");
		PausedExecutorService tasks = new PausedExecutorService();
		// With a paused executor each AsyncTask waits for runNext, so the test decides the order
		// in which the registration and the form's send reach the backend.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		TCCApplication.getInstance().initGCM();
		assertTrue("the push registration, which sends the id to the backend", tasks.runNext());
		fill(Host.all(screen, EditText.class), "ana@example.org", "Ana", "Hello");
		View send = Host.find(screen, View.class, "Send");
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The registration's request runs first, so its answer arrives while the form's send is
		// still queued.
		assertTrue("the backend answers the registration first", tasks.runNext());
		shadowOf(Looper.getMainLooper()).idle();
		// Send is still disabled, so the registration's answer did not end the form's wait.
		assertFalse("the registration's answer is not the form's", send.isEnabled());
		assertTrue(Host.cachedId() != null);

		// Only the form's own task, run here, enables Send again and shows the submitted toast.
		assertTrue(tasks.runNext());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(send.isEnabled());
		assertEquals(Host.app().getString(R.string.FormDataSubmitted), ShadowToast.getTextOfLatestToast());
		assertTrue(mail().contains("Hello"));
	}
}
