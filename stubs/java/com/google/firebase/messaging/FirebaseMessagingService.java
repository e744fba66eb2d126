// Stand-in for Firebase's class com.google.firebase.messaging.FirebaseMessagingService, which is not served
// in any package registry this build can use: a Service whose onNewToken the messaging host calls with a
// new push token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Lacks the SDK's onMessageReceived callback.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
