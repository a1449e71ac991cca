/*
 * Sends a periodic heartbeat request for the logged-in user on a single background thread.
 * `ChannelSdk` starts it after login verification, stops it on logout or account switch, and calls
 * `destroy` when the activity is destroyed. Each beat takes `ChannelSdk`'s shared role-info
 * object, sets `s_account` to the mid and sends it through `LoginTask` with request type "6000".
 * Start and stop are synchronized and guarded by `isStarted`, so repeated calls do nothing.
 */
package com.ixnora.bridge;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.cynevel.sdk.game.channel.LoginTask;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HeartbeatManager {
    private static final long INITIAL_DELAY = 0;
    /**
     * Counted in minutes, because `scheduleHeartbeat` uses `TimeUnit.MINUTES`; with
     * `INITIAL_DELAY` 0 the first beat fires as soon as the heartbeat starts.
     */
    private static final long INTERVAL = 2; // 2分钟上报一次

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> heartbeatTaskFuture;
    private volatile boolean isStarted = false;
    private String mid ;
    private Context context;
    private String type = "6000"; // 心跳上报协议名称

    private HeartbeatManager() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public static HeartbeatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance the first time `getInstance` is called, and the JVM's
     * class initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final HeartbeatManager INSTANCE = new HeartbeatManager();
    }

    /**
     * 开始心跳上报
     */
    public synchronized void startHeartbeat(Activity activity,String UserId) {
        if (isStarted) {
            return;
        }

        // The application context is kept rather than the activity, so the scheduled task does not
        // hold on to the activity.
        this.context = activity.getApplicationContext();

        this.mid = UserId;
        isStarted = true;
        // Needed after `destroy`, which shuts the executor down; scheduling on a shut-down
        // executor throws `RejectedExecutionException`.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduleHeartbeat();
        SGDebug.d("Heartbeat started");
    }

    /**
     * 停止心跳上报
     */
    public synchronized void stopHeartbeat() {
        if (!isStarted) {
            return;
        }
        if (heartbeatTaskFuture != null && !heartbeatTaskFuture.isCancelled()) {
            // `cancel(false)` lets a beat that is already running finish; the executor stays alive
            // for the next start.
            heartbeatTaskFuture.cancel(false);
        }
        isStarted = false;
        SGDebug.d("Heartbeat stopped");
    }

    /**
     * 安排定时上报任务
     */
    private void scheduleHeartbeat() {
        // With a fixed rate, a beat that runs longer than the interval delays the next one rather
        // than overlapping it. An uncaught exception would stop all later runs, which is why
        // `performHeartbeat` catches everything.
        heartbeatTaskFuture = scheduler.scheduleAtFixedRate(
                this::performHeartbeat,
                INITIAL_DELAY,
                INTERVAL,
                TimeUnit.MINUTES
        );
    }

    /**
     * 执行心跳上报
     */
    private void performHeartbeat() {
        try {
          KJSONObject entryRoleInfo = ChannelSdk.getInstance().getCurrentRoleInfo();
          entryRoleInfo.put("s_account",mid);
            SGDebug.d( "心跳上报performHeartbeat ："+entryRoleInfo.toString());
            LoginTask.newInstance().doRequest(context, type, entryRoleInfo.toString(), new IJsonObjectHttpListener() {
                @Override
                public void onResponse(JSONObject response) {
                    SGDebug.d("HearbeatManager 轮询Response："+response.toString());
                    int code = response.optInt("code");
                    response.optString("codemsg");
                    // The response code only changes the log message; there is no retry or state
                    // change on failure.
                    if (code == 2000) {
                        SGDebug.d("心跳上报成功："+type);
                    } else {
                        SGDebug.d("心跳上报失败："+type);
                    }
                }
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    SGDebug.print_e("心跳请求失败："+volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            SGDebug.print_e("Heartbeat task error");
        }
    }
    /**
     * 释放资源
     */
    public synchronized void destroy() {
        stopHeartbeat();
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }

        context = null;
        mid = null;
    }
}
