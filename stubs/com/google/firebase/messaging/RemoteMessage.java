// Stand-in for Firebase messaging (not served here): a received message with optional notification and data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    /**
     * This is built from a notification and a data map, while Firebase builds RemoteMessage from a
     * Bundle.
     */
    public RemoteMessage(Notification notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String sound;

        public Notification(String title, String body, String sound) {
            this.title = title;
            this.body = body;
            this.sound = sound;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }
    }
}
