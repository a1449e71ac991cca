/*
 * Reads an input stream to its end and returns it as UTF-8 text.
 */
package com.cynevel.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKTools {

    /**
     * The whole stream as UTF-8 text; the stream is left open.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding only after all bytes are in keeps a multi-byte character whole when a 4096-byte
        // read splits it.
        return out.toString("UTF-8");
    }
}
