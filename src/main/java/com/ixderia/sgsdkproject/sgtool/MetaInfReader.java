/*
 * Opens the installed APK file as a zip archive and reads one named META-INF entry as text.
 * getDebugEnable returns that text unchanged, while isTestServer turns it into a boolean.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import com.cynevel.sdk.utils.SDKTools;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Flags that channel packaging adds to the APK's META-INF as small text entries:
 * META-INF/sg_debug_enable and META-INF/sg_test_server, each holding "true" or "false".
 */
public class MetaInfReader {

    private static final String DEBUG_ENABLE = "META-INF/sg_debug_enable";
    private static final String TEST_SERVER = "META-INF/sg_test_server";

    /**
     * The debug_enable text, or null when the APK has no such entry.
     */
    public static String getDebugEnable(Context context) {
        return read(context, DEBUG_ENABLE);
    }

    public static boolean isTestServer(Context context) {
        String value = read(context, TEST_SERVER);
        // trim lets a trailing newline still count, so "true\n" gives true; any other text, or a
        // missing entry, gives false.
        return value != null && "true".equals(value.trim());
    }

    private static String read(Context context, String name) {
        // The APK is reopened on every call, and try-with-resources closes it on every path.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = apk.getInputStream(entry)) {
                return SDKTools.inputStreamToString(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
