/*
 * Builds and holds the Retrofit implementation of YmxService behind a lazily created shared
 * instance. The constructor sets up a Gson converter and then calls setEndpoint, which creates the
 * HTTP client and the service. getService returns whichever service the latest setEndpoint call
 * built.
 */
package com.dorrotec.app.rest;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class YmxServiceController
{
    private static YmxServiceController sInstance = null;

    private GsonConverter mGsonConverter;

    private YmxService mYmxService;

    public static YmxServiceController getInstance() {
        // The shared instance is created on the first call and reused after that.
        if (sInstance == null) {
            sInstance = new YmxServiceController();
        }
        return sInstance;
    }

    public YmxServiceController()
    {
        // JSON keys in snake_case map to camelCase fields, e.g. "store_id" fills storeId, and
        // dates are parsed in the given pattern.
        final Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        mGsonConverter = new GsonConverter(gson);
        setEndpoint("https://api.shop.example/");
    }

    public void setEndpoint(String endpoint)
    {
        OkHttpClient client = new OkHttpClient();

        // Connection attempts give up after 20 seconds, and reads after 30 seconds.
        client.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000, TimeUnit.MILLISECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(mGsonConverter)
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {

                    }
                })
                .build();

        // Replaces the previous service, so references obtained from getService earlier still use
        // the old endpoint.
        mYmxService = restAdapter.create(YmxService.class);
    }

    public YmxService getService()
    {
        return mYmxService;
    }
}
