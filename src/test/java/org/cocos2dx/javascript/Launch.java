/*
 * Starts AppActivity under Robolectric and prints what the screen shows. It then runs each
 * ";"-separated call from the "calls" property through reflection, printing the screen again after
 * each one. Every call is looked up by class, method name and argument count. Its words are
 * converted to the parameter types, the method is invoked, and the main looper is drained so that
 * posted work finishes before the snapshot.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays the Android host and this class the engine's JS bridge. It starts
 * AppActivity, then makes each call of -Dcalls ("Class.method arg ...; ...") as JS would. Left out
 * of the normal test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private AppActivity activity;

    @Test
    public void start() throws Exception {
        // Sends the app's Log output to stdout, so it interleaves with the screen lines.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        // Runs tasks posted during create and resume before the first snapshot.
        shadowOf(Looper.getMainLooper()).idle();
        showScreen();
        // An unset property gives one empty string, and a trailing ";" gives an empty one; both
        // are skipped, so only the start is shown.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // For example, "BillingUtil.jsCallPay bricks.pack1" gives the name
            // "BillingUtil.jsCallPay" and the args ["bricks.pack1"].
            String[] words = call.trim().split("\\s+");
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            Method method = find(words[0], args.length);
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(args[i], types[i]);
            }
            System.out.println("> " + call.trim());
            // The receiver is null because only static methods are found.
            method.invoke(null, values);
            shadowOf(Looper.getMainLooper()).idle();
            showScreen();
        }
    }

    /** The public static method of org.cocos2dx.javascript(.umeng) named Class.method. */
    private static Method find(String name, int argCount) throws ClassNotFoundException {
        int dot = name.lastIndexOf('.');
        Class<?> cls;
        try {
            // "Foo.bar" gives dot 3, class Foo and method bar. A name without a dot leaves the
            // class part empty, so both lookups throw ClassNotFoundException.
            cls = Class.forName("org.cocos2dx.javascript." + name.substring(0, Math.max(dot, 0)));
        } catch (ClassNotFoundException ex) {
            cls = Class.forName("org.cocos2dx.javascript.umeng." + name.substring(0, Math.max(dot, 0)));
        }
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("no public static method " + name + " with " + argCount + " arguments");
    }

    private static Object convert(String arg, Class<?> type) {
        // Other parameter types, String among them, get the raw word. Bad numbers throw
        // NumberFormatException, and any boolean word other than "true" in any case gives false.
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == double.class) {
            return Double.parseDouble(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }

    /** What the screen shows, and the next alarm, as the host sees them. */
    private void showScreen() {
        StringBuilder screen = new StringBuilder("screen:");
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            screen.append(' ').append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                screen.append('#').append(activity.getResources().getResourceEntryName(view.getId()));
            }
            // INVISIBLE and GONE both print as hidden.
            screen.append(view.getVisibility() == View.VISIBLE ? " shown," : " hidden,");
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Only the earliest scheduled alarm is shown.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        screen.append(" next alarm: ").append(alarm == null ? "none" : new Date(alarm.getTriggerAtMs()));
        System.out.println(screen);
    }
}
