// Stand-in for the Google Mobile Ads LoadAdError.
package com.google.android.gms.ads;

public final class LoadAdError {
    /**
     * Unlike the library, no getCode() reads this back.
     */
    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
