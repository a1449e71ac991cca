/*
 * Stand-in for the device id (OAID) service, which is a vendor AAR not served by any registry.
 * It answers at once: the OAID is derived from the device's ANDROID_ID, and a device without one
 * reports the all-zero OAID, as a device does that gives no advertising id.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /**
     * Returns nothing here; the vendor's InitSdk returns a result code.
     */
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean support = androidId != null && !androidId.isEmpty();
        String oaid = support
                ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString()
                : "00000000-0000-0000-0000-000000000000";
        listener.OnSupport(support, () -> oaid);
    }
}
