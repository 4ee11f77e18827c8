/*
 * Sets up notification posting for downloads. It wraps the context in NotificationManagerCompat
 * and, on Android 8.0 and later, registers a high-importance channel with the fixed id
 * "download_channel" and a user-visible name and description. The channel id passed to the
 * constructor is kept in channelId, apart from the registered channel's id, and the platform
 * allows the same id to be registered again.
 */
package com.norvabex.sspsdk.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;

/**
 * 通知栏管理
 */
public final class NotificationHelper {

    public final NotificationManagerCompat notificationCompat;
    public final Context context;
    public final String channelId;
    public final HashMap notifications = new HashMap<>();
    public int notificationId = 9527;

    public NotificationHelper(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        notificationCompat = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "download_channel",
                    "游戏或应用下载状态",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("显示游戏或应用下载进度和状态的消息");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }
}
