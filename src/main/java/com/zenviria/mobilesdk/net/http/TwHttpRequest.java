/*
 * Builds a form-encoded POST from a URL and ordered parameters and sends it on a shared pool. The
 * status and body go back to the main looper, where deliver picks onFailure for anything but 200,
 * onSignError for the SIGN_ERROR code after storing the clock offset, and otherwise onSucceed.
 */
package com.zenviria.mobilesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.zenviria.mobilesdk.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One form POST on a worker thread; the answer goes to the CommomCallBack on the main thread.
 * An answer whose code is SIGN_ERROR carries the server's time (data.time, seconds).
 */
public class TwHttpRequest {
    public static final int SIGN_ERROR = 4001;
    /**
     * One cached pool serves every request: idle threads are reused, and a burst of requests gets
     * a thread each.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private String url;
    /**
     * Insertion order fixes the order of the encoded body. A key added twice keeps its first
     * position but takes the later value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public TwHttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public TwHttpRequest addMapParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public TwHttpRequest build() {
        return this;
    }

    public void execute(final CommomCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the failure comes before a status is read, for example with a null
                // or malformed URL, so onFailure then gets -1.
                int status = -1;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(TwHttpUtils.target(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(encode(params).getBytes("UTF-8"));
                    }
                    status = conn.getResponseCode();
                    // Statuses of 400 and above keep their body in the error stream, which may be
                    // null; a null stream becomes an empty body.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                } catch (Exception e) {
                    Log.e("http " + url + " " + e);
                    body = String.valueOf(e.getMessage());
                }
                deliver(callBack, status, body);
            }
        });
    }

    private void deliver(final CommomCallBack callBack, final int status, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                // Only exactly 200 counts as success. Any other status, including -1 after an
                // exception, goes to onFailure with the raw body.
                if (status != HttpURLConnection.HTTP_OK) {
                    callBack.onFailure(status, body);
                    return;
                }
                String msg = "";
                try {
                    JSONObject json = new JSONObject(body);
                    msg = json.optString("message", json.optString("msg"));
                    if (json.optInt("code") == SIGN_ERROR) {
                        JSONObject data = json.optJSONObject("data");
                        long serverTime = data == null ? 0 : data.optLong("time");
                        // Example: data.time of 1000 s and a device clock of 995000 ms give an
                        // offset of 5000 ms. Without a data object the time is 0, and the offset
                        // becomes minus the device time.
                        TwHttpUtils.serverTimeOffset = serverTime * 1000 - System.currentTimeMillis();
                        callBack.onSignError(serverTime);
                        return;
                    }
                } catch (Exception e) {
                    // not JSON: handed on as it is
                }
                callBack.onSucceed(body, msg, TwHttpRequest.this);
            }
        });
    }

    private static String encode(Map<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: a=x y and b=null encode as a=x+y&b=, because URLEncoder writes a space as a
            // plus and a null value becomes empty.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop. The chunk is never empty, so a
        // read of 0 does not occur.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
