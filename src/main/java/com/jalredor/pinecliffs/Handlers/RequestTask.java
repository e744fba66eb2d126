/*
 * Performs one HTTP call with OkHttp on an AsyncTask thread to the mobile_api path of the
 * configured server, and reports the parsed JSON to an optional listener. Callers construct it
 * with an endpoint path, chain setRequestListener and either setPostObject (form body) or
 * setGetObject (query parameters), and then execute it. request builds the URL and body, logs
 * them, and parses the response body as JSON. A null result cancels the task, so the listener then
 * gets onError(1) instead of onSuccess.
 */
package com.jalredor.pinecliffs.Handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to perform server request
 */
public class RequestTask extends AsyncTask<Object, Void, JSONObject> {

    private static final String TAG = "RequestTask";
    /**
     * Ten seconds, applied separately to the connect, write and read phases.
     */
    private static final int TIMEOUT = 10 * 1000;

    /*
        Attributes
     */
    private Context context;
    private String requestString;
    /**
     * Set by whichever of setPostObject or setGetObject was called last, and each of them also
     * replaces params.
     */
    private boolean isPost = false;
    private IRequestListener requestListener;
    private HashMap<String, Object> params;
    private HttpUrl httpUrl;
    private Response response;
    private int id = -1;

    /*
        Endpoints definition
     */
    public static final String GET_NEWS = "get_news";
    public static final String GET_EVENTS = "get_events";
    public static final String GET_SECTIONS = "get_sections";
    public static final String BOOK = "book";
    public static final String REGISTER = "mobile/register";
    public static final String GET_OBJECTS = "get_objects";
    public static final String GET_FEATURES = "get_features";

    public static final String SERVER_URL = "www.hotel-app.example";
    public static final int SERVER_PORT = 8000;
    // Setting that points the app at another server, e.g. -Dpinecliffs.server=http://127.0.0.1:8765
    public static final String SERVER_PROPERTY = "pinecliffs.server";

    public static String getServer() {
        // Returns the system property's value when it is set, else https plus SERVER_URL. The
        // result goes to HttpUrl.get and to ServerConnection, so it must be a full http or https
        // URL.
        return System.getProperty(SERVER_PROPERTY, "https://" + SERVER_URL);
    }


    /*
        Request listener
     */

    public interface IRequestListener {
        void onPre();
        void onSuccess(JSONObject data);
        void onError(int error_code);
    }

    /*
        Constructor
     */

    public RequestTask(Context context, String requestString){
        this.requestString = requestString;
        this.context = context;
    }


    public RequestTask setRequestListener(IRequestListener requestListener){
        this.requestListener = requestListener;
        return this;
    }

    public RequestTask setId(int id) {
        this.id = id;
        return this;
    }

    public RequestTask setPostObject(HashMap<String, Object> postObject){
        this.isPost = true;
        params = postObject;
        return this;
    }

    public RequestTask setGetObject(HashMap<String, Object> getObject){
        this.isPost = false;
        params = getObject;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if(requestListener != null) requestListener.onPre();
    }

    @Override
    protected JSONObject doInBackground(Object... objects) {
        JSONObject response = request(context, requestString);
        if (response == null) {
            cancel(true);
        } // An error has ocurred while connecting to the server
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // Reached only with a non-null response, because a null result cancels the task. data is
        // checked before e, and a malformed error object or a response with neither key yields -1.
        if(response.has("data")){
            if(requestListener != null) requestListener.onSuccess(response);
        }else if(response.has("e")){
            try {
                if(requestListener != null) requestListener.onError(response.getJSONObject("e").getInt("code"));
            } catch (JSONException e) {
                if(requestListener != null) requestListener.onError(-1);
            }
        }else if(requestListener != null) requestListener.onError(-1);
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute after cancel, whether the cancel came from a failed
        // request or from stopTask. Every such case reaches the listener as code 1.
        if(requestListener != null) requestListener.onError(1);
    }

    public boolean isRunning() {
        // False both before execute and after the task has finished or been cancelled.
        return getStatus() == Status.RUNNING;
    }

    public void stopTask(){
        cancel(true);
    }

    public JSONObject request(Context context, String requestString) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        /*
            PREPARE THE URL BUILDER
         */

        HttpUrl.Builder builder = HttpUrl.get(getServer()).newBuilder()
                .addPathSegment("mobile_api")
                .addPathSegments(this.requestString)
                .addPathSegment("");

        /*
            PREPARE THE FORM BUILDER
         */

        FormBody.Builder formBuilder = null;
        if(params != null) {
            if (isPost) {
                formBuilder = new FormBody.Builder();
                // HashMap iteration order is unspecified, so the order of fields in the body or
                // query is not fixed. Each value is sent as its toString.
                for (Map.Entry<String, Object> prop: params.entrySet()) {
                    formBuilder.add(prop.getKey(), prop.getValue().toString());
                }
            } else {
                for (Map.Entry<String, Object> prop: params.entrySet()) {
                    builder.addQueryParameter(prop.getKey(), prop.getValue().toString());
                }
            }
        }


        // The trailing empty segment adds a final slash, and addPathSegments splits the endpoint
        // on each slash. For example, REGISTER gives the path /mobile_api/mobile/register/. The
        // URL is kept in a field because logPrinter reads it, so it must be built before the log
        // call.
        httpUrl = builder.build();

        /*
            PREPARE REQUEST
         */

        Request.Builder request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Accept-Language", Locale.getDefault().getLanguage());

        // With no form body the request stays a GET. This also happens when setPostObject was
        // never called or params is null.
        if(formBuilder != null) {
            request.post(formBuilder.build());
        }

        /*
            LOG AND EXECUTE
         */
        try {
            logPrinter();

            // execute returns for any HTTP status, so an error status with a JSON body is still
            // parsed and handled in onPostExecute. An I/O failure or a non-JSON body ends in the
            // null return.
            response = client.newCall(request.build()).execute();
            String responseString = response.body().string();
            Log.d(TAG, "REQUEST RESULT : " + responseString + " onRequest: " + requestString);
            return new JSONObject(responseString);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void logPrinter() {

        String parameters = "";

        if(params != null) {
            for(Map.Entry<String, Object> field : params.entrySet()){
                // Each entry becomes one line of the form (key, value). The header is left out
                // when there are no entries.
                parameters += "(" + field.getKey() +  ", " + field.getValue() + ")\n";
            }
        }

        Log.d(TAG, "EXECUTING REQUEST: \nSERVER URL: " + httpUrl.toString() + "\n" +
                ((!parameters.isEmpty()) ? "POST PARAMETERS: \n" + parameters : "") + "\n");

    }
}
