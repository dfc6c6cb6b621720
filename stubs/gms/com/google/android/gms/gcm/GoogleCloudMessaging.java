/* Stand-in for Google Play Services, which no registry here serves: only the members this app calls. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

/** Plays the device's part of cloud messaging: it makes registration ids and reads message intents. */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Registering needs a connection, as it does on a device. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IOException("INVALID_SENDER");
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) throw new IOException("SERVICE_NOT_AVAILABLE");
        // Built locally from the first sender id; Play Services gets the id from its servers.
        return senderIds[0] + ":" + UUID.randomUUID();
    }

    /** The message_type extra of a RECEIVE intent, a plain message where it has none; null for other intents. */
    public String getMessageType(Intent intent) {
        if (intent == null || !RECEIVE.equals(intent.getAction())) return null;
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
