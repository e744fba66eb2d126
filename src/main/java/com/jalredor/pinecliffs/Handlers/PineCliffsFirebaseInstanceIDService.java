/*
 * Receives new push registration tokens from Firebase Cloud Messaging and sends each one to the
 * server's mobile/register endpoint as a POST field named token. The request is queued through
 * TaskManager under DataTask.MOBILE_REGISTER and then started. Success and error outcomes are both
 * logged and handed back to TaskManager.notifyTaskFinish.
 */
package com.jalredor.pinecliffs.Handlers;

import android.util.Log;

import com.jalredor.pinecliffs.Managers.TaskManager;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;

import org.json.JSONObject;

public class PineCliffsFirebaseInstanceIDService extends FirebaseMessagingService implements RequestTask.IRequestListener {

    private static final String TAG = "PineCliffsFirebaseInstanceIDService";

    public static final String INTENT_FILTER = "INTENT_FILTER";

    /*
        Listener to receive the push token
     */
    public interface PushNotificationListener {
        void sendToken(String token);
    }


    @Override
    public void onPre() {
    }

    @Override
    public void onSuccess(JSONObject data) {
        TaskManager.notifyTaskFinish(data);
        Log.d(TAG, " onPushSucess: "+data);
    }

    @Override
    public void onError(int error_code) {
        TaskManager.notifyTaskFinish(error_code);
        Log.d(TAG, "onError: "+error_code);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        HashMap<String, Object> postObject = new HashMap<>();
        postObject.put("token", token);
        // The service is both the Context and the listener for the RequestTask. setPostObject
        // makes the token travel in a form body rather than in the query string.
        TaskManager.newTask(this, new RequestTask(this, RequestTask.REGISTER).setRequestListener(this).setPostObject(postObject), DataTask.MOBILE_REGISTER, true);
        TaskManager.executeNextTask(true);
    }
}
