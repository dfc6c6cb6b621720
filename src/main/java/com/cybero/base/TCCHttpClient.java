package com.cybero.base;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues GET and POST requests relative to a base URL and reports a JSON result to the registered
 * listeners.
 */
public class TCCHttpClient
{
	/**
	 * Implementing classes will be called if the http connection finished or failed.
	 */
	public interface HttpConnectionListener
	{
		/**
		 * Called if connection finishes successfully
		 * 
		 * @param response			JSON object that holds result of request
		 */
		public void onSuccess(JSONObject response);
		
		/**
		 * Called if connection fails for an unknown reason
		 */
		public void onFailure();
	}
	
	/**
	 * asynchronous connection task 
	 */
	private class HttpConnection extends AsyncTask<HttpUriRequest, Void, JSONObject>
	{					
	    @Override
		protected JSONObject doInBackground(HttpUriRequest... requests)
		{
	    	// Only the first request in the array is executed.
	    	Log.i("TCCHttpClient", "connecting to url: " + requests[0].getURI());
			
	       	// Create client and set timeout
        	HttpParams httpParams = new BasicHttpParams();
        	// Sets only the connect timeout, 20 seconds; reading the response has no timeout set
        	// here.
        	HttpConnectionParams.setConnectionTimeout(httpParams, 20000);        	    	
        	HttpClient httpclient = new DefaultHttpClient(httpParams);        	
        	String responseString = null;
        	
        	// Perform action     	
            try
            {
            	HttpResponse httpResponse = httpclient.execute(requests[0]);           
                StatusLine statusLine = httpResponse.getStatusLine();
                if(statusLine.getStatusCode() == HttpStatus.SC_OK)
                {
                	ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
                    httpResponse.getEntity().writeTo(baoStream);
                    baoStream.close();
                    // Decoded with the platform default charset.
                    responseString = baoStream.toString();
                } 
                else
                {
                	//Closes the connection.
                    httpResponse.getEntity().getContent().close();
                    // Turns a non-200 status into the same handling as a network failure, so
                    // listeners just see onFailure.
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } 
            catch (ClientProtocolException cpe) 
            {
                Log.e("TCCHttpClient", "connection failed with error: " + cpe.toString());  
            }
            catch (IOException ioe) 
            {
            	Log.e("TCCHttpClient", "connection failed with error: " + ioe.toString());  
            }
            httpclient.getConnectionManager().shutdown();

            // Convert response in json object
            JSONObject response = null;
            // A null string means any earlier failure; a body that is not a JSON object also ends
            // as null, and the listeners are told failure.
            if(responseString != null)
            {      
            	Log.i("TCCHttpClient", "connection responded with: " + responseString);
            	
            	try 
            	{
            		response = new JSONObject(responseString);
            	}
            	catch (JSONException jne) 
            	{
            		Log.e("TCCHttpClient", "malformed response: " + jne.toString());  
            	}
            } 
            else
        	{
        		Log.e("TCCHttpClient", "malformed response: response is empty");
        	}  
            return response;
		}
	    
	    @Override
		protected void onPostExecute(JSONObject response)
		{			
	    	// Notify listeners whether operation has been successful or has failed
	    	if(response != null)
	    	{
	    		// Listeners are read on the main thread when the request finishes, so every
	    		// listener registered at that time is notified, including ones added for other
	    		// requests still in progress.
	    		for(HttpConnectionListener listener : listeners)
	    			listener.onSuccess(response);
	    	}
	    	else
	    	{
	    		for(HttpConnectionListener listener: listeners)
	    			listener.onFailure();
	    	}
	    	
	        //Remove all listeners because they are obsolete
	    	removeAllHttpConnectionListeners();
		}
	}
	
	/*
	 * Http client class members
	 */
	private String baseUrl;
	private ArrayList<HttpConnectionListener> listeners;
	
	/**
	 * Add listener to listener stack. If listener is null, it will not be added 
	 * @param listener		Listener to add
	 */
	public void addHttpConnectionListener(HttpConnectionListener listener)
	{
		if(listener != null)
			listeners.add(listener);
	}
	
	/**
	 * Remove listener from listener stack. If listener is null, nothing will happen
	 * @param listener		Listener to remove
	 */
	public void removeHttpConnectionListener(HttpConnectionListener listener)
	{
		if(listener != null)
			listeners.remove(listener);
	}
	
	/**
	 * Remove all added listeners from listener stack. 
	 */
	public void removeAllHttpConnectionListeners()
	{
		listeners.clear();
	}
	
	/**
	 * Create a new http client with a given baseUrl to prepend on the relative urls
	 * @param baseUrl		Base url to prepend to the relative url path
	 */
	public TCCHttpClient(String baseUrl)
	{
		this.baseUrl = baseUrl;
		this.listeners = new ArrayList<HttpConnectionListener>();
	}
	
	/**
	 * Get the base url that is prepended to all request paths
	 * 
	 * @return baseUrl		The base url
	 */
	public String getBaseUrl()
	{
		return baseUrl;
	}
	
	/**
	 * Set the base url that is prepended to all request paths
	 * 
	 * @param baseUrl		The base url
	 */
	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Performs a GET http request to the server
	 * 
	 * Parameters are appended to the url as query string
	 * 
	 * @param path					Relative url request path
	 * @param parameter				Request parameter list
	 * @param headers				Request header list            
	 */
	public void get(String path, List<NameValuePair> parameter, List<Header> headers)
	{			
		// Parse list to query parameter
		String urlParameter = "";
		for(NameValuePair nvp : parameter)
		{
			urlParameter += "&" + Uri.encode(nvp.getName()) + "=" + Uri.encode(nvp.getValue());
		}
		// Turns the first "&" into "?", e.g. a=1,b=2 gives "?a=1&b=2"; an empty list adds nothing.
		// Names and values are URL-encoded, so "1 beta" is sent as "1%20beta".
		urlParameter = urlParameter.replaceFirst("&", "?");
		
		// Create request and add header info
		HttpUriRequest uriRequest = new HttpGet(baseUrl + path + urlParameter);	
		// headers must not be null, and neither may the parameter list above.
		for(Header header : headers)
		{
			uriRequest.addHeader(header);
		}
		
		// execute
		new HttpConnection().execute(new HttpUriRequest[]{uriRequest});
	}
	
	/**
	 * Performs a POST http request to the server with parameter and header info
	 * 
	 * Parameters are sent as url encoded form entity
	 * 
	 * @param path					Relative url request path
	 * @param parameter				Request parameter list
	 * @param headers				Request header list            
	 */
	public void post(String path, List<NameValuePair> parameter, List<Header> headers)
	{				
		// Create request and add parameter and header info
		HttpUriRequest uriRequest = new HttpPost(baseUrl + path);
		// If encoding fails the POST is still sent, without a body.
		try
		{
			((HttpPost) uriRequest).setEntity(new UrlEncodedFormEntity(parameter));
		} 
		catch (UnsupportedEncodingException uee)
		{
			Log.e("TCCHttpClient", "setting url post parameter failed: " + uee.toString());
		}
		
		for(Header header : headers)
		{
			uriRequest.addHeader(header);
		}
		
		// execute
		new HttpConnection().execute(new HttpUriRequest[]{uriRequest});
	}
}
