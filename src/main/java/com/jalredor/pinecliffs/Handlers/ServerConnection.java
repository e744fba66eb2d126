package com.jalredor.pinecliffs.Handlers;

import android.content.Context;
import android.util.Log;

import com.jalredor.pinecliffs.Managers.LocaleManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {

    private static final String TAG = "ServerConnection";

    /**
     * Fifteen seconds per phase, longer than RequestTask's ten.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * The date is 14 digits with no separators, in the device's default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    // Builds the POST field "q" that contains: method:object:date:token#parameters
    private static String queryBuilder(String key, String method, String objectName, String objectParams) {
        // Getting the String of the date of now
        String date = dateFormat.format(new Date());
        // Building the query string
        String query = method + ":" + objectName + ":" + date;
        // Without a token the key field is left out entirely, so the query has three ':'-separated
        // fields before '#': "Mobile:features:" + timestamp + "#a;b".
        if (key != null) {
            query += ":" + key;
        }
        // '#' is always present; null parameters leave it trailing.
        query += "#" + (objectParams == null ? "" : objectParams);
        return query;
    }

    // Builds the server URL and API path according to the app language
    private static String urlBuilder(String locale) {
        // Base url of all APIs located in server
        return RequestTask.getServer() + "/" + locale + "/api/";
    }

    // Sends the POST request with only a "q" field
    private static JSONObject post(Context context, String query) {
        JSONObject result = null;
        String locale = LocaleManager.getCurrentLocale(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        FormBody formBody = new FormBody.Builder().add("q", query).build();
        Request request = new Request.Builder().url(urlBuilder(locale)).post(formBody).build();
        // Network failures and non-JSON bodies both return null, which DataTask reports as
        // ERROR_CONNECTING_TO_SERVER.
        try {
            // Sending request and parsing response
            String responseString = client.newCall(request).execute().body().string();
            System.out.println("EXECUTING REQUEST: " +
                    "\nSERVER URL: " + urlBuilder(locale) +
                    "\nREQUEST: " + query +
                    "\nRESULT: " + responseString);
            Log.d(TAG, "EXECUTING REQUEST: " +
                    "\nSERVER URL: " + urlBuilder(locale) +
                    "\nREQUEST: " + query +
                    "\nRESULT: " + responseString);
            result = new JSONObject(responseString);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Returns a JSONObject with the response data or a 'null' in case of error
    // 'params' must be in the form param1;param2;[...];paramN or null

    // Sends the query by POST
    public static JSONObject request(Context context, String key, String method, String objectName, String objectParams) {
        return post(context, queryBuilder(key, method, objectName, objectParams));
    }
}
