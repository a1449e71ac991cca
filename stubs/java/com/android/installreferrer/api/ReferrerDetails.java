// Stand-in for Play's ReferrerDetails.
package com.android.installreferrer.api;

public final class ReferrerDetails {
    private final String installReferrer;
    /**
     * Kept, but unlike the library no getter reads it here.
     */
    private final long installBeginTimestampSeconds;

    ReferrerDetails(String installReferrer, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
