/*
 * Unity's activity plus an onExit that answers its callback with true before it returns.
 */
package com.pritatec.sdk;

import com.SeltaLix.SDK.GameActivity;
import com.unity3d.player.UnityPlayerActivity;

public class OriginMainActivity extends UnityPlayerActivity {

    /**
     * Confirms the exit at once. BaseMainActivity asks the ad SDK first.
     */
    public void onExit(GameActivity.ExitCallback callback) {
        callback.result(true);
    }
}
