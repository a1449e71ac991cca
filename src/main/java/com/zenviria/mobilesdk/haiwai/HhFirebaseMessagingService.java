package com.zenviria.mobilesdk.haiwai;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.HashMap;

/**
 * Receives FCM messages. Data payloads are only logged, and notification payloads with a body are
 * shown as a system notification.
 */
public class HhFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "happyhour";

    /**
     * A message can carry both payload kinds, and each is handled on its own. A notification
     * without a body is not displayed.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && null != remoteMessage.getNotification().getBody()) {
            // 自动弹notification
            sendNotification(remoteMessage.getNotification());
        }

    }


    /**
     * Tokens that arrive before a user is logged in are not reported (see
     * sendRegistrationToServer).
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * 发送token到服务器
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Skips reporting while no uid is set, so the token is only tracked for a logged-in user.
        if (TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
            return;
        }
        HashMap hashMap = new HashMap<>();
        hashMap.put("fcm_token", token);
        HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "fcm_register_token",hashMap);
    }

    /**
     * 创建并显示通知
     *
     * @param notification FCM notification payload received.
     */
    private void sendNotification(RemoteMessage.Notification notification) {
        Log.dDebug("sendNotification" + notification.getIcon() + " ---" + notification.getImageUrl());
        // With an image URL, posting waits for Glide to deliver the bitmap. Otherwise the
        // notification is posted at once without a large icon.
        if (notification.getImageUrl() != null && !TextUtils.isEmpty(notification.getImageUrl().toString())) {
            loadImage(notification);
        } else {
            sendNotificationAfterLoadImage(notification, null);
        }
    }

    private void loadImage(final RemoteMessage.Notification notification) {
        // Loaded as a Bitmap so the result can be used as the notification's large icon. Messages
        // arrive on a worker thread and Glide starts loads on the main thread only; a failed load
        // posts the notification without the icon.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(HhFirebaseMessagingService.this).asBitmap().load(notification.getImageUrl()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        sendNotificationAfterLoadImage(notification, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        sendNotificationAfterLoadImage(notification, null);
                    }
                });
            }
        });
    }

    private void sendNotificationAfterLoadImage(RemoteMessage.Notification notification, Bitmap bitmap) {
        // A tap opens the app from its launcher activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId;
        // Uses the payload's channel when set, else a shared default channel.
        if (TextUtils.isEmpty(notification.getChannelId())) {
            channelId = "fcm_default_channel";
        } else {
            channelId = notification.getChannelId();
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int smallIcon = UtilCom.getIdByName("drawable", "hh_notification_small");
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(bitmap)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the message title, or after its id when the title is
            // empty. Re-creating an existing channel id keeps its importance.
            NotificationChannel channel = new NotificationChannel(channelId,
                    TextUtils.isEmpty(notification.getTitle()) ? channelId : notification.getTitle(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
