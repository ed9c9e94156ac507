/*
 * Starts the game screen. onCreate stores the activity for the static getContext, then builds the
 * splash image. It sets up UMengGame, BillingUtil, AdNative, LocalNotification and the reminder
 * alarm, and only then adds the splash on top. Resume and pause are passed on to UMengGame.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.cocos2dx.javascript.umeng.UMengGame;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared, so getContext gives null before the first create and the
     * most recently created activity after it.
     */
    private static AppActivity mActivity = null;

    public static Context getContext() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any helper runs, so a helper that calls getContext during setup already
        // sees this activity.
        mActivity = this;
        SplashImg splashImg = new SplashImg();
        splashImg.init(this);
        ImageView launchImage = splashImg.createLaunchImage();
        new UMengGame().create(this);
        BillingUtil.getInstance().init(this);
        new AdNative().init(this);
        LocalNotification.init();
        new AlarmService().startAlarm(this);
        // Added last, so the splash covers the whole screen above every other view until JS
        // removes it.
        addContentView(launchImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengGame.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengGame.onPause();
    }
}
