/*
 * Wraps one Firebase Analytics instance per helper and sends book events whose parameters come as
 * a map.
 */
package com.jalredor.pinecliffs.Utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the app's events to Firebase Analytics.
 */
public class AnalyticsEventsHelper {
    public static final String EVENT_BOOK = "book";
    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsEventsHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logBookHashMap(HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every value is sent as a string through String.valueOf, so numbers lose their type
            // and a null value becomes "null".
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        firebaseAnalytics.logEvent(EVENT_BOOK, bundle);
    }
}
