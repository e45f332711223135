/*
 * Turns a position name into an ad request. AdOption supplies type, id, data, delay and counter
 * settings. createAd checks runtime permissions and applies the option's delay, then doCreateAd
 * records counts and dispatches by type to the protected createAd* hooks, which by default answer
 * UNDEFINED. Every result passes through a counting callback that feeds getAdCount, while
 * getAdIdCount tallies requests per ad id. Banners reschedule themselves through at most one
 * pending CachedAdBannerWorker posted on the decor view. Dedicated positions trigger an ad on
 * resume after a long pause and on the back key.
 */
package com.pritatec.sdk;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImplBaseMainActivity extends OriginMainActivity {

    /**
     * Resolved by name at runtime in getAdBannerView. If the app has no layout with this name, the
     * bundled mili_layout_banner_root is inflated instead.
     */
    public static String LAYOUT_BANNER_ROOT = "mili_layout_banner_root";
    /**
     * Checked before every ad. If Utils.GetRequestPermissions returns any name from this list,
     * createAd reports ERROR and shows nothing.
     */
    public static String[] REQUEST_PERMISSIONS = new String[]{};

    /**
     * Compared with AdOption.getAdType() in doCreateAd. The exit and two clear types run commands
     * instead of loading an ad.
     */
    public static final String TYPE_SDK_EXIT = "exit";
    public static final String TYPE_AD_CLEAR_INSERT = "c_insert";
    public static final String TYPE_AD_CLEAR_BANNER = "c_banner";
    public static final String TYPE_AD_BANNER = "banner";
    public static final String TYPE_AD_INSERT = "insert";
    public static final String TYPE_AD_VIDEO = "video";
    public static final String TYPE_AD_SPLASH = "splash";
    public static final String TYPE_AD_NATIVE_BANNER = "n_banner";
    public static final String TYPE_AD_NATIVE_INSERT = "n_insert";

    /**
     * All values are milliseconds: the minimum pause before a resume ad, the spacing between exit
     * ads, and the banner reload delays after OPEN, ERROR and CLOSE.
     */
    public static int AD_INSERT_RESUME_DELAY = 10000;
    public static long AD_INSERT_EXIT_DELAY = 10000;
    public static int AD_BANNER_TIME_RELOAD = 30000;
    public static int AD_BANNER_TIME_ERROR = 10000;
    public static int AD_BANNER_TIME_CLOSE = 60000;

    public static final String AD_RESUME = "position_ad_resume";
    public static final String AD_EXIT = "position_ad_exit";

    /**
     * Long.MAX_VALUE means no pause has been recorded. currentTimeMillis minus it is a large
     * negative number, so onResume shows no ad.
     */
    private long pauseTime = Long.MAX_VALUE;

    /**
     * The resume and exit ads need no follow-up, so their results are only counted by doCreateAd's
     * wrapper.
     */
    private AdCallback mResumeAdCallback = new AdCallback() {
        @Override
        public void result(AdResult result) {
        }
    };
    private AdCallback mExitAdCallback = new AdCallback() {
        @Override
        public void result(AdResult result) {
        }
    };

    /**
     * The single pending banner reload. destroyAdBannerWorker removes it from the decor view's
     * queue before it is replaced.
     */
    private CachedAdBannerWorker mAdBannerWorker;

    /**
     * The deadline until which the back key is allowed through without another exit ad.
     */
    private long validExitTime = 0;
    private ViewGroup adBannerView = null;
    /**
     * mAdIdCounter counts requests per ad id. mAdCounterMap maps each AdResult to per-position
     * counts.
     */
    private Map<String, Integer> mAdIdCounter = new HashMap<>();
    private Map<AdResult, Map<String, Integer>> mAdCounterMap = new HashMap<>();

    @Override
    protected void onPause() {
        MiliLog.d("game-onPause");
        super.onPause();
        // Paired with onResume. The timestamp is taken after super.onPause.
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        MiliLog.d("game-onResume");
        super.onResume();
        if (isAdEnabled(AD_RESUME)) {
            // If the pause began at 1000 and resume comes at 12000, 11000 exceeds 10000 and the ad
            // is requested. A resume at 9000 shows none.
            if (System.currentTimeMillis() - pauseTime > AD_INSERT_RESUME_DELAY) {
                createAd(AD_RESUME, mResumeAdCallback);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an exit ad is being shown, super.onKeyUp is skipped, so the superclass back
            // handling does not run.
            if (!isExitAvailabled()) {
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With an exit ad enabled, a press at t=0 requests the ad, sets validExitTime to 10000 and
     * returns false. A press at 5000 returns true, and a press at 15000 shows the ad again.
     * Without an exit ad it always returns true.
     */
    protected boolean isExitAvailabled() {
        long now = System.currentTimeMillis();
        if (isAdEnabled(AD_EXIT) && now > validExitTime) {
            validExitTime = now + AD_INSERT_EXIT_DELAY;
            createAd(AD_EXIT, mExitAdCallback);
            return false;
        }
        return true;
    }

    protected void destroyAdInsert() {
    }

    protected void destroyAdBanner() {
        // The pending reload is cancelled first, so a queued worker cannot refill the cleared
        // banner root.
        destroyAdBannerWorker();
        getAdBannerView().removeAllViews();
    }

    protected ViewGroup getAdBannerView() {
        // The banner layout is inflated once into the content view and cached. Later calls reuse
        // that ViewGroup.
        if (adBannerView == null) {
            ViewGroup rootFrameLayout = getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater factory = LayoutInflater.from(this);
            // getIdentifier returns 0 for an unknown name, which selects the bundled layout.
            // Either layout must contain a view with id mili_banner_root.
            int resId = getResources().getIdentifier(LAYOUT_BANNER_ROOT, "layout", getPackageName());
            factory.inflate(resId > 0 ? resId : R.layout.mili_layout_banner_root, rootFrameLayout);
            adBannerView = findViewById(R.id.mili_banner_root);
        }
        return adBannerView;
    }

    /**
     * The default hooks answer UNDEFINED synchronously. Video and native insert delegate to
     * createAdInsert, and native banner to createAdBanner, so overriding the base hook covers its
     * variants unless they are overridden too.
     */
    protected void createAdInsert(String data, AdOption option, AdCallback callback) {
        callback.result(AdResult.UNDEFINED);
    }

    protected void createAdVideo(String data, AdOption option, AdCallback callback) {
        createAdInsert(data, option, callback);
    }

    protected void createAdBanner(String data, AdOption option, AdCallback callback) {
        callback.result(AdResult.UNDEFINED);
    }

    protected void createAdNativeBanner(String data, AdOption option, AdCallback callback) {
        createAdBanner(data, option, callback);
    }

    protected void createAdNativeInsert(String data, AdOption option, AdCallback callback) {
        createAdInsert(data, option, callback);
    }

    protected void sdkExit(AdCallback callback) {
        // The default exit reports UNDEFINED at once, which BaseMainActivity.onExit treats as
        // permission to exit.
        callback.result(AdResult.UNDEFINED);
    }

    public void createAdOnUiThread(final String position, final AdCallback callback) {
        // createAd works with the decor view and banner views, so calls from other threads are
        // funnelled through here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAd(position, callback);
            }
        });
    }

    private void destroyAdBannerWorker() {
        if (mAdBannerWorker != null) {
            // removeCallbacks drops the worker if it is still queued. Clearing the field lets the
            // next banner schedule a fresh one.
            getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
            mAdBannerWorker = null;
        }
    }

    protected void doCreateAd(final AdOption option, final AdCallback callback) {
        // Any exception, for example from AdOption or a hook, is caught and sent once as ERROR to
        // the original callback, bypassing the counters.
        try {
            final String position = option.getPosition();
            String type = option.getAdType();
            String data = option.getAdId();
            MiliLog.d(String.format("createAd posotion:%s type:%s data:%s", position, type, option.getAdData()));

            // Wraps the caller's callback. Each result increments mAdCounterMap[result][position]
            // before forwarding, and a null caller callback is allowed.
            final AdCallback counterCallback = new AdCallback() {
                @Override
                public void result(AdResult result) {
                    if (!mAdCounterMap.containsKey(result)) {
                        mAdCounterMap.put(result, new HashMap<String, Integer>());
                    }
                    Map<String, Integer> map = mAdCounterMap.get(result);
                    int count = 0;
                    if (map.containsKey(position)) {
                        count = map.get(position);
                    }
                    // Two CREATE results for position "p" leave mAdCounterMap holding CREATE ->
                    // {p: 2}.
                    map.put(position, ++count);
                    if (callback != null) {
                        callback.result(result);
                    }
                }
            };
            int count = 0;
            if (mAdIdCounter.containsKey(data)) {
                count = mAdIdCounter.get(data);
            }
            // The id is counted before the counter check, so getAdIdCount also includes requests
            // that option.isCounterEnabled then rejects.
            mAdIdCounter.put(data, ++count);
            // Every request that gets this far records CREATE first, so getAdCount(CREATE,
            // position) counts attempts.
            counterCallback.result(AdResult.CREATE);
            if (!option.isCounterEnabled()) {
                MiliLog.d("counterEnabled:" + option.getAdCounter());
                // A disabled counter ends the request with UNDEFINED right after CREATE, and no
                // hook is called.
                counterCallback.result(AdResult.UNDEFINED);
                return;
            }
            if (TYPE_AD_CLEAR_BANNER.equals(type)) {
                destroyAdBanner();
                counterCallback.result(AdResult.UNDEFINED);
            } else if (TYPE_AD_CLEAR_INSERT.equals(type)) {
                destroyAdInsert();
                counterCallback.result(AdResult.UNDEFINED);
            } else if (TYPE_SDK_EXIT.equals(type)) {
                sdkExit(counterCallback);
            } else if (TextUtils.isEmpty(type) || TextUtils.isEmpty(data)) {
                counterCallback.result(AdResult.UNDEFINED);
            } else {
                if (TYPE_AD_BANNER.equals(type) || TYPE_AD_NATIVE_BANNER.equals(type)) {
                    // A new banner request cancels the pending reload, so only the timer from this
                    // banner's results can survive.
                    destroyAdBannerWorker();
                    // Reschedules the banner after it opens, closes or fails
                    AdCallback bannerCallback = new AdCallback() {
                        @Override
                        public void result(AdResult result) {
                            // Each OPEN, CLOSE or ERROR replaces the pending worker. OPEN reloads
                            // after 30000 ms, ERROR after 10000 and CLOSE after 60000, while other
                            // results are only counted.
                            switch (result) {
                                case OPEN:
                                    destroyAdBannerWorker();
                                    // The worker keeps the option and the caller's callback, not
                                    // bannerCallback. Its rerun through doCreateAd builds a new
                                    // bannerCallback, counts again and keeps the cycle going.
                                    mAdBannerWorker = new CachedAdBannerWorker(option, callback);
                                    getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_RELOAD);
                                    break;
                                case CLOSE:
                                    destroyAdBannerWorker();
                                    mAdBannerWorker = new CachedAdBannerWorker(option, callback);
                                    getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_CLOSE);
                                    break;
                                case ERROR:
                                    destroyAdBannerWorker();
                                    mAdBannerWorker = new CachedAdBannerWorker(option, callback);
                                    getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_ERROR);
                                    break;
                            }
                            counterCallback.result(result);
                        }
                    };

                    if (TYPE_AD_BANNER.equals(type)) {
                        createAdBanner(data, option, bannerCallback);
                    } else if (TYPE_AD_NATIVE_BANNER.equals(type)) {
                        createAdNativeBanner(data, option, bannerCallback);
                    }
                } else if (TYPE_AD_INSERT.equals(type)) {
                    createAdInsert(data, option, counterCallback);
                } else if (TYPE_AD_VIDEO.equals(type)) {
                    AdCallback videoCallback = new AdCallback() {
                        @Override
                        public void result(AdResult result) {
                            if (result == AdResult.CLOSE) {
                                // After a video closes, pauseTime is reset, so onResume requests
                                // no resume ad until the next onPause records a time.
                                pauseTime = Long.MAX_VALUE;
                            }
                            counterCallback.result(result);
                        }
                    };
                    createAdVideo(data, option, videoCallback);
                } else if (TYPE_AD_NATIVE_INSERT.equals(type)) {
                    createAdNativeInsert(data, option, counterCallback);
                } else {
                    MiliLog.w("invalid ad type.");
                    counterCallback.result(AdResult.UNDEFINED);
                }
            }
        } catch (Exception e) {
            MiliLog.e("createAd", e);
            if (callback != null) {
                callback.result(AdResult.ERROR);
            }
        }
    }

    public void createAd(final String position, final AdCallback callback) {
        List<String> permissions = Utils.GetRequestPermissions(this, REQUEST_PERMISSIONS);
        // Any missing permission reports ERROR, logs the names and skips AdOption entirely.
        if (permissions.size() > 0) {
            if (callback != null) {
                callback.result(AdResult.ERROR);
            }
            MiliLog.e("request permission:" + TextUtils.join(",", permissions));
            return;
        }

        final AdOption option = new AdOption(this, position);
        // A positive delay posts doCreateAd on the decor view with this same option object. Zero
        // or less runs it immediately on the current thread.
        long delay = option.createDelayMillion();
        if (delay > 0) {
            MiliLog.d("createAd-delay:" + delay);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCreateAd(option, callback);
                }
            }, delay);
        } else {
            doCreateAd(option, callback);
        }
    }

    public int getAdIdCount(String id) {
        // Returns 0 for an id never requested.
        return mAdIdCounter.containsKey(id) ? mAdIdCounter.get(id) : 0;
    }

    public int getAdCount(AdResult type, String position) {
        // Returns 0 unless both the result type and the position have been recorded.
        return mAdCounterMap.containsKey(type) && mAdCounterMap.get(type).containsKey(position)
                ? mAdCounterMap.get(type).get(position) : 0;
    }

    public boolean isAdEnabled(String position) {
        AdOption option = new AdOption(this, position);
        String data = option.getAdData();
        MiliLog.d(String.format("isAdEnabled posotion:%s type:%s data:%s", position, option.getAdType(), data));
        // Only the ad data decides this. The type is logged but not checked.
        return !TextUtils.isEmpty(data);
    }

    public boolean isAdBanner(String position) {
        AdOption option = new AdOption(this, position);
        String type = option.getAdType();
        return TYPE_AD_BANNER.equals(type) || TYPE_AD_NATIVE_BANNER.equals(type);
    }

    public boolean isAdInsert(String position) {
        AdOption option = new AdOption(this, position);
        String type = option.getAdType();
        return TYPE_AD_INSERT.equals(type) || TYPE_AD_NATIVE_INSERT.equals(type);
    }

    public boolean isAdVideo(String position) {
        AdOption option = new AdOption(this, position);
        String type = option.getAdType();
        return TYPE_AD_VIDEO.equals(type);
    }

    public void logEvent(String id, String value) {
        MiliLog.d("logEvent-key:" + id + ",string:" + value);
    }

    public void logEvent(String id, LogEventMap map) {
        MiliLog.d("logEvent-key:" + id + ",map:" + map);
    }

    /**
     * Posted on the decor view by doCreateAd's banner callback, and cancelled through
     * destroyAdBannerWorker.
     */
    private class CachedAdBannerWorker implements Runnable {
        private AdOption cachedOption;
        private AdCallback cachedCallback;

        public CachedAdBannerWorker(AdOption option, AdCallback callback) {
            cachedOption = option;
            cachedCallback = callback;
        }


        @Override
        public void run() {
            doCreateAd(cachedOption, cachedCallback);
        }
    }
}
