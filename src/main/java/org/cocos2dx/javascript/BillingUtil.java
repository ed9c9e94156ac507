/*
 * Connects the game's JavaScript to BillingManager for one-time in-app purchases. init must run
 * before any other call, because it sets the static BillingManager that the static methods use.
 * jsCallIapRefresh queries the product list, turns the answer into a JSON array and passes it back
 * to script code. jsCallPay starts a purchase, and jsCallPayCB reports a purchase result to script
 * code. Both script calls run on the GL thread.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.billing.BillingManager;
import org.cocos2dx.javascript.umeng.UMengGame;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingUtil {

    private static BillingUtil mBillingUtil = null;
    private static AppActivity mActivity = null;
    private static BillingManager mBillingManager= null;

    /**
     * 获取BillingUtil对象
     * @return mBillingUtil
     */
    public static BillingUtil getInstance() {
        // Creates the single instance lazily on first call.
        if (mBillingUtil == null) {
            mBillingUtil = new BillingUtil();
        }
        return mBillingUtil;
    }

    public void init(AppActivity activity){
        mActivity = activity;
        // The listener only logs purchase updates and setup. For consumption, a result of 0 is
        // recorded as a success event and any other value as a failure.
        mBillingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {

                Log.d("BrickBreaker","BillingUtil: init onPurchasesUpdated");
            }

            @Override
            public void onBillingClientSetupFinished() {
                Log.d("BrickBreaker","BillingUtil: init onBillingClientSetupFinished");

            }

            @Override
            public void onConsumeFinished(String token, int result) {
                Log.d("BrickBreaker","BillingUtil: init onConsumeFinished");
                if (result == 0) {
                    UMengGame.onCustomEvent("pay_consume_success", "consume success");
                } else {
                    UMengGame.onCustomEvent("pay_consume_fail", "consume fail");
                }
            }
        });
    }

    public static void jsCallIapRefresh(){
        Log.d("BrickBreaker","BillingUtil: jsCallIapRefresh");
        // Asks for the 13 product ids below as "inapp" items.
        List<String> skuList = new ArrayList<> ();
        skuList.add("bricks.golden.aim");
        skuList.add("bricks.remove.ads");
        skuList.add("bricks.100diamonds");
        skuList.add("bricks.200diamonds");
        skuList.add("bricks.300diamonds");
        skuList.add("bricks.550diamonds");
        skuList.add("bricks.1150diamonds");
        skuList.add("bricks.3600diamonds");
        skuList.add("bricks.6250diamonds");
        skuList.add("bricks.15000diamonds");
        skuList.add("bricks.pack1");
        skuList.add("bricks.pack2");
        skuList.add("bricks.one_time_gift");
        mBillingManager.querySkuDetailsAsync("inapp", skuList,
                new SkuDetailsResponseListener () {
                    @Override
                    public void onSkuDetailsResponse (BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        Log.d("BrickBreaker","BillingUtil: skuDetailsList len="+skuDetailsList.size());
                        final JSONArray jsonArray = new JSONArray();
                        // Each returned item becomes an object whose "id" comes from a() and whose
                        // "price" comes from c(). A JSONException is printed and the partly filled
                        // object is still added.
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            SkuDetails skuItemData = skuDetailsList.get(i);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", skuItemData.a());
                                jsonObject.put("price", skuItemData.c());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }

                        final String jsonString = jsonArray.toString();
                        Log.d("BrickBreaker","onSkuDetailsResponse jsonString= "+jsonString);

                        final Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                // The JSON text is embedded in single quotes as the argument of
                                // cc.vv.IapInit.nativeIapRefreshCB.
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeIapRefreshCB('"+ jsonString +"');");
                            }
                        };
                        Cocos2dxHelper.runOnGLThread(run);
                    }
        });
    }

    public static void jsCallPay(String name) {
        Log.d("BrickBreaker","BillingUtil: jsCallPay name="+name);
        // The name is passed to BillingManager as the product id, with type "inapp".
        mBillingManager.initiatePurchaseFlow(name, "inapp");
        UMengGame.onCustomEvent("pay_call_pay", "user call payment event");
    }

    public static void jsCallPayCB(final boolean result , final String name) {
        Log.d("BrickBreaker","BillingUtil: jsCallPayCB name="+name);
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // Builds a call to cc.vv.IapInit.nativeIapPayCB with the boolean result unquoted
                // and the name in single quotes.
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeIapPayCB("+ result +",'"+ name +"');");
            }
        };
        Cocos2dxHelper.runOnGLThread(run);
    }


}
