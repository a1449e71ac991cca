/*
 * Builds a new Apache DefaultHttpClient on every call, with 10 s timeouts both for connecting and
 * for waiting on data.
 */
package com.zenviria.mobilesdk.statistics.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Apache HTTP client of the statistics upload; null when the device is offline.
 */
public class NetworkImpl {

    public static HttpClient getHttpClient(Context context) {
        // Callers must handle null, because no client is made while Util reports no network.
        if (!Util.isNetworkConnected(context)) {
            return null;
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        return new DefaultHttpClient(params);
    }
}
