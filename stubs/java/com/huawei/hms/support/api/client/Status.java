// Stand-in for HMS's Status: starts the screen that resolves it (the stand-in pay or sign-in screen) for a result.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

public class Status {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        if (resolution != null) {
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
