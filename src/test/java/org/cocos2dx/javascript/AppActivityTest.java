/*
 * Robolectric tests that run AppActivity through its lifecycle. They check the splash image, the
 * native ad banner, the reminder alarm and its notification, the UMengGame calls and the
 * device-info helper. Results are read through shadows of the platform services and through log
 * messages, and several tests rely on static fields that outlive a single test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import moc.skcirb.llaw.sllab.retoohs.R;

import org.cocos2dx.javascript.umeng.UMengGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Creates, starts and resumes the activity, then idles the main looper so work posted during
     * startup runs before the assertions.
     */
    static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the messages logged under a tag, in order. The tests use it to see the calls logged
     * under the UMeng tag.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startShowsTheSplashAndSetsUpTheServices() {
        AppActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is taken as the last child of the content frame, since onCreate adds it after
        // every other view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("push"));
        // Exactly one exact alarm is expected, and its PendingIntent must target
        // AndroidNotificator.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarms.get(0).getWindowLengthMs());
        assertEquals(AndroidNotificator.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        // The ad layer starts hidden until a banner is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_main).getVisibility());
        assertTrue(logs("UMeng").contains("init []"));
    }

    @Test
    public void removeLaunchImageHidesTheSplash() {
        AppActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The looper is idled so that any work this call posts to the main thread runs before the
        // check for GONE.
        SplashImg.removeLaunchImage();
        idle();
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
    }

    @Test
    public void nativeBannerShowsTheLoadedAdOnWhiteAndRequestsTheNext() {
        AppActivity activity = start();
        View layer = activity.findViewById(R.id.activity_main);
        TemplateView template = activity.findViewById(R.id.my_template);
        // Startup must already have loaded an ad into the static field.
        Object firstAd = AdNative.mUnifiedNativeAd;
        assertNotNull(firstAd);

        AdNative.showNativeBanner();
        idle();
        assertEquals(View.VISIBLE, layer.getVisibility());
        // The shown ad becomes the template's tag, on a white background.
        assertSame(firstAd, template.getTag());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) template.getBackground()).getColor());
        // Showing uses up the loaded ad, so afterwards the field must hold a different one.
        assertNotSame(firstAd, AdNative.mUnifiedNativeAd);

        AdNative.removeNativeBanner();
        assertEquals(View.INVISIBLE, layer.getVisibility());
    }

    @Test
    public void nativeBannerBeforeAnyAdStaysHidden() {
        // The field is static and keeps its value from earlier tests, so it is cleared first. With
        // no ad, showNativeBanner must leave the layer invisible.
        AdNative.mUnifiedNativeAd = null;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        AdNative.showNativeBanner();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_main).getVisibility());
    }

    @Test
    public void reminderAlarmPostsTheNotificationAndArmsTheNextAlarm() throws Exception {
        AppActivity activity = start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Sends the alarm's PendingIntent by hand, which reaches AndroidNotificator.onReceive.
        alarms.getNextScheduledAlarm().operation.send();
        idle();

        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // The text may be any one of the three reminder strings.
        assertTrue(Arrays.asList(activity.getString(R.string.app_push_text1), activity.getString(R.string.app_push_text2),
                activity.getString(R.string.app_push_text3)).contains(notification.extras.getString(Notification.EXTRA_TEXT)));
        // onReceive calls startAlarm again, so a next alarm must be scheduled.
        assertNotNull(alarms.peekNextScheduledAlarm());

        // Sending the content intent must start AppActivity with FLAG_ACTIVITY_NEW_TASK.
        notification.contentIntent.send();
        idle();
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void analyticsGetsConvertedValuesAndTheLifecycle() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        // All arguments are passed as strings. The logs expect bonus's first value as 10.0 and
        // buy's values unchanged. onCustomEventObject wraps its value in a map keyed by the event
        // name.
        UMengGame.buy("gem", "2", "1.5");
        UMengGame.bonus("10", "3");
        UMengGame.onCustomEventObject("level_end", "12");
        controller.pause();
        List<String> events = logs("UMeng");
        assertTrue(events.contains("buy [gem, 2, 1.5]"));
        assertTrue(events.contains("bonus [10.0, 3]"));
        assertTrue(events.contains("onEventObject [level_end, {level_end=12}]"));
        assertTrue(events.contains("onResume []"));
        // controller.pause forwards onPause, so it must be the last UMeng call.
        assertEquals("onPause []", events.get(events.size() - 1));
    }

    @Test
    public void testDeviceInfoGivesDeviceIdAndMac() {
        Context context = RuntimeEnvironment.getApplication();
        // ANDROID_ID and the Wi-Fi MAC are set through shadows, so the helper reads known values.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);

        assertArrayEquals(new String[] {"device-1", "02:11:22:33:44:55"}, UMengGame.getTestDeviceInfo(context));
        // A null context gives two nulls rather than throwing.
        assertArrayEquals(new String[] {null, null}, UMengGame.getTestDeviceInfo(null));
    }
}
