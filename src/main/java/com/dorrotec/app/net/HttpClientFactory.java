/*
 * Builds Apache DefaultHttpClient instances tuned to the current connection. getHttpClient first
 * refreshes the Apn fields and then creates the client. createHttpParams reads Apn.conn_mode and
 * createDefaultHttpClient reads the Apn proxy fields. Calling createDefaultHttpClient directly
 * therefore uses whatever state the last Apn.init left. getHttpClient is synchronized, so two
 * callers never run Apn.init and client creation at the same time.
 */
package com.dorrotec.app.net;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http请求的 HttpClient创建工厂
 */
public class HttpClientFactory {

    public synchronized static DefaultHttpClient getHttpClient(Context context) {
        Apn.init(context);
        return createDefaultHttpClient();
    }

    /**
     * Registers http on port 80 and https on port 443 behind a thread-safe pooled manager. It
     * returns null if anything throws before the client is assigned.
     */
    public static DefaultHttpClient createDefaultHttpClient() {
        HttpParams params = createHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        DefaultHttpClient client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(manager, params);
            // Routes requests through the system proxy found by Apn.init, as an http host.
            if (Apn.M_USE_PROXY) {
                HttpHost proxy = new HttpHost(Apn.M_APN_PROXY, Apn.M_APN_PORT, "http");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }

    @SuppressWarnings("deprecation")
    private final static HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        ConnManagerParams.setMaxTotalConnections(params, 150);
        ConnManagerParams.setTimeout(params, 1000);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(80);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        HttpConnectionParams.setConnectionTimeout(params, 12000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // TCP_NODELAY is on for Wifi and both 3G types; Wap, Net and N/A keep Nagle's algorithm.
        if ("Wifi".equals(Apn.conn_mode) || "3GNet".equals(Apn.conn_mode)
                || "3GWap".equals(Apn.conn_mode)) {
            HttpConnectionParams.setTcpNoDelay(params, true);
            Log.i("msg", "wifi 3g");
        } else {
            Log.i("msg", "2g");
            HttpConnectionParams.setTcpNoDelay(params, false);
        }

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Redirects are not followed, so 3xx responses go back to the caller as they are.
        HttpClientParams.setRedirecting(params, false);
        return params;
    }

}
