/*
 * Robolectric tests of content updates through the update check and TCDownloadService, against a
 * local HTTP backend. shippedDocumentFor copies the bundled content.json and app.json into the
 * document store with the backend URL replaced. serve starts BackendStandIn on a free port over a
 * served folder, and stop() ends that server after each test if the field is still set. The cases
 * cover downloading a newer document, starting with the backend down, refusing a file name outside
 * docArchive, and an update answer that lacks its file lists.
 */
package com.cybero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stop() {
		if (server != null) server.stop(0);
	}

	/** The shipped document, with its backend URL pointed at the given one. */
	private void shippedDocumentFor(String backendURL) throws Exception {
		Host.writeDoc("content.json", Host.asset("content.json"));
		Host.writeDoc("app.json", Host.asset("app.json").replace("http://127.0.0.1:8765", backendURL));
	}

	private String serve(File served) throws Exception {
		server = BackendStandIn.start(0, served, tmp.newFolder("outbox"));
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Returns the file's text, or an empty string if it cannot be read, so polling conditions can
	 * call it before the file exists.
	 */
	private static String read(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (java.io.IOException e) {
			return "";
		}
	}

	@Test
	public void aNewerServedDocumentIsDownloadedAndShownAtTheNextStart() throws Exception {
		File served = tmp.newFolder("served");
		String url = serve(served);
		// The served content.json differs from the shipped one in its Welcome title, changed to
		// Day two. app.json raises the build number to 2, and image__logo.png is three bytes long
		// so its download can be checked by length.
		Files.writeString(new File(served, "content.json").toPath(), Host.asset("content.json").replace("\"Title\": \"Welcome\"", "\"Title\": \"Day two\""));
		Files.writeString(new File(served, "app.json").toPath(), "{\"googlePlayStoreBuildNumberAsString\": \"2\", \"backendURL\": \"" + url + "\"}");
		Files.write(new File(served, "image__logo.png").toPath(), new byte[] {1, 2, 3});
		shippedDocumentFor(url);

		// The first start still shows the shipped document and queues a download service, which
		// the test then runs itself.
		Activity first = Host.start();
		assertTrue(Host.texts(first.getWindow().getDecorView()).contains("Welcome"));
		Host.idleUntil(() -> shadowOf(Host.app()).peekNextStartedService() != null);
		Host.runServices();
		// Waits for the processed broadcast and for all three files to hold their served content.
		// The temporary content.jsontmp must be gone afterwards.
		Host.idleUntil(() -> Host.broadcast("com.cybero.intent.action.MESSAGE_PROCESSED") && Host.docFile("image__logo.png").length() == 3
				&& read(Host.docFile("content.json")).contains("Day two") && read(Host.docFile("app.json")).contains("\"2\""));
		assertFalse(Host.docFile("content.jsontmp").exists());

		// The second start reads the downloaded document, with version 2 and the new title.
		Activity second = Host.start();
		assertEquals("2", TCCApplication.getInstance().theDoc().versionNumber);
		assertTrue(Host.texts(second.getWindow().getDecorView()).contains("Day two"));
	}

	@Test
	public void withTheBackendDownTheStartOpensTheCurrentDocument() throws Exception {
		String url = serve(tmp.newFolder("served"));
		// The server is stopped before the app starts, so its URL refuses connections. Clearing
		// the field keeps stop() from stopping it a second time.
		server.stop(0);
		server = null;
		shippedDocumentFor(url);
		Activity screen = Host.start();
		assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("Welcome"));
	}

	@Test
	public void aFileNameOutsideDocArchiveIsRefused() throws Exception {
		File served = tmp.newFolder("served");
		Files.writeString(new File(served, "x.json").toPath(), "{}");
		String url = serve(served) + "/api/v1/update/2017/x.json";
		File inside = Host.docFile("inside.json");
		// Records the threads named pool- that exist before the downloads. After the services are
		// destroyed, the test waits until no other such thread remains.
		Set<Thread> before = poolThreads();
		TCDownloadService.startActionDownload(Host.app(), url, "../outside.json");
		TCDownloadService.startActionDownload(Host.app(), url, "inside.json");
		Collection<ServiceController<? extends Service>> services = Host.runServices();
		Host.idleUntil(() -> Host.broadcast("com.cybero.intent.action.MESSAGE_PROCESSED"));
		assertTrue(inside.exists());
		assertFalse(new File(Host.app().getFilesDir(), "outside.json").exists());

		services.forEach(ServiceController::destroy);
		Host.idleUntil(() -> before.containsAll(poolThreads()));
	}

	/** The live threads of download pools. */
	private static Set<Thread> poolThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).collect(Collectors.toSet());
	}

	@Test
	public void anUpdateAnswerWithoutItsFileListsIsAFailureAndTheVersionGoesEncoded() throws Exception {
		// Records each raw query the update endpoint receives. The list is copy-on-write because
		// the server thread adds to it while the test thread reads it.
		List<String> queries = new CopyOnWriteArrayList<String>();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/v1/updateInfo", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// The answer gives a versionNumber but no file lists.
			byte[] body = "{\"versionNumber\":\"2\"}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		shippedDocumentFor("http://127.0.0.1:" + server.getAddress().getPort());
		// The build number becomes 1 beta, whose space must reach the query percent-encoded as
		// 1%20beta.
		Host.writeDoc("app.json", Files.readString(Host.docFile("app.json").toPath()).replace("\"googlePlayStoreBuildNumberAsString\": \"1\"", "\"googlePlayStoreBuildNumberAsString\": \"1 beta\""));
		Host.start();
		// Waits for the first content log line, then expects the failure message for the missing
		// lists.
		Host.idleUntil(() -> ShadowLog.getLogsForTag("cybero").stream().anyMatch(log -> log.msg.startsWith("content ")));
		assertTrue(queries.toString(), queries.get(0).endsWith("&version=1%20beta"));
		assertTrue(ShadowLog.getLogsForTag("cybero").stream().anyMatch(log -> log.msg.equals("content update failed: Version internal error")));
	}
}
