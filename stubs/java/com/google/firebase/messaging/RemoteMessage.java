// Stand-in for Firebase's RemoteMessage: a data payload and an optional notification payload.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * The library builds a message from a Bundle, while this stub takes the data map and
     * notification directly and keeps null data as an empty map.
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;
        private final String icon;
        private final Uri imageUrl;
        private final String channelId;

        public Notification(String title, String body, String icon, Uri imageUrl, String channelId) {
            this.title = title;
            this.body = body;
            this.icon = icon;
            this.imageUrl = imageUrl;
            this.channelId = channelId;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
