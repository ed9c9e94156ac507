/*
 * Builds a stretched splash ImageView for an AppActivity and later hides it through a static
 * Handler. init must run before the other methods, because it supplies both the activity and the
 * handler. mWelcome is static so that the static removeLaunchImage can reach the most recently
 * created image.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import moc.skcirb.llaw.sllab.retoohs.R;

public class SplashImg {
    private AppActivity mActivity = null ;
    private static ImageView mWelcome;

    public SplashImg(){}
    public void init(AppActivity activity) {
        mActivity = activity;
        mUIHandler = new Handler();
    }
    public ImageView createLaunchImage() {
        mWelcome  = new ImageView(mActivity);
        mWelcome.setImageResource(R.drawable.splash_background);
        mWelcome.setScaleType(ImageView.ScaleType.FIT_XY);
        mWelcome.setContentDescription(mActivity.getString(R.string.splash_desc));
        return mWelcome;
    }
    protected static Handler mUIHandler;
    public static void removeLaunchImage() {
        // Hiding is posted to the handler rather than done in place; a Handler built with no
        // arguments, as in init, runs its work on the thread that called init.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mWelcome != null)
                    mWelcome.setVisibility(View.GONE);
            }
        });
    }
}
