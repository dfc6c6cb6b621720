package com.cybero.base;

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

	/**
	 * Made on first use; synchronized so two threads cannot each make one.
	 */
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
		// No request goes out here; success only means the document has a backend URL.
		if (baseURL() != null) listener.onSuccess();
		else listener.onFailure();
	}

	public String baseURL() {
		// Read on every call, so initDocument must have run first, and a reloaded document changes
		// the URL of later calls.
		return TCCApplication.getInstance().theDoc().backendURL;
	}

	public void restGetCall(String path, List<NameValuePair> parameter, TCCHttpClient.HttpConnectionListener listener) {
		call(false, path, parameter, listener);
	}

	public void restPostCall(String path, List<NameValuePair> parameter, TCCHttpClient.HttpConnectionListener listener) {
		call(true, path, parameter, listener);
	}

	/**
	 * Each call has a client of its own, since a client tells every listener it holds of the
	 * first answer that arrives.
	 */
	private void call(boolean post, String path, List<NameValuePair> parameter, TCCHttpClient.HttpConnectionListener listener) {
		TCCHttpClient httpClient = new TCCHttpClient(baseURL());
		httpClient.addHttpConnectionListener(listener);
		if (post) httpClient.post(path, parameter, new ArrayList<Header>());
		else httpClient.get(path, parameter, new ArrayList<Header>());
	}
}
