// Stand-in for Play's InstallReferrerClient: this install came from the store with no campaign.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }

    private final long installTime;
    private boolean ready;

    private InstallReferrerClient(long installTime) {
        this.installTime = installTime;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            long t = 0;
            try {
                t = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception ignored) {
            }
            return new InstallReferrerClient(t);
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        // Always answers OK; the library binds to the Play Store service and can report it
        // unavailable or disconnected.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!ready) {
            throw new IllegalStateException("not connected");
        }
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", installTime / 1000);
    }

    public void endConnection() {
        ready = false;
    }
}
