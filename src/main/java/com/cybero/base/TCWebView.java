/*
 * A WebView that shows module content and reports back to its hosting layout and module. Its
 * client routes navigations: category links go to the layout delegate, x-prefixed http links
 * reload inside the view, and most other links open in an external activity unless openInternal
 * allows one in-view load. After each page loads, page script calls resize through the JavaScript
 * bridge named "cybero", which also exposes the delegate module's values, properties and document
 * position as strings. lastContentHeight is shared by the size methods so a usable height remains
 * when the content reports zero.
 */
package com.cybero.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class TCWebView extends WebView {

    /**
     * Module hosting this view; when null, the bridge getters return empty results and layout
     * requests to it are skipped.
     */
    public TCCModule delegate;
    private TCCLayout layoutDelegate;
	
	/**
	 * Refers to this view itself, set in the first constructor so the anonymous client and
	 * runnable can load URLs and change layout on it.
	 */
	private WebView mWebView;
	private ProgressBar mActivityView;
	/**
	 * Last height recorded by getContentHeight (nonzero values only) or by onSizeChanged, used as
	 * the fallback when the content height reads 0.
	 */
	private int lastContentHeight = 0;

    /**
     * When true, each touch asks parents not to intercept it, keeping scrolling inside this view.
     */
    private boolean handleAllTouch;

    /**
     * Allows the next http or https navigation to load in this view; the client clears it after
     * that load unless stayInternal is set.
     */
    public boolean openInternal;
    public boolean stayInternal;
			
	public TCCLayout layoutDelegate() {
		return this.layoutDelegate;
	}
	
    public void setLayoutDelegate(TCCLayout newLayoutDelegate) {
        layoutDelegate = newLayoutDelegate;
    }
    
    public void setScrolling(boolean doScroll) {
        handleAllTouch = doScroll;
    }
	
    public static String addDefaultCSS(String sHTML) {
		String sDefaultHead = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">";
		String sDefaultCSS  = " <style type=\"text/css\">"+
							  "font[size=\"small\"] {   font-size: 15px !important;}"+
                              "font[size=\"1\"] {   font-size: 10px !important;}"+
                              "font[size=\"2\"] {   font-size: 13px !important;}"+
                              "font[size=\"3\"] {   font-size: 16px !important;}"+
                              "font[size=\"4\"] {   font-size: 18px !important;}"+
							  "</style> ";
		String sDefaultBody = "</head><body style='font-family:Arial, Helvetica, sans-serif;color:black;font-size:15px;'>";
		String sDefaultEnd  = "</body></html>";
        if (sHTML != null && sHTML.length() > 0) {
            sHTML = sHTML.replace("coraresource://image__", "");
            sHTML = sHTML.replace("apmatoresource://image__", "");
        } else {
            sHTML = "";
        }
        sHTML = sHTML.replace("font-size: small;", "font-size: 15px;");
        sHTML = sHTML.replace("font-size: medium;", "font-size: 18px;");
		sHTML = sDefaultHead + sDefaultCSS + sDefaultBody + sHTML + sDefaultEnd;
		return sHTML;
	}

	/**
	 * Only this constructor sets up the bridge, progress spinner, client and default layout; the
	 * AttributeSet constructor calls only the superclass.
	 */
	public TCWebView(Context context) {
		super(context);
		this.mWebView = this;
		if (Build.VERSION.SDK_INT > 9) {		    
	        getSettings().setJavaScriptEnabled(true);
	        // Exposes this object to page script as cybero, which the cybero.resize call in
	        // onPageFinished depends on.
	        addJavascriptInterface(this, "cybero");
        }
		
	    this.lastContentHeight = 0;
		// Indeterminate spinner added as a child, shown when a page starts and hidden again when
		// it finishes or stopActivityView is called.
		this.mActivityView = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		this.mActivityView.setIndeterminate(true);
		this.mActivityView.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT > 10) {		    
		    this.mActivityView.setLeft((getResources().getDisplayMetrics().widthPixels-152)/2);
		}
		addView(this.mActivityView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bringChildToFront(this.mActivityView);
		
		setBackgroundColor(Color.WHITE);
		setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean handled = true;
            	if (url.startsWith("coracat")) {
            		String catIdString = url.substring(10);
            		if (catIdString != null && catIdString.length() > 0) {
        	    		if (layoutDelegate != null) {
                			TCCDocumentPosition nextPosition = new TCCDocumentPosition();
                			nextPosition.categoryID = Integer.parseInt(catIdString);
                			nextPosition.nodeID = 0;
            				layoutDelegate.navigationDidFinish(null, nextPosition);
            				return handled;
	        			}
        			} 
            	} else if (url.startsWith("http") || url.startsWith("https")) {
            		// Without the flag the link falls through to an external activity below.
            		if (openInternal) {
            			if (!stayInternal) {
	            			openInternal = false;
	            		}
            			return false;
					}
            	} else if (url.startsWith("xhttp") || url.startsWith("xhttps")) {
            	    url = url.replace("xhttp", "http");
            	    Log.d("cybero", "Webview will open: "+url);
            		if (layoutDelegate != null) {
            			layoutDelegate.setProgressBarIndeterminateVisibility(true);
            		}
            		openInternal = true;
            		mWebView.loadUrl(url);
            		return handled;
				}
            	// Remaining links, including category links that could not be handled, open
            	// through an external ACTION_VIEW activity; with no layout delegate, false is
            	// returned so the WebView loads them itself.
            	if (layoutDelegate != null) {
		    		Uri uri = Uri.parse(url);
		    		Intent internetActivity = new Intent(Intent.ACTION_VIEW, uri);
		    		layoutDelegate.startActivity(internetActivity);
            	} else {
            		handled = false;
            	}
            	return handled;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	mActivityView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(final WebView view, String url) {
        		mActivityView.setVisibility(-2);   
        		if (Build.VERSION.SDK_INT > 9) {		    
        		    // Asks the page to report its body height through the bridge; resize then
        		    // applies it on the UI thread.
        		    view.loadUrl("javascript:cybero.resize(document.body.getBoundingClientRect().height)");
        		    if (delegate != null && Build.VERSION.SDK_INT > 15) {
        		        delegate.bringChildToFront(view);
	        		    requestLayout();
	        		}
        		} else if (Build.VERSION.SDK_INT >= 9) {
                    if (delegate != null) {
                        int nContentHeight = getContentHeight();
                        view.setMinimumHeight(nContentHeight);                      
                        delegate.bringChildToFront(view);
                        requestLayout();
                    }
		        } else {		            
		            if (delegate != null) {
        		        delegate.bringChildToFront(view);
	        		    requestLayout();
		            }
		        }
	        	super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("cybero", "TCWebView error:"+description);
            }

        });
 
        // Remote inspection of the pages is for debuggable builds only.
        if (android.os.Build.VERSION.SDK_INT >= 19 && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            TCWebView.setWebContentsDebuggingEnabled(true);
        }      
        
        if (Build.VERSION.SDK_INT > 9) {		    
            // Default size is the full screen width by 300 dp, converted to pixels with the
            // display density, until resize replaces it with the height the page reports.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (300*getResources().getDisplayMetrics().density));
            setLayoutParams(lp);		    
        }           
	}
	
	@JavascriptInterface
	public void resize(final float newHeight) {
       if (layoutDelegate != null) {
    	   layoutDelegate.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	mWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (newHeight*getResources().getDisplayMetrics().density)));
        		    mWebView.setMinimumHeight((int)newHeight);
                }
       		});
        }	
	}
	
	public TCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@JavascriptInterface
	public String getValueString(String sName) {
		if (delegate != null) {
			return delegate.getValueString(sName);
		} else {
			return "";
		}
	}	

	@JavascriptInterface
	public String getValues() {
	    if (delegate != null) {
            JSONObject jsonValues = AppUtils.mapToJson(delegate.values);
            return jsonValues.toString();
	    } else {
	        return "";
	    }
    }
	
	@JavascriptInterface
	public String getProperties() {
		if (delegate != null) {
		    JSONObject properties = AppUtils.mapToJson(delegate.properties);
		    return properties.toString();
		} else {
			return "";
		}
	}

	@JavascriptInterface
	public String documentPosition() {
	    if (delegate != null) {
	        return " {CLASS: \"TCCDocumentPosition\", nodeID: "+(Integer)delegate.getDocumentPosition().nodeID+", categoryID: "+(Integer)delegate.getDocumentPosition().categoryID+"}";
	    } else {
	        return "{}";
	    }
	}
	
	public void stopActivityView() {
		this.mActivityView.setVisibility(-2);
	}
	
    /**
     * Looks up a public no-argument WebView method by name with reflection and invokes it on this
     * view; lookup and invocation failures are only logged.
     */
    private void callHiddenWebViewMethod(final String name) {
        try {
            final Method method = WebView.class.getMethod(name);
            method.invoke(this);

        } catch (final NoSuchMethodException e) {
        	Log.e("cybero", "No such method: " + name, e);
        } catch (final IllegalAccessException e) {
        	Log.e("cybero", "Illegal Access: " + name, e);
        } catch (final InvocationTargetException e) {
        	Log.e("cybero", "Invocation Target Exception: " + name, e);
        }
    }

    /**
     * From Honeycomb on, onPause is called directly; on older releases it is reached through
     * reflection.
     */
    public void doPause() {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		 super.onPause();
    	} else { 
    		callHiddenWebViewMethod("onPause");
    	}
    }

    public void doResume() {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	super.onResume();
   		} else { 
    		callHiddenWebViewMethod("onResume");
    	}
    }

    @Override
    public int getContentHeight() {
    	int nContentHeight;
    	if (Build.VERSION.SDK_INT >= 11) {    	
        	nContentHeight = super.getContentHeight();
    	} else {    
            nContentHeight = super.getContentHeight();
        }
    	if (nContentHeight == 0) {
    		if (this.lastContentHeight < 1) {
    			nContentHeight = this.getHeight();
        	} else {
        		nContentHeight = this.lastContentHeight;
        	}
    	} else {
    		this.lastContentHeight = nContentHeight; // retain valid number
    	}
        return nContentHeight; 
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
    	super.onSizeChanged(w, h, ow, oh);
    	if (h != this.lastContentHeight) {
    		this.lastContentHeight = h;
    		this.setMinimumHeight(this.lastContentHeight);
	        if (this.lastContentHeight > 0 && delegate != null) {
	            delegate.requestLayout();
	        }
    	}
    }
    
    @Override
    public void invalidate() {
        super.invalidate();
        int height = this.getContentHeight();
        this.setMinimumHeight(height);
        if (delegate != null) {
           delegate.requestLayout();
        }
    }
       
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleAllTouch) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the last recorded height, not a fresh measurement.
     */
    public int getViewHeight() {
        return lastContentHeight;
    }
    
    /**
     * Sets the fallback that getContentHeight returns when the content reports zero.
     */
    public void setViewHeight(int newHeight) {
        lastContentHeight = newHeight;
    }
}
