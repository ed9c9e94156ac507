package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's helper. The main looper stands for the engine's GL thread.
 */
public class Cocos2dxHelper {
    /** Queues the runnable for the GL thread; it never runs on the caller's stack. */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
