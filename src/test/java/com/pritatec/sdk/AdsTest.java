/*
 * Robolectric tests of the ad flow that GameActivity inherits. They cover which positions count as
 * enabled, how showAd answers Unity and tallies results, and the per-id counter. They also cover
 * delayed creation, clearing, closing and reloading banners, the insert shown after a long pause,
 * and the first back press. NetworkGameActivity replaces the two network calls so tests can see
 * every request that gets through and choose its answer. idleFor moves the main looper's clock
 * forward so that delayed posts run without real waiting.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.SeltaLix.SDK.GameActivity;
import com.SeltaLix.SDK.GameActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String BANNER = "position_ad_banner"; // banner,main_banner,1,2000
    private static final String VIDEO = "position_ad_video"; // video,reward_video,3

    /** The app with an ad network that answers every request with {@code answer}. */
    public static class NetworkGameActivity extends GameActivity {
        /**
         * Holds the ad ids that reached the network, in order, since the expected lists show that
         * the data argument is the id.
         */
        final List<String> requests = new ArrayList<>();
        /**
         * Set this before a request to pick the reply, which arrives synchronously inside the
         * request.
         */
        AdResult answer = AdResult.UNDEFINED;

        @Override
        protected void createAdInsert(String data, AdOption option, AdCallback callback) {
            requests.add(data);
            callback.result(answer);
        }

        @Override
        protected void createAdBanner(String data, AdOption option, AdCallback callback) {
            // Banners go through the same recording, so both kinds of ad land in requests.
            createAdInsert(data, option, callback);
        }
    }

    @After
    public void grantAll() {
        // REQUEST_PERMISSIONS is static, so without this reset to an empty array a test that lists
        // a permission would leak into later tests.
        ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[]{};
    }

    private static <T extends GameActivity> ActivityController<T> start(Class<T> activity) {
        return Robolectric.buildActivity(activity).create().start().resume().visible();
    }

    private static void idleFor(long millis) {
        // Advances the looper's clock and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void enabledOnlyWithAdData() {
        GameActivity activity = start(GameActivity.class).get();
        // AD_RESUME has a string resource and counts as enabled; a position without one does not.
        assertTrue(activity.unityIsEnabledAd(ImplBaseMainActivity.AD_RESUME));
        assertFalse(activity.unityIsEnabledAd("position_unknown"));
    }

    @Test
    public void showAdReachesUnityAndIsCounted() {
        GameActivity activity = start(GameActivity.class).get();
        activity.unityShowAd(ImplBaseMainActivity.AD_EXIT, "Ads", "OnAd");
        activity.unityShowAd("position_unknown", "Ads", "OnAd");
        // Robolectric grants no permission unless told to, so CAMERA counts as missing for the
        // third call.
        ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
        activity.unityShowAd(ImplBaseMainActivity.AD_EXIT, "Ads", "OnAd");
        // Each call gets one reply, position|flag, and the flag is 1 only for the call made while
        // CAMERA is listed. Of the two exit calls only one counts the id exit_insert, and that
        // position tallies one CREATE and one UNDEFINED.
        assertEquals(List.of("UnitySendMessage Ads.OnAd(position_ad_exit|0)",
                "UnitySendMessage Ads.OnAd(position_unknown|0)",
                "UnitySendMessage Ads.OnAd(position_ad_exit|1)"), GameActivityTest.logged("Unity"));
        assertEquals(1, activity.getAdIdCount("exit_insert"));
        assertEquals(1, activity.getAdCount(AdResult.CREATE, ImplBaseMainActivity.AD_EXIT));
        assertEquals(1, activity.getAdCount(AdResult.UNDEFINED, ImplBaseMainActivity.AD_EXIT));
        assertEquals(0, activity.getAdCount(AdResult.ERROR, ImplBaseMainActivity.AD_EXIT));
    }

    @Test
    public void counterLetsOnlyEveryThirdRequestThrough() {
        NetworkGameActivity activity = start(NetworkGameActivity.class).get();
        // The video counter is 3: counts 1 and 2 leave the remainder nonzero, so nothing is
        // requested until the third call.
        activity.createAd(VIDEO, null);
        activity.createAd(VIDEO, null);
        assertEquals(List.of(), activity.requests);
        activity.createAd(VIDEO, null);
        assertEquals(List.of("reward_video"), activity.requests);
        assertEquals(3, activity.getAdIdCount("reward_video"));
    }

    @Test
    public void delayedAdIsCreatedAfterTheDelay() {
        NetworkGameActivity activity = start(NetworkGameActivity.class).get();
        activity.unityShowAd(BANNER, "Ads", "OnAd");
        // The 2000 ms banner delay starts at showAd, so 1999 ms is one short and the next
        // millisecond sends the request.
        idleFor(1999);
        assertEquals(List.of(), activity.requests);
        idleFor(1);
        assertEquals(List.of("main_banner"), activity.requests);
    }

    @Test
    public void clearBannerEmptiesTheBannerView() {
        GameActivity activity = start(GameActivity.class).get();
        activity.getAdBannerView().addView(new View(activity));
        // Creating this position removes every child from the banner view at once, with no looper
        // idling.
        activity.createAd("position_ad_clear_banner", null);
        assertEquals(0, activity.getAdBannerView().getChildCount());
    }

    @Test
    public void resumeAdAfterALongPauseButNotAfterAClosedVideo() {
        ActivityController<NetworkGameActivity> controller = start(NetworkGameActivity.class);
        NetworkGameActivity activity = controller.get();
        // The first resume at start is not a return from a pause, so no insert is requested.
        assertEquals(List.of(), activity.requests);

        controller.pause();
        // A pause that lasts exactly the delay is not enough; it must be longer.
        idleFor(ImplBaseMainActivity.AD_INSERT_RESUME_DELAY);
        controller.resume();
        assertEquals(List.of(), activity.requests);

        controller.pause();
        // One millisecond longer than the delay, so this resume requests resume_insert.
        idleFor(ImplBaseMainActivity.AD_INSERT_RESUME_DELAY + 1);
        controller.resume();
        assertEquals(List.of("resume_insert"), activity.requests);

        controller.pause();
        idleFor(ImplBaseMainActivity.AD_INSERT_RESUME_DELAY + 1);
        activity.answer = AdResult.CLOSE;
        // Three requests let the counter pass one video through. Its CLOSE answer then keeps the
        // next resume from requesting an insert, despite the long pause.
        for (int i = 0; i < 3; i++) {
            activity.createAd(VIDEO, null);
        }
        controller.resume();
        assertEquals(List.of("resume_insert", "reward_video"), activity.requests);
    }

    @Test
    public void closedBannerIsRemovedAndFrozenUntilHome() {
        ActivityController<NetworkGameActivity> controller = start(NetworkGameActivity.class);
        NetworkGameActivity activity = controller.get();
        activity.getAdBannerView().addView(new View(activity));
        activity.answer = AdResult.CLOSE;
        activity.unityShowAd(BANNER, "Ads", "OnAd");
        idleFor(2000);
        // The CLOSE answer removes the banner view's child and sends Unity nothing.
        assertEquals(0, activity.getAdBannerView().getChildCount());
        assertEquals(List.of(), GameActivityTest.logged("Unity"));

        activity.unityShowAd(BANNER, "Ads", "OnAd");
        idleFor(ImplBaseMainActivity.AD_BANNER_TIME_CLOSE);
        // The second showAd reaches no network even after AD_BANNER_TIME_CLOSE, though Unity now
        // gets its reply.
        assertEquals(List.of("main_banner"), activity.requests);
        assertEquals(List.of("UnitySendMessage Ads.OnAd(position_ad_banner|0)"), GameActivityTest.logged("Unity"));

        // Home reaches the app only as a user-leave hint before pause; no key event is sent.
        controller.userLeaving().pause().stop().restart().start().resume();
        // After the home round trip the banner is requested again once its 2000 ms delay has
        // passed.
        activity.unityShowAd(BANNER, "Ads", "OnAd");
        idleFor(2000);
        assertEquals(List.of("main_banner", "main_banner"), activity.requests);
    }

    @Test
    public void openedBannerReloads() {
        NetworkGameActivity activity = start(NetworkGameActivity.class).get();
        activity.answer = AdResult.OPEN;
        activity.unityShowAd(BANNER, "Ads", "OnAd");
        idleFor(2000);
        assertEquals(List.of("main_banner"), activity.requests);
        // An OPEN answer alone schedules another request after AD_BANNER_TIME_RELOAD, with no
        // further showAd.
        idleFor(ImplBaseMainActivity.AD_BANNER_TIME_RELOAD);
        assertEquals(List.of("main_banner", "main_banner"), activity.requests);
    }

    @Test
    public void firstBackShowsTheExitToast() {
        GameActivity activity = start(GameActivity.class).get();
        // The first back press returns false and only shows this toast, which asks for a second
        // press to leave the game.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再次点击退出游戏", ShadowToast.getTextOfLatestToast());
    }
}
