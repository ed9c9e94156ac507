/*
 * Unlike UMeng's agent, which records events for its analytics service, this stub only logs each
 * call, tag "UMeng": buy("gold", 3, 0.5) gives "buy [gold, 3, 0.5]", and init gives "init []".
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for UMeng's game analytics agent. There is no analytics service here: each call is
 * written to the log, tag "UMeng", as its name and its arguments.
 */
public class UMGameAgent {
    private static void log(String call, Object... args) {
        Log.i("UMeng", call + " " + Arrays.toString(args));
    }

    public static void init(Context context) {
        log("init");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void startLevel(String level) {
        log("startLevel", level);
    }

    public static void finishLevel(String level) {
        log("finishLevel", level);
    }

    public static void failLevel(String level) {
        log("failLevel", level);
    }

    public static void setTraceSleepTime(boolean enable) {
        log("setTraceSleepTime", enable);
    }

    public static void buy(String item, int amount, double price) {
        log("buy", item, amount, price);
    }

    public static void pay(double money, double coin, int source) {
        log("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        log("pay", money, item, number, price, source);
    }

    public static void exchange(double money, String currency, double coin, int source, String item) {
        log("exchange", money, currency, coin, source, item);
    }

    public static void use(String item, int amount, double price) {
        log("use", item, amount, price);
    }

    public static void bonus(double coin, int trigger) {
        log("bonus", coin, trigger);
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        log("bonus", item, amount, price, trigger);
    }

    public static void onProfileSignIn(String userId) {
        log("onProfileSignIn", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        log("onProfileSignIn", provider, userId);
    }

    public static void setPlayerLevel(int level) {
        log("setPlayerLevel", level);
    }
}
