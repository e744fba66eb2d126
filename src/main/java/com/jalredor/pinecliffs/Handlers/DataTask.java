/*
 * Runs one API call off the main thread, chosen by a numeric request code. The code's tens digit
 * picks a method name and its units digit picks a source name from parallel tables. doInBackground
 * joins the String arguments with semicolons, adds the stored login token when the table asks for
 * it, and passes everything to ServerConnection.request. The listener gets onPre before the call
 * and then either onResult or onError. Codes with no matching table entry, and failed connections,
 * end in onCancelled instead of onPostExecute.
 */
package com.jalredor.pinecliffs.Handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.jalredor.pinecliffs.Managers.SPM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to perform server request
 */
public class DataTask extends AsyncTask<Object, Void, JSONObject> {

    private static final String TAG = "DataTask";
    /**
     * Reported through onError when the task is cancelled with no response, either from a failed
     * connection or from a code that maps to no method and source.
     */
    public static final int ERROR_CONNECTING_TO_SERVER = 1000;

// --------------------------------------Constants--------------------------------------------------

    //Connection listener interface
    public interface IConnectionListener {
        void onPre();

        void onResult(JSONObject result, int req);

        void onError(int error_code);
    }

    //Requests code AX where A is calling method and X is calling source within method store
    //Mobile
    public static final int MOBILE_REGISTER = 0;
    public static final int MOBILE_DRAWER_MENU_ENTRIES = 1;
    public static final int MOBILE_OBJECTS = 2;
    public static final int MOBILE_FEATURES = 3;
    public static final int MOBILE_ORDER = 4;
    public static final int GET_NEWS = 5;
    public static final int GET_EVENTS = 6;
    public static final int GET_SECTIONS = 11;
    public static final int BOOK = 7;
    //Authentication resources
    public static final int AUTH_LOGIN_FACEBOOK = 10;

    private static final String[] METHODS = {"Mobile", "Auth", "Client"};
    /**
     * The row index is the tens digit of a request code and the column is the units digit. For
     * example, AUTH_LOGIN_FACEBOOK (10) selects Auth and login, and MOBILE_ORDER (4) selects
     * Mobile and order.
     */
    private static final String[][] SOURCES = {{"register", "get_categories", "categories", "features", "order"},
            {"login"},
            {"order"}};

    /**
     * Must keep the same shape as SOURCES, because it is indexed with the same pair. A 1 makes the
     * request carry the login token, and every entry shown is 0.
     */
    private static final int[][] REQUIRED_LT = {{0, 0, 0, 0, 0},
            {0},
            {0}};

// --------------------------------------Variables--------------------------------------------------

    private Context mContext;
    private IConnectionListener mListener;
    private int mRequest;

// --------------------------------------Constructors-----------------------------------------------

    public DataTask(Context context, int request_code, IConnectionListener listener) {
        mContext = context;
        mRequest = request_code;
        mListener = listener;
    }

// --------------------------------------Methods----------------------------------------------------

    @Override
    protected void onPreExecute() {
        mListener.onPre();
    }

    @Override
    protected JSONObject doInBackground(Object... objects) {

        //Getting method and source data from request
        int method = mRequest / 10;
        int source = mRequest % 10;
        // GET_NEWS (5) gives source 5, one past the five Mobile sources, and GET_SECTIONS (11)
        // gives Auth source 1 where Auth has only one. Both stop here with a null result.
        if (method >= SOURCES.length || source >= SOURCES[method].length) {
            //The request code has no method and source here (a RequestTask code): nothing to connect to
            cancel(true);
            return null;
        }

        //Parameters formats from params
        String params = null;

        if (objects != null && objects.length > 0)
            params = paramsBuilder(objects);

        //Getting login key
        String key = null;
        int requiresToken = REQUIRED_LT[method][source];
        System.out.println("requiresToken" + requiresToken);
        System.out.println("METHODS[method]" + METHODS[method]);
        System.out.println("SOURCES[method][source]" + SOURCES[method][source]);
        if (requiresToken == 1) {
            key = SPM.getLoginToken(mContext);
        }

        JSONObject response = ServerConnection.request(mContext, key, METHODS[method], SOURCES[method][source], params);
        // ServerConnection.request returns null on an I/O or JSON parsing failure. Cancelling
        // sends that null result to onCancelled, which reports ERROR_CONNECTING_TO_SERVER.
        if (response == null) {
            //An error has ocurred while connecting to the server
            cancel(true);
        }
        return response;
    }

    /*
        Handle response
     */

    @Override
    protected void onPostExecute(JSONObject response) {
        /*
            Analyze response
         */
        // Result unsuccessfuly process
        if (response.has("e")) {
            // The error object is checked before data, so a response carrying both is treated as
            // an error. A missing or non-integer code falls back to 500, as does a response with
            // neither key.
            try {
                JSONObject json_error = response.getJSONObject("e");
                mListener.onError(json_error.getInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onError(500);
            }
        }
        // Result successfuly process
        else if (response.has("data")) {
            mListener.onResult(response, mRequest);
        } else {
            mListener.onError(500);
        }
    }

    @Override
    protected void onCancelled(JSONObject response) {
        // A non-null response here means paramsBuilder cancelled the task over a non-String
        // argument after the request had still been sent. That case is reported as code 0.
        if (response == null) {
            mListener.onError(ERROR_CONNECTING_TO_SERVER);
        } else {
            mListener.onError(0);
        }
    }

    /*
        Formats parameters separate by semicolumn for each element
     */

    private String paramsBuilder(Object... params) {
        StringBuilder output = new StringBuilder();
        int count = 0;
        for (Object obj : params) {
            count++;
            if (obj instanceof String) {
                String str = (String) obj;
                output.append(str);
                // The separator follows each String except the last element, so ("a","b") gives
                // "a;b". A skipped non-String last element leaves a trailing separator, so ("a",
                // 5) gives "a;".
                if (count < params.length) {
                    output.append(';');
                }
            } else {
                //A parameter was not a string type
                cancel(true);
            }
        }
        return output.toString();
    }
}
