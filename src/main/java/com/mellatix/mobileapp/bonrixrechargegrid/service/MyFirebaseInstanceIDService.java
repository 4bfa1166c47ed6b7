/*
 * Handles Firebase Cloud Messaging callbacks. A new token is kept in a static field and in private
 * preferences. Each incoming data message is turned into an FcmMessage and written through
 * GcmMessageDataSource.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.service;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mellatix.mobileapp.bonrixrechargegrid.database.GcmMessageDataSource;
import com.mellatix.mobileapp.bonrixrechargegrid.model.FcmMessage;

import java.util.Map;

/**
 * Keeps the FCM token (read at login as fcmid) and stores each push for the Notifications page.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    public static String refreshedToken;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        refreshedToken = token;
        // commit() writes synchronously, so the token is saved before the callback returns.
        getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        FcmMessage message = new FcmMessage();
        message.setTitle(valueOf(data, "title"));
        message.setMessage(valueOf(data, "message"));
        message.setSender(valueOf(data, "sender"));
        message.setIcon(valueOf(data, "icon"));
        // Records the time of receipt in epoch milliseconds as text, not any time sent with the
        // message.
        message.setDateTime(String.valueOf(System.currentTimeMillis()));
        GcmMessageDataSource dataSource = new GcmMessageDataSource(this);
        // Opened and closed around each message; no database handle is kept between messages.
        dataSource.open();
        dataSource.insertMessage(message);
        dataSource.close();
    }

    private static String valueOf(Map<String, String> data, String key) {
        String value = data.get(key);
        // Missing and empty values both become "N/A", so stored fields are never null.
        return value == null || value.isEmpty() ? "N/A" : value;
    }
}
