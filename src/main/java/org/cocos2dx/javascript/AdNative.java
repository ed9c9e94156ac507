/*
 * Shows a single native ad in a hidden overlay view added to the game's activity, keeping every
 * piece of state in static fields. init must run first: it stores the context, adds the overlay
 * invisibly and starts the first load. loadData builds a new AdLoader on the UI thread and keeps
 * the loaded ad. showNativeBanner binds the kept ad to the template view, makes it visible and
 * starts the next load. removeNativeBanner hides the view again. The context must be a
 * Cocos2dxActivity, because loadData and showNativeBanner cast to it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import moc.skcirb.llaw.sllab.retoohs.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdNative {
    public static Context mContext;
    public static AdLoader adLoader;
    public static View mContentView;
    public static UnifiedNativeAd mUnifiedNativeAd;

    public void init(Context ctx) {
        AdNative.mContext = ctx;
        LayoutInflater inflater = LayoutInflater.from(AdNative.mContext);
        // Inflates the layout without a parent, then adds only the view with id activity_main on
        // top of the activity's existing content.
        View view = inflater.inflate(R.layout.activity_main, null);
        mContentView = view.findViewById(R.id.activity_main);
        ((Activity)AdNative.mContext).addContentView(mContentView, new WindowManager.LayoutParams());
        mContentView.setVisibility(View.INVISIBLE);
        loadData();
    }
    public static void initNative(){

    }

    public static void loadData() {
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 // Each call builds a new AdLoader and overwrites the static reference that the
                 // load callback checks.
                 adLoader= new AdLoader.Builder(AdNative.mContext, "ca-app-pub-0000000000000000/0000000000")
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // The ad is stored only once this loader reports it has finished
                                // loading. A result that arrives while it is still loading is just
                                // logged.
                                if (adLoader.isLoading()) {
                                    // The AdLoader is still loading ads.
                                    System.out.println("原生广告加载中");
                                }
                                else {
                                    // The AdLoader has finished loading ads.
                                    mUnifiedNativeAd=unifiedNativeAd;
                                }

                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();
                 adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public static void showNativeBanner(){
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until an ad has been loaded. After showing one, it requests a fresh
                // ad for the next call.
                if(mUnifiedNativeAd!=null){
                    mContentView.setVisibility(View.VISIBLE);
                    int mainBackgroundColor = mContext.getResources().getColor(R.color.gnt_white);
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                            .withMainBackgroundColor(new ColorDrawable(mainBackgroundColor))
                            .build();
                    TemplateView template = mContentView.findViewById(R.id.my_template);
                    template.setStyles(styles);
                    template.setNativeAd(mUnifiedNativeAd);
                    //调用广告拉取
                    loadData();
                }
            }
        });
    }

    public static void removeNativeBanner(){
        mContentView.setVisibility(View.INVISIBLE);
    }

}
