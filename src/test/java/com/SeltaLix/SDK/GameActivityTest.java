/*
 * Robolectric tests that bring GameActivity through create, start, resume and visible before each
 * test. They then check what the whole chain does outwardly: Instance and the Unity view, Umeng's
 * stored pause time, messages sent to Unity, and MiliLog lines read back from Robolectric's log.
 * They also check toasts and the vibrator. logged is public and static so that AdsTest can reuse
 * it.
 */
package com.SeltaLix.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        activity = controller.get();
    }

    /** What the log says under a tag, in order. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Robolectric resets ShadowLog between tests, so each test sees only the lines its own
        // activity wrote.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startSetsInstanceAndShowsTheUnityPlayer() {
        // The inherited onCreate creates the Unity player view, which records the activity and
        // becomes the first child of the content view.
        assertSame(activity, GameActivity.Instance);
        assertSame(activity, UnityPlayer.currentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    /**
     * Umeng keeps the time of the last pause in its own preferences and clears it on resume, on
     * its worker thread.
     */
    @Test
    public void pauseAndResumeReachUmeng() throws InterruptedException {
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        controller.pause();
        assertTrue(waitFor(() -> umeng.getLong("a_end_time", 0) > 0));
        controller.resume();
        assertTrue(waitFor(() -> umeng.getLong("a_end_time", 0) == 0));
    }

    /**
     * Umeng writes on its own thread, so the test polls instead of asserting at once.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns without
        // sleeping. After 100 sleeps of 50 ms, about 5 seconds, the final check decides.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void loginChangeAccountAndExitReachUnity() {
        // The arguments are empty, yet each call sends a fixed event name (Login, ChangeAccount,
        // Exit) to NativeConnect.InvokeEvent, as the expected log shows.
        UnityConnect.callSDKLogin("");
        UnityConnect.callSDKChangeAccount("");
        UnityConnect.callSDKExit("");
        assertEquals(List.of("UnitySendMessage NativeConnect.InvokeEvent(Login)",
                "UnitySendMessage NativeConnect.InvokeEvent(ChangeAccount)",
                "UnitySendMessage NativeConnect.InvokeEvent(Exit)"), logged("Unity"));
    }

    @Test
    public void postEventLogsTheEventWithItsParam() {
        // The argument splits on '#' into event key, param key and param value, so this gives key
        // level_end and map {stage=3}.
        UnityConnect.postEvent("level_end#stage#3");
        assertTrue(logged("MiliLog").contains("logEvent-key:level_end,map:{stage=3}"));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void postEventWithTwoFieldsThrows() {
        // With only two fields there is no param value to read, and the call throws
        // ArrayIndexOutOfBoundsException.
        UnityConnect.postEvent("level_end#stage");
    }

    @Test
    public void logEventLogsTheValue() {
        activity.logEvent("shop", "open");
        // A plain string value is logged in the string: form, unlike postEvent's map: form.
        assertTrue(logged("MiliLog").contains("logEvent-key:shop,string:open"));
    }

    @Test
    public void showToastShowsTheText() {
        UnityConnect.showToast("saved");
        // Runs whatever is queued on the main looper, so a toast shown through a post is also
        // there to read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateThenCloseVibrate() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // The argument is a duration in milliseconds written as text, so "200" gives a 200 ms
        // vibration.
        UnityConnect.vibrate("200");
        assertTrue(vibrator.isVibrating());
        assertEquals(200, vibrator.getMilliseconds());
        UnityConnect.closeVibrate("");
        assertFalse(vibrator.isVibrating());
    }

    @Test(expected = NumberFormatException.class)
    public void vibrateWithANonNumericTimeThrows() {
        // The duration is parsed as a number, so text such as "long" throws NumberFormatException.
        UnityConnect.vibrate("long");
    }
}
