/*
 * Posts single-line notifications under one fixed id per instance, so each post replaces the
 * previous one from that instance. The constructor caches the NotificationManager and, on Android
 * 8.0 and above, registers the base channel. notify_normal_singline then asks channelFor for a
 * channel that matches the sound and vibration switches and builds the notification with
 * NotificationCompat. On older versions the defaults flags control sound, vibration and lights
 * instead.
 */
package com.bellator.order.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 通知栏工具类
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "order_notify";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context mContext;
    private final int notifyId;
    private final NotificationManager mManager;

    /**
     * @param notifyId 通知id,相同id的通知会被替换
     */
    public NotifyUtil(Context context, int notifyId) {
        this.mContext = context;
        this.notifyId = notifyId;
        this.mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel that already exists does no harm, so
        // every new instance can register it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            mManager.createNotificationChannel(channel);
        }
    }

    /**
     * 单行普通通知,点击后自动消失
     *
     * @param sound   是否响铃
     * @param vibrate 是否振动
     * @param lights  是否闪灯
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker,
                                       String title, String content, boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelFor(sound, vibrate))
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // The defaults are bit flags combined with OR, for example sound and lights gives
        // DEFAULT_SOUND | DEFAULT_LIGHTS. On 8.0 and above the channel's own settings take
        // precedence over these flags.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        mManager.notify(notifyId, builder.build());
    }

    /**
     * Android 8.0及以上由渠道决定响铃和振动,按开关选择对应渠道
     */
    private String channelFor(boolean sound, boolean vibrate) {
        // Below 8.0 the channel id is ignored. When both switches are on, the base channel is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (sound && vibrate)) {
            return CHANNEL_ID;
        }
        // Each switch combination gets its own id: sound off and vibrate on gives _vibrate, sound
        // on and vibrate off gives _sound, and both off gives _silent. This is needed because a
        // channel's sound and vibration cannot change once it has been created.
        String id = CHANNEL_ID + (sound ? "_sound" : (vibrate ? "_vibrate" : "_silent"));
        NotificationChannel channel = new NotificationChannel(id, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        if (!sound) {
            // A null sound makes the channel silent. Without it, an IMPORTANCE_HIGH channel would
            // play the default sound.
            channel.setSound(null, null);
        }
        channel.enableVibration(vibrate);
        mManager.createNotificationChannel(channel);
        return id;
    }
}
