/*
 * Posts a multipart form with an optional file through one shared OkHttp client and reports the
 * outcome on the main thread. postAsynBackFileString adds each parameter as a text part, then the
 * file part. It rewrites the URL with TwHttpUtils.target and enqueues the call on OkHttp's own
 * threads. Both OkHttp callbacks pass their result through mainHandler, so the CommonCallBack
 * methods run on the UI thread and may touch views.
 */
package com.zenviria.mobilesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;

import com.zenviria.mobilesdk.net.http.TwHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's posts with a file (OkHttp): a multipart form of the parameters and the file, sent to
 * the URL as TwHttpUtils.target gives it (the sdk.server setting applies).
 */
public class OkHttpManger {
    /**
     * The instance is created once under the class lock, so every post shares one client and its
     * connection pool.
     */
    private static OkHttpManger instance;
    /**
     * Connecting may take 10 s and reading the answer 30 s; a timeout arrives as onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpManger getInstance() {
        if (instance == null) {
            instance = new OkHttpManger();
        }
        return instance;
    }

    /** Posts params and file (form field "file"; type 1 sends it as a JPEG picture). */
    public void postAsynBackFileString(String url, int type, Map<String, String> params, File file, final CommonCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null, because entrySet would throw. A null value is sent as an empty
        // field.
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // A null or absent file is skipped without notice, and the form is still sent with only
        // its text parts.
        if (file != null && file.exists()) {
            // Any type other than 1 sends the bytes as generic binary data.
            MediaType mediaType = MediaType.parse(type == 1 ? "image/jpeg" : "application/octet-stream");
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, mediaType));
        }
        Request request = new Request.Builder().url(TwHttpUtils.target(url)).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int status = response.code();
                String text;
                try {
                    // The whole body is read into memory. If the read fails, text stays null, and
                    // the request is reported as a failure with the status received.
                    text = response.body().string();
                } catch (IOException e) {
                    text = null;
                } finally {
                    // Closing in finally releases the connection even when the read throws.
                    response.close();
                }
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 200 answer with an unreadable body counts as a failure: status 200
                        // with a null result gives onFail(IOException("HTTP 200"), 200).
                        if (status == 200 && result != null) {
                            callBack.onResponse(result);
                        } else {
                            callBack.onFail(new IOException("HTTP " + status), status);
                        }
                    }
                });
            }
        });
    }
}
