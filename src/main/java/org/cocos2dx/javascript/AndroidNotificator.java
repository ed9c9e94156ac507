package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily reminder alarm ("NOTIFICATOR"): posts the reminder and sets the next alarm.
 */
public class AndroidNotificator extends BroadcastReceiver {
    private static final int NOTIFY_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotification.sendSubscribeMsg(context, NOTIFY_ID);
        new AlarmService().startAlarm(context);
    }
}
