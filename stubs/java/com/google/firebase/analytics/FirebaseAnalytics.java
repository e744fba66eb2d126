// Stand-in for Firebase's class com.google.firebase.analytics.FirebaseAnalytics, which is not served in any
// package registry this build can use: one instance per process that records the logged events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        names.add(name);
        this.params.add(params == null ? new Bundle() : new Bundle(params));
    }

    // Host-side: the params of each event logged under this name, in order.
    public synchronized List<Bundle> getLoggedEvents(String name) {
        List<Bundle> result = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                result.add(params.get(i));
            }
        }
        return result;
    }
}
