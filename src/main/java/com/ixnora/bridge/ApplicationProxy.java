/*
 * Receives application lifecycle callbacks through IApplicationListener. On creation it starts
 * HhUtilCenter with the Application. Attaching the base context only logs a marker. The terminate,
 * low-memory and configuration-change callbacks have empty bodies.
 */
package com.ixnora.bridge;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenviria.mobilesdk.HhUtilCenter;
import com.cynevel.sdk.common.IApplicationListener;
import com.cynevel.sdk.utils.SGDebug;

public class ApplicationProxy implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {
        SGDebug.print_i("*********onProxyAttachBaseContext*********");
    }

    @Override
    public void onProxyCreate(Application application) {
        SGDebug.print_i("*********onProxyCreate*********");

        // Passes the Application to the HhUtilCenter singleton. This is the only call in the
        // callbacks shown that does more than log.
        HhUtilCenter.getInstance().onApplictionCreate(application);
    }


    /**
     * Finds the calling process's name by matching its pid against the running app processes. It
     * returns an empty string if no entry matches. If several entries match, the last one wins,
     * because the loop never stops early.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    public void onProxyTerminate(Application application) {

    }

    @Override
    public void onProxyLowMemory(Application application) {

    }

    @Override
    public void onProxyConfigurationChanged(Application application, Configuration configuration) {

    }
}
