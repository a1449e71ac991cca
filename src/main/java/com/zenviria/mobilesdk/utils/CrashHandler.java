/*
 * Installs itself as the default handler for uncaught exceptions and keeps the handler it
 * replaced. On a crash it writes the full stack trace with TwSPUtils.put, which commits
 * synchronously, so the text is stored before the process ends. It then calls the earlier handler,
 * so the usual crash handling still happens.
 */
package com.zenviria.mobilesdk.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught crash under TwSPUtils "TANWAN_CRASH_LOG" (sent at the
 * next start by API.initCrashLog), then hands the crash on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // This check stops a second init from storing this object as its own previous handler,
        // which would loop forever on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // Each crash overwrites the single trace kept under this key.
        TwSPUtils.put(context, "TANWAN_CRASH_LOG", trace.toString());
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
