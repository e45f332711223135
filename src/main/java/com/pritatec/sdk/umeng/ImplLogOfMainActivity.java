/*
 * Adds Umeng analytics to the base main activity: onCreate initializes the SDK, the pause and
 * resume hooks report session activity, and each logEvent overload lets the base class handle the
 * event before forwarding it to Umeng.
 */
package com.pritatec.sdk.umeng;

import android.os.Bundle;

import com.pritatec.sdk.BaseMainActivity;
import com.pritatec.sdk.LogEventMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class ImplLogOfMainActivity extends BaseMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Turns off automatic per-activity page timing, so the onResume and onPause calls below
        // drive session tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void logEvent(String eventId, String value) {
        super.logEvent(eventId, value);
        MobclickAgent.onEvent(this, eventId, value);
    }

    @Override
    public void logEvent(String eventId, LogEventMap map) {
        super.logEvent(eventId, map);
        // Umeng takes a plain map, so the LogEventMap is converted with toMap first.
        MobclickAgent.onEvent(this, eventId, map.toMap());
    }

}
