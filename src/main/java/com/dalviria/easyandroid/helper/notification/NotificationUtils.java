/*
 * Creates notifications through a builder and hands out request codes from a counter kept in
 * preferences. show() makes sure the channel exists on Android 8 and later, then builds the
 * notification and posts it. Its id comes from the caller's string id, or else from the same
 * counter used for PendingIntent request codes.
 */
package com.dalviria.easyandroid.helper.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.PreferenceUtils;

/**
 * 通知：是否允许、PendingIntent 请求码、发送通知
 *
 * <pre>
 *   NotificationUtils.builder(context).setId(id).setTitle(title).setContent(content)
 *           .setContentIntent(pendingIntent).show();
 * </pre>
 */
public class NotificationUtils {

    /**
     * Used both when creating the channel and when building each notification, so the two must
     * match.
     */
    public static final String CHANNEL_ID = "push";

    /**
     * 系统设置中是否允许本应用发通知；packageName 为 null 或本应用包名（其他应用的设置读不到）
     */
    public static boolean isEnabled(Context context, String packageName) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 每次取一个新的请求码（保存在配置中，重启后也不重复）
     */
    public static synchronized int nextRequestCode(Context context) {
        // The counter starts at 0, so the first code is 1. If 5 is stored, this call returns 6 and
        // stores 6. Past Integer.MAX_VALUE, the +1 wraps to Integer.MIN_VALUE.
        int code = PreferenceUtils.getInt(context, "notification_request_code", 0) + 1;
        // synchronized serialises callers in this process, and apply() updates memory at once, so
        // the next call reads 6.
        PreferenceUtils.putInt(context, "notification_request_code", code);
        return code;
    }

    public static Builder builder(Context context) {
        // The builder keeps only the application context.
        return new Builder(context.getApplicationContext());
    }

    /**
     * Holds the values passed to its setters until show(). Every field can stay null.
     */
    public static class Builder {
        private final Context context;
        private String id;
        private Bitmap largeIcon;
        private CharSequence title;
        private CharSequence content;
        private PendingIntent contentIntent;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * 同一 id 的通知会替换前一条；没有 id 时每条都是新通知
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public void show() {
            // Channels exist only from Android 8. Creating a channel that already exists keeps its
            // importance and updates only its name, so this call is repeated on every show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Falls back to a system icon when the application declares no icon.
            int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            // The same string id always gives the same hashCode, so it replaces the earlier
            // notification. Without an id, a fresh counter value makes a new one.
            int notificationId = id == null ? nextRequestCode(context) : id.hashCode();
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        }
    }
}
