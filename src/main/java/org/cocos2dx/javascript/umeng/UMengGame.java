/*
 * Static facade over the Umeng analytics and game SDKs. create stores a Context in the static
 * mContext and initialises the SDK, and the static event methods then report with that context.
 * create must run before any method that passes mContext, because it is the only place that sets
 * it. The string-taking wrappers parse numbers themselves before calling UMGameAgent.
 */
package org.cocos2dx.javascript.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class UMengGame {
    public static Context mContext;

    public void create(Context ctx){
        mContext = ctx;
        // Logging is switched off before UMConfigure.init, and UMGameAgent.init then runs with the
        // just-stored mContext.
        UMengGame.setLogEnabled(false);
        UMConfigure.init(ctx, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMengGame.init();
        UMConfigure.setProcessEvent(true);
    }
    public static void setLogEnabled( boolean flag) {
        UMConfigure.setLogEnabled(flag);
    }

    public static  String[] getTestDeviceInfo(Context context){
        // Holds two entries, device id then MAC; a null context or any exception leaves them null.
        String[] deviceInfo = new String[2];
        if(context != null){
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }catch(Exception e){

            }
        }
        return deviceInfo;
    }

    public static void init() {
        UMGameAgent.init(mContext);
    }

    public static void onResume() {
        UMGameAgent.onResume(mContext);
    }
    public static void onPause() {
        UMGameAgent.onPause(mContext);
    }

    public static void onCustomEventObject(String key, String value) {
        // The key serves as both event id and property name, e.g. ("level", "5") sends event level
        // with the property level set to "5".
        Map<String,Object> properties = new HashMap<String, Object>();
        properties.put(key, value);
        MobclickAgent.onEventObject(mContext,key,properties);
    }

    public static void onCustomEvent(String key, String value) {
        MobclickAgent.onEvent(mContext, key, value);
    }

    public static void startLevel(String id) {
        UMGameAgent.startLevel(id);
    }

    public static void finishLevel(String id) {
        UMGameAgent.finishLevel(id);
    }

    public static void failLevel(String id) {
        UMGameAgent.failLevel(id);
    }

    public static void setTraceSleepTime(boolean enable) {
        UMGameAgent.setTraceSleepTime(enable);
    }

    public static void buy(String item, String num, String price) {
        // Count and price arrive as strings and are parsed here, e.g. "3" and "1.99" become 3 and
        // 1.99; non-numeric text throws NumberFormatException.
        UMGameAgent.buy(item,Integer.valueOf(num),Double.valueOf(price));
    }

    public static void pay(double realMoney, double virtualCoin, int platform) {
        UMGameAgent.pay(realMoney,virtualCoin,platform);
    }

    public static void pay(double realMoney, String item, int num, double price, int platform) {
        UMGameAgent.pay(realMoney,item,num,price,platform);
    }

    public static void exchange(double realMoney, String currency ,
                                double virtualCoin , int platform , String item) {
        UMGameAgent.exchange(realMoney,currency,virtualCoin,platform,item);
    }

    public static void use(String item, String num, String price) {
        // Parsed the same way as buy, with the same exception on non-numeric text.
        UMGameAgent.use(item,Integer.valueOf(num),Double.valueOf(price));
    }

    public static void bonus(String virtualCoin, String trigger) {
        // Both strings are parsed and the trigger must be an integer, so a trigger of "1.5" throws
        // NumberFormatException.
        UMGameAgent.bonus(Double.valueOf(virtualCoin).doubleValue(),Integer.valueOf(trigger).intValue());
    }

    public static void bonus(String item, int num, double price, int trigger) {
        UMGameAgent.bonus(item,num,price,trigger);
    }

    public static void onProfileSignIn(String userId) {
        UMGameAgent.onProfileSignIn(userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        UMGameAgent.onProfileSignIn(provider,userId);
    }

    public static void setPlayerLevel(int grade) {
        UMGameAgent.setPlayerLevel(grade);
    }
}
