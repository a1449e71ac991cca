/*
 * Hands out fresh TwHttpRequest objects from a lazily created singleton. It also holds the clock
 * offset that TwHttpRequest.deliver writes on a sign error.
 */
package com.zenviria.mobilesdk.net.http;

/**
 * Entry of the SDK's HTTP layer: TwHttpUtils.getInstance().post().url(u).addMapParams(m).build()
 * .execute(callBack).
 */
public class TwHttpUtils {
    private static TwHttpUtils instance;
    /** Server clock minus device clock in ms, learned from the last sign error. */
    public static long serverTimeOffset;

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            instance = new TwHttpUtils();
        }
        return instance;
    }

    /**
     * Returns a new request on each call, so parameters never carry over between requests.
     */
    public TwHttpRequest post() {
        return new TwHttpRequest();
    }

    /**
     * With the system property sdk.server set (e.g. http://127.0.0.1:41234), the URL's scheme,
     * host and port are replaced by it; path and query stay.
     */
    public static String target(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server.replaceAll("/+$", "") + url.substring(end);
    }
}
