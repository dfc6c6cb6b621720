package com.cybero.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * The one client of the content backend; its base URL is the backendURL setting of app.json.
 */
public class TCCApiClient {

	public interface TCCApiClientListener {
		public void onSuccess();
		public void onFailure();
	}

	private static TCCApiClient instance = null;
	private final TCCHttpClient httpClient = new TCCHttpClient(null);
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	public static synchronized TCCApiClient sharedApiClient() {
		if (instance == null) instance = new TCCApiClient();
		return instance;
	}

	private TCCApiClient() {
	}

	/**
	 * Reports success once a backend URL is set for the document, failure otherwise.
	 */
	public void start(long backendId, TCCApiClientListener listener) {
		if (baseURL() != null) listener.onSuccess();
		else listener.onFailure();
	}

	public String baseURL() {
		return TCCApplication.getInstance().theDoc().backendURL;
	}

	public void restGetCall(String path, List<NameValuePair> parameter, TCCHttpClient.HttpConnectionListener listener) {
		call(false, path, parameter, listener);
	}

	public void restPostCall(String path, List<NameValuePair> parameter, TCCHttpClient.HttpConnectionListener listener) {
		call(true, path, parameter, listener);
	}

	/**
	 * Callers may be on any thread; the HTTP client's tasks start on the main thread, where its
	 * listeners are also read.
	 */
	private void call(final boolean post, final String path, final List<NameValuePair> parameter, final TCCHttpClient.HttpConnectionListener listener) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				httpClient.setBaseUrl(baseURL());
				httpClient.addHttpConnectionListener(listener);
				if (post) httpClient.post(path, parameter, new ArrayList<Header>());
				else httpClient.get(path, parameter, new ArrayList<Header>());
			}
		});
	}
}
