/*
 * Wraps NetManager for blocking and AsyncTask-based HTTP calls. getString creates a NetManager for
 * each call, builds the request with HandlerRequest and reads the body as a string. startRequest
 * runs getString in the background with the application context. On the main thread it then calls
 * requestSuccess for a non-null result or requestError otherwise, and alwaysDo after either.
 * Exceptions in the background are printed and reported only as requestError.
 */
package com.dorrotec.app.net;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrotec.app.YMXApplication;

import java.util.Map;

public class HttpApi {

    public static String getString(Context ctx, String api, Map<String,
            String> parameters, RequestMethod method) throws Exception {
        // Uses UTF-8 when the caller gives no encoding.
        return getString(ctx, api, parameters, "UTF-8", method);
    }

    public static String getString(Context ctx, String api, Map<String,
            String> parameters, String encoding, RequestMethod method) throws Exception {
        NetManager netManager = new NetManager(ctx);
        return netManager.getContentByString(netManager.HandlerRequest(api, parameters, encoding, method));
    }

    // Get请求
    public static AsyncTask startGetRequest(String api, Map<String,
            String> parameters, RequestCallBack callBack) {
        return startRequest(api, parameters, RequestMethod.METHOD_GET, callBack);
    }

    // Post请求
    public static AsyncTask startPostRequest(String api, Map<String,
            String> parameters, RequestCallBack callBack) {
        return startRequest(api, parameters, RequestMethod.METHOD_POST, callBack);
    }

    // 异步请求
    public static AsyncTask startRequest(final String api, Map<String,
            String> parameters, final RequestMethod requestMethod, final RequestCallBack callBack) {
        AsyncTask<Map<String, String>, Void, String> asyncTask = new AsyncTask<Map<String, String>, Void, String>() {
            @Override
            protected String doInBackground(Map<String, String>... params) {
                String result = null;
                try {
                    // params[0] is the map handed to execute below.
                    result = getString(YMXApplication.getInstance(), api, params[0], requestMethod);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                boolean isSuc = false;
                // Any null result, including one caused by a caught exception, is reported as an
                // error.
                if (result != null) {
                    isSuc = true;
                    if (callBack != null) {
                        callBack.requestSuccess(result);
                    }
                }

                if (!isSuc) {
                    if (callBack != null) {
                        callBack.requestError();
                    }
                }
                // Runs after success and after error alike, so cleanup placed here always happens.
                if (callBack != null) {
                    callBack.alwaysDo();
                }
            }
        };
        // The started task is returned so the caller can keep or cancel it.
        return asyncTask.execute(parameters);
    }

    public enum RequestMethod {
        METHOD_GET, METHOD_POST;
    }

    public interface RequestCallBack {
        void requestSuccess(String responseString);

        void requestError();

        void alwaysDo();
    }
}
