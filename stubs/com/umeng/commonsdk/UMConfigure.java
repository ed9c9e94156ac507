package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for UMeng's SDK set-up. There is no analytics service here: each call is written to
 * the log, tag "UMeng".
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMeng", "UMConfigure.init [" + deviceType + "]");
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMeng", "UMConfigure.setLogEnabled [" + enabled + "]");
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i("UMeng", "UMConfigure.setProcessEvent [" + enabled + "]");
    }
}
