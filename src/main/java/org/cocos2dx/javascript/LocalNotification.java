/*
 * Posts a local notification with a randomly chosen message that opens NotifivationReceiver when
 * tapped. On API 26 and above, init must run before sendSubscribeMsg, because the notification is
 * built for the "push" channel that init creates.
 */
package org.cocos2dx.javascript;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

import moc.skcirb.llaw.sllab.retoohs.R;

public class LocalNotification {

    /**
     * The channel id used both to create the channel and to build notifications on API 26+.
     */
    private static String mChannelId = "push";
    private static String mChannelName = "push msg";

    public static void init() {
        if (Build.VERSION.SDK_INT >= 26) {
            LocalNotification.createNotificationChannel(LocalNotification.mChannelId, LocalNotification.mChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    @TargetApi(26)
    private static void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        // Gets the notification service from the context that AppActivity.getContext() returns.
        NotificationManager notificationManager = (NotificationManager) AppActivity.getContext().getSystemService(AppActivity.getContext().NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    public static void sendSubscribeMsg(Context ctx, int notfyID) {
        // nextInt(9) yields 0 to 8: 0–2 pick text1, 3–6 pick text2, and 7–8 pick text3, so the
        // odds are 3, 4 and 2 out of 9.
        int idx = new Random().nextInt(9);
        String text = null;
        if (idx < 3) {
            text = ctx.getString(R.string.app_push_text1);
        } else if (idx <= 6) {
            text = ctx.getString(R.string.app_push_text2);
        } else {
            text = ctx.getString(R.string.app_push_text3);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, LocalNotification.mChannelId);

            Intent _intent = new Intent(ctx, NotifivationReceiver.class);
            _intent.setAction("NOTIFRECEIVE");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification, updating its extras.
            PendingIntent pintent = PendingIntent.getBroadcast(ctx, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = builder
                    .setContentTitle(ctx.getString(R.string.app_name)) //设置通知栏标题
                    .setContentText(text) //设置通知栏显示内容
                    .setWhen(System.currentTimeMillis()) //设置通知时间
                    .setSmallIcon(R.mipmap.icon) //设置小图标
                    .setContentIntent(pintent)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.icon))
                    .setAutoCancel(true)
                    .build() //创建通知
                    ;
            //开启通知栏
            manager.notify(notfyID, notification);
        }else {
            // Before API 26 the builder has no channel, and the notification is built without
            // auto-cancel.
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            Intent _intent = new Intent(ctx, NotifivationReceiver.class);
            _intent.setAction("NOTIFRECEIVE");
            PendingIntent pintent = PendingIntent.getBroadcast(ctx, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = builder
                    .setContentTitle(ctx.getString(R.string.app_name)) //设置通知栏标题
                    .setContentText(text) //设置通知栏显示内容
                    .setWhen(System.currentTimeMillis()) //设置通知时间
                    .setSmallIcon(R.mipmap.icon) //设置小图标
                    .setContentIntent(pintent)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.icon)) //设置大图标
                    .build() //创建通知
                    ;
            //开启通知栏
            manager.notify(notfyID, notification);
        }

    }
}
