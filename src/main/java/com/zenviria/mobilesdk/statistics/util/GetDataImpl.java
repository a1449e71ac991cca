/*
 * Sends the statistics HTTP requests and returns the response bodies as strings. activateGame
 * issues a GET built from a parameter map and, when asked, sets the activation flag on a 200
 * reply. uploadPayInfo POSTs a JSON body with one retry. Both pass the stream to readJsonMy, which
 * joins the lines and closes it. The singleton keeps the context from its first getInstance call,
 * and later calls do not replace it.
 */
package com.zenviria.mobilesdk.statistics.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.statistics.entity.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class GetDataImpl {
    private static GetDataImpl dataImpl;

    private Context context;

    private GetDataImpl(Context context) {
        this.context = context;
    }

    public static GetDataImpl getInstance(Context context) {

        if (dataImpl == null) {
            dataImpl = new GetDataImpl(context);
        }
        return dataImpl;
    }

    /**
     * Returns null when the GET failed or did not return 200; otherwise it returns the body text.
     */
    public String activateGame(String url, Map<String, String> param, boolean isSave) {

        InputStream is = sendGETRequest(url, param, isSave);
        if (is == null) {
            Log.i("feng", "获取数据失败...");
            return null;
        }

        return readJsonMy(is);
    }

    public String uploadPayInfo(String url, String json) {

        // Null covers both a missing HTTP client and two failed attempts.
        InputStream is = sendPostRequest(url, json);
        if (is == null) {
            Log.i("feng", "获取数据失败...");
            return null;
        }
        return readJsonMy(is);
    }

    /**
     * 使用Get方式提交
     */

    public InputStream sendGETRequest(String path, Map<String, String> params, boolean isSave) {

        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // Builds path?t=SECONDS&k1=v1&...: the current millisecond time is cut to its first 10
            // digits, so 1234567890123 becomes t=1234567890, and the trailing & is then dropped.
            // With an empty map, the URL ends at the t parameter.
            StringBuilder sb = new StringBuilder(path);
            sb.append("?");
            String t = System.currentTimeMillis() + "";
            t = t.substring(0, 10);
            sb.append("t=" + t + "&");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=");
                // 如果字符串中出现特殊字符需要转码一下才能访问
                sb.append(URLEncoder.encode(entry.getValue()));
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // The WebView default user agent gets a fixed suffix appended.
            String ua = WebSettings.getDefaultUserAgent(context);

            conn.setRequestProperty("User-Agent", ua + "; JXTW");
            // Only connecting is limited, to 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");

            Log.i("feng", "ResponseCode:" + conn.getResponseCode());

            if (conn.getResponseCode() == 200) {

                Log.i("feng", "请求成功ResponseCode=200");
                // With isSave, the activation flag is written as yes as soon as the reply is 200,
                // before the body is read.
                if (isSave) {

                    Util.setActivateFlag(Constants.YES, context);
                    Log.i("feng", "保存到本地....200");
                } else {

                    Log.i("feng", "不保存到本地....200");
                }

                // The caller owns the returned stream; readJsonMy closes it.
                return conn.getInputStream();
            }
            // Non-200 replies and any exception both give null, so callers cannot tell them apart.
            return is;

        } catch (Exception e) {
        }
        return is;
    }

    /**
     * 使用HttpClient以POST方式提交
     */

    private InputStream sendPostRequest(String urlPath, String json) {
        // Without an HTTP client from NetworkImpl, no request is made.
        HttpClient httpClient = NetworkImpl.getHttpClient(context);
        if (httpClient == null) {
            return null;
        }
        HttpPost httpPost = new HttpPost(urlPath);

        httpPost.setHeader("content-type", "text/html");
        if (json != null) {

            try {
                httpPost.setEntity(new ByteArrayEntity(json.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HttpResponse httpResp = null;
        InputStream input = null;
        // Makes up to two attempts. A non-200 status or an IOException is followed by a 2-second
        // sleep, also after the last attempt, so a request that fails twice takes at least 4
        // seconds plus request time before null is returned.
        for (int i = 0; i < 2; i++) {
            try {
                httpResp = httpClient.execute(httpPost);
                if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    input = httpResp.getEntity().getContent();
                    return input;
                }
            } catch (IOException e) {
            }
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
        }
        return null;
    }

    public void online(String json) {

    }

    /**
     * Reads every line and appends them without line breaks, so a body made of the three lines {,
     * "a":1 and } comes back as {"a":1}. If reading fails partway, the text read so far is
     * returned, and the reader and stream are closed in the finally block.
     */
    public static String readJsonMy(InputStream stream) {
        if (stream == null) {
            return null;
        }
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String s = null;
            try {
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return sb.toString();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    private String getJson(String mid_json) {
        return mid_json;
    }
}
