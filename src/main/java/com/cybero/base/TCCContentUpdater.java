/*
 * Asks the backend which content version is available and, when it differs from the installed
 * document's version, starts a download for each listed file. checkForUpdate picks a backend id,
 * starts the shared API client with it, then issues a GET to the update-info endpoint; the
 * response's parallel files and fileNames arrays drive the downloads. Results go back through
 * TCCContentUpdaterListener, as onSuccess with the reported version or onFailure with a short
 * message. The single eagerly created instance keeps the last response's version and file arrays
 * in fields, so each call overwrites them.
 */
package com.cybero.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//this class checks the backend for the latest version of the content
//and starts downloading that content.
public class TCCContentUpdater {

    private final String tag = "TCCApiClient";
    private String availableVersion;

    /**
     * Parallel arrays from the last response: entry i of fileList is the path segment used in the
     * download URL, and entry i of fileNames is the local name passed to the download service.
     */
    private JSONArray fileList;
    private JSONArray fileNames;

    private static TCCContentUpdater ourInstance = new TCCContentUpdater();

    private ArrayList <String> downloadList;


    public static TCCContentUpdater getInstance() {
        return ourInstance;
    }

    private TCCContentUpdater() {

    }


    //Checks for an Update on the content. A success will contain the version of the available update.
    public void checkForUpdate(final String appId, String appVersionNr, final Context context, final TCCContentUpdaterListener listener){
        final ArrayList<NameValuePair> params =  new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("version", appVersionNr));
        long backend = 0;

        // The backend id comes from the current document as a string; parseInt throws if it is not
        // numeric, and e.g. "1234" gives 1234.
        backend = Integer.parseInt(TCCApplication.getInstance().theDoc().backendID);

        // a backend id below 1000 is not valid, fall back to the document identifier

        if(backend < 1000)
        {
            Log.d("TCCApiClient", "bad backend id");
            // Example: a backendID of "42" is below the limit, so the document identifier is
            // parsed and used instead.
            backend = Integer.parseInt(TCCApplication.getInstance().theDoc().identifier);
        }

        // The GET is only made after the client has started against the chosen backend; a failure
        // at either stage reports the same message.
        TCCApiClient.sharedApiClient().start(backend, new TCCApiClient.TCCApiClientListener() {
            @Override
            public void onSuccess() {
                TCCApiClient.sharedApiClient().restGetCall("/api/v1/updateInfo", params, new TCCHttpClient.HttpConnectionListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        availableVersion="0";
                        String folderName = "/docArchive/";
                        final String archivePath = context.getFilesDir().getPath() + folderName;


                        Log.d("TCCApiClient","connected to cybero backend");
                        try {
                            availableVersion = response.getString("versionNumber");
                            Log.d("TCCApiClient","Best update availabel is: " +  availableVersion);

                            // Equal versions, compared ignoring case, skip the whole download
                            // block, and onSuccess still reports the version.
                            if(availableVersion!=null)
                                if(!availableVersion.equalsIgnoreCase(TCCApplication.getInstance().theDoc().versionNumber))
                                {
                                    fileList = response.getJSONArray("files");
                                    fileNames = response.getJSONArray("fileNames");

                                    // The arrays are paired by index, so unequal lengths cannot be
                                    // matched, and the check ends the call with onFailure before
                                    // any download starts.
                                    if( fileList.length() != fileNames.length()  ) {

                                        listener.onFailure("Version internal error");
                                        return;
                                    }


                                    final java.lang.String DOWNLOAD_ACTION = "com.cybero.base.ACTION_DOWNLOAD";

                                    Intent intent = new Intent(DOWNLOAD_ACTION);


                                    for( int i= 0; i < fileList.length(); i++) {

                                        {

                                            String fName = fileNames.getString(i);

                                            // always download json files,
                                            // other resources only if not already installed
                                            if( fName.contains(".json") || !AppUtils.resourceExists(context, fName) ) {

                                                // Example: with appId "abc" and a fileList entry
                                                // "17", the URL is the client's base URL followed by
                                                // /api/v1/update/abc/17, and the file is stored
                                                // under its fileNames entry.
                                                String urlString = TCCApiClient.sharedApiClient().baseURL() + "/api/v1/update/" + appId + "/" + fileList.getString(i);

                                                TCDownloadService.startActionDownload(context, urlString, fName);

                                            }
                                        }
                                    }


                                }
                        } catch (JSONException jne) {
                            Log.d(tag, "could not get token: " + jne.toString());
                            // An answer without its version or file lists is no update.
                            listener.onFailure("Version internal error");
                            return;
                        }
                        // Called once the loop has issued every download start; nothing here waits
                        // for the downloads themselves.
                        listener.onSuccess(availableVersion);
                    }

                    @Override
                    public void onFailure() {
                        listener.onFailure("Failed to get version");
                    }
                });

            }
            @Override
            public void onFailure() {
                listener.onFailure("Failed to get version");

            }
        });
    }


    public void doDownloads(){

    }

    /**
     * checkForUpdate reports each answered check through one of these: onSuccess with the
     * backend's version string, or onFailure with a short message.
     */
    public interface TCCContentUpdaterListener {
        public void onSuccess(String availableVersion);
        public void onFailure(String failure);
    }
}
