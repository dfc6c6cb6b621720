package com.cybero.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Diese Klasse wird gebraucht, um im Hintergrund die eigentlichen Daten für das docArchive herunter zu laden.
 * 
 *
 */
public class TCDownloadService extends IntentService {
	/**
	 * Downloads run on a pool of four threads; the service counts outstanding downloads and
	 * broadcasts once the count drops to zero.
	 */
	private static final String tag = "TCDownloadService";

    private static final String ACTION_DOWNLOAD = "com.cybero.base.action.DOWNLOAD_UPDATE";
    private static final String EXTRA_PARAM_FILEID = "com.cybero.base.extra.PARAM_FILEID";
    private static final String EXTRA_PARAM_FILENAME = "com.cybero.base.extra.PARAM_FILENAME";
 
    private int mCommandCount = 0;
    private ExecutorService mDownloadExecutor;
    
    public TCDownloadService() {
        super("TCDownloadService");
        // TODO: man könnte hier noch prüfen, wie viele Cores das Device zur Verfügung stellt. Da die Verbindung
        // aber noch sowieso immer das wichtigste ist, fangen wir erstmal mit reines I/O Bound-Prozessing an.
        mDownloadExecutor = Executors.newFixedThreadPool(4);
    }
 
    /**
     * Diese Funktion wird von außerhalb der Klasse aufgerufen, um einen neuen Download zu starten.<br/>
     * Bitte beachten Sie, dass der Download im ThreadPool einsortiert wird. Das bedeutet, dass der Download
     * nicht unbedingt sofort startet, sondern erst sobald ein Thread im Pool frei ist.
     * 
     * @param context Kontext des Aufrufenden
     * @param url Die URL der Datei auf dem Server
     * @param fileName Der Name des Files auf dem Client (ohne Pfad)
     */
    public static void startActionDownload(Context context, String url, String fileName) {
        Intent intent = new Intent(context, TCDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_PARAM_FILEID, url);
        intent.putExtra(EXTRA_PARAM_FILENAME, fileName);
        // The file name is relative to docArchive; targets resolving outside that folder are
        // rejected in onHandleIntent.
        context.startService(intent);
    }
 
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String fileName = intent.getStringExtra(EXTRA_PARAM_FILENAME);
                String fileLocation = getFilesDir().getPath() + "/docArchive/" + fileName;
                // Canonical paths resolve "..", so a name like "../x" fails this check and nothing
                // is downloaded.
                if (!isInsideFolder(new File(getFilesDir(), "docArchive"), new File(fileLocation))) {
                	Log.d(tag, "Download target outside of docArchive: " + fileName);
                	return;
                }
            	// trotzdem wir in der Warteschlange nun stehen um den Download auf zu machen, wollen wir den Service
            	// so lange am Leben erhalten, bis alle Downloads erfolgreich abgeschlossen wurden.
            	synchronized (this) {
            		// The count rises before the task is queued so a fast download cannot bring it
            		// to zero while others are still arriving.
            		mCommandCount++;
            	}
                final String urlToDownload = intent.getStringExtra(EXTRA_PARAM_FILEID);
	        	downloadFile(urlToDownload, fileLocation, mCommandCount);
            } else {
            	Log.d(tag, "Unknown action in start of download service");            	
            }
        }
    }
 
    /**
     * The pool takes no new downloads but finishes the queued ones; a later download starts a
     * new service with a pool of its own.
     */
    @Override
    public void onDestroy() {
        mDownloadExecutor.shutdown();
        super.onDestroy();
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            // The trailing separator stops a sibling folder whose name starts with "docArchive"
            // from counting as inside.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
  
    /**
     * Queues the download of a file on the thread pool and returns immediately
     */     
    private void downloadFile(final String urlToDownload, final String path, final int startId) {
    	// The task writes to "<path>tmp" and renames it over the target, so readers never see a
    	// half-written file under the final name.
    	mDownloadExecutor.submit(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				URL url = new URL(urlToDownload);
    				Log.d(tag, "asking for " + urlToDownload + " target: " + path);
    				URLConnection connection = url.openConnection();
    				connection.connect();

    				// download the file
    				InputStream input = new BufferedInputStream(connection.getInputStream());
    				OutputStream output = new FileOutputStream(path + "tmp");

    				byte data[] = new byte[1024];
    				long total = 0;
    				int count;
    				while ((count = input.read(data)) != -1) {
    					total += count;
    					output.write(data, 0, count);
    					Log.d(tag, data.toString());

    				}

    				output.flush();
    				output.close();
    				
    				File from = new File(path + "tmp");
    				File to = new File(path);
    				if (to.exists()) {
    					// The old file is deleted first because renameTo may fail when the target
    					// exists.
    					to.delete();
    				}
    				from.renameTo(to);
    			
    				input.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			
    			// Überprüfen, ob wirklich alle Downloads abgeschlossen wurden.
        		synchronized (TCDownloadService.this) {
        			// Reached after both success and IOException, so a failed download still
        			// lowers the count and the broadcast still fires.
        			if (--mCommandCount <= 0) {
        				// Alle Downloads wurden abgeschlossen
        				Log.d(tag, "----------- Done Downloading!!");
        				
        				Intent broadcastIntent = new Intent();
        				broadcastIntent.setAction("com.cybero.intent.action.MESSAGE_PROCESSED");
        				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        				sendBroadcast(broadcastIntent);       				      				
        			}
        		}    			
    		}
    	});    	
    }        
}
