/*
 * Sends form-encoded POST requests through one lazily created RequestQueue. Both public methods go
 * through post, which copies the parameters, rewrites the URL with serverUrl, decodes the body
 * with the charset named in the response headers, and turns off caching. The JSON variant wraps
 * the caller's listener with a parse step; the string variant passes the listener straight
 * through.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * POST requests with form fields on one Volley queue; answers arrive on the main thread.
 * Setting: when the system property sdk.server is set (e.g. http://127.0.0.1:41234), it replaces
 * the scheme, host and port of every URL; path and query stay.
 */
public class VolleyRequest {

    /**
     * Created on first use by getQueue and kept for the life of the process; it is bound to the
     * application Context, so it holds no activity.
     */
    private static RequestQueue sQueue;

    /**
     * The body is parsed as a JSON object; a body that is not one reaches onErrorResponse.
     */
    public static void sendPostJsonObjectRequest(Context context, String url, Map<String, String> params,
                                                 final IJsonObjectHttpListener listener) {
        // This wrapper turns the text into a JSONObject before the caller's listener sees it;
        // transport errors skip the wrapper and go to listener directly as errorListener.
        post(context, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    listener.onErrorResponse(new ParseError(e));
                    // Returning here means a malformed body never reaches onResponse as well.
                    return;
                }
                listener.onResponse(json);
            }
        }, listener);
    }

    public static void sendPostStringRequest(Context context, String url, Map<String, String> params,
                                             IStringHttpListener listener) {
        post(context, url, params, listener, listener);
    }

    /**
     * synchronized, so two first calls on different threads cannot each create a queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    private static void post(Context context, String url, Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Null keys and values are left out of the form, and the copy is taken now, so later
        // changes to params do not alter the request.
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.put(entry.getKey(), entry.getValue());
                }
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // UTF-8 unless the server names another charset (JSON's default)
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                return Response.success(new String(response.data, Charset.forName(charset)),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // No response is stored in Volley's cache, so repeated posts to one URL always reach the
        // network.
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // When the property is set, URI.create throws IllegalArgumentException for a malformed
        // url.
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server.replaceAll("/+$", "") + path + query;
    }
}
