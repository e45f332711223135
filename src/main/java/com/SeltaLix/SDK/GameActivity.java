/*
 * Unity's launcher activity. Each lifecycle step runs through the inherited activity chain first,
 * through super, and only then through the static AdsManager and UnityConnect hooks, which take no
 * arguments. onStop and onDestroy reach AdsManager alone.
 */
package com.SeltaLix.SDK;

import android.os.Bundle;

import com.pritatec.sdk.umeng.ImplLogOfMainActivity;

/**
 * The launcher activity that Unity calls: the whole chain, Umeng on top of the ad SDK.
 */
public class GameActivity extends ImplLogOfMainActivity {
    public static GameActivity Instance;

    public interface ExitCallback {
        void result(boolean isExit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instance is set only after super.onCreate returns, so code that runs inside the
        // inherited onCreate cannot yet reach this activity through Instance.
        Instance = this;
        AdsManager.onCreate();
        UnityConnect.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsManager.onResume();
        UnityConnect.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManager.onPause();
        UnityConnect.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdsManager.doStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsManager.onDestroy();
    }
}
