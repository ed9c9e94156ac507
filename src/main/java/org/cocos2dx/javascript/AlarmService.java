/*
 * Schedules one wake-up alarm that broadcasts the NOTIFICATOR action to AndroidNotificator at the
 * next 12:00, at 18:00, or at 12:00 on the following day. startAlarm turns the offset from
 * getOffTimeMs into an absolute wall-clock time.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmService {

    //设置一个闹钟
    public void startAlarm(Context ctx) {
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        long offTimeMs = getOffTimeMs();

        long nowTime = System.currentTimeMillis();

        Intent i = new Intent(ctx, AndroidNotificator.class);
        i.setAction("NOTIFICATOR");
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, i, 0);

        // Picks the exact alarm call the platform level offers, with setExactAndAllowWhileIdle
        // from M on so the alarm can fire while the device idles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            manager.set(AlarmManager.RTC_WAKEUP, nowTime + offTimeMs, pi);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            manager.setExact(AlarmManager.RTC_WAKEUP, nowTime + offTimeMs, pi);
        } else {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nowTime + offTimeMs, pi);
        }
    }

    public long getOffTimeMs() {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        SimpleDateFormat formatM = new SimpleDateFormat("mm");
        SimpleDateFormat formatS = new SimpleDateFormat("ss");
        Date date = new Date(System.currentTimeMillis());
        int curHour = Integer.valueOf(format.format(date));
        int curM = Integer.valueOf(formatM.format(date));
        int curS = Integer.valueOf(formatS.format(date));
        long offSeconds = 0;
        System.out.println("current time is ："+curHour+":"+curM+":"+curS);
        // Before noon it targets 12:00 today, before 18:00 it targets 18:00, and later it targets
        // 12:00 tomorrow (hour 36). Examples: 10:30:15 gives 7200 - 1800 - 15 = 5385 s, and
        // 20:00:00 gives 16 × 3600 = 57600 s.
        if (curHour<12) {
            offSeconds = (12-curHour)*60*60-curM*60 - curS;
        } else if (curHour<18) {
            offSeconds = (18-curHour)*60*60-curM*60 - curS;
        } else {
            offSeconds = (36-curHour)*60*60-curM*60 - curS;
        }
        //算出下次离当前时间的分秒数
        System.out.println("time off is "+offSeconds);
        return offSeconds * 1000;
    }
}
