package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for UMeng's analytics agent. There is no analytics service here: each event is written
 * to the log, tag "UMeng".
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("UMeng", "onEvent [" + eventId + ", " + label + "]");
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> properties) {
        Log.i("UMeng", "onEventObject [" + eventId + ", " + properties + "]");
    }
}
