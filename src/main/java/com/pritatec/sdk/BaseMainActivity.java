/*
 * Layers three behaviours over the ad dispatcher it extends. First, banner freezing: once a banner
 * reports CLOSE, it is destroyed and later banner requests get UNDEFINED until onUserLeaveHint
 * clears the flag. Second, back-key exit needs two presses within 3 seconds. Third, unityShowAd
 * and onExit turn ad results into a Unity message or an exit decision.
 */
package com.pritatec.sdk;

import android.view.KeyEvent;
import android.widget.Toast;

import com.SeltaLix.SDK.GameActivity;
import com.unity3d.player.UnityPlayer;

public class BaseMainActivity extends ImplBaseMainActivity {
    private boolean isFrozenBanner;
    private long exitTime = 0;

    /**
     * Each call builds its own callback and runs createAd on the UI thread. When the ad finishes,
     * Unity gets "position|flag", such as "resume|0" after a clean close or "resume|1" if an ERROR
     * came first.
     */
    public void unityShowAd(final String position, final String objName, final String funName) {
        AdCallback callback = new AdCallback() {
            // Once an ERROR sets it to false, it stays false.
            boolean noError = true;

            @Override
            public void result(AdResult result) {
                switch (result) {
                    // ERROR has no break and falls into UNDEFINED and CLOSE, so an error both
                    // clears noError and sends the message. OPEN, CREATE and other results send
                    // nothing.
                    case ERROR:
                        noError = false;
                    case UNDEFINED:
                    case CLOSE:
                        String msg = String.format("%s|%d", position, (noError ? 0 : 1));
                        UnityPlayer.UnitySendMessage(objName, funName, msg);
                        break;
                    default:
                        break;
                }
            }
        };
        createAdOnUiThread(position, callback);
    }

    public boolean unityIsEnabledAd(String position) {
        return isAdEnabled(position);
    }

    @Override
    public void createAd(String position, final AdCallback callback) {
        // Only banner positions, judged by the AdOption type, go through the freeze logic. Every
        // other type passes straight through.
        if (isAdBanner(position)) {
            if (isFrozenBanner) {
                // While frozen, the request never reaches the parent, so nothing is counted and no
                // banner is loaded.
                callback.result(AdResult.UNDEFINED);
                return;
            } else {
                AdCallback redefinedCallback = new AdCallback() {
                    @Override
                    public void result(AdResult result) {
                        switch (result) {
                            // CLOSE is swallowed: the caller never hears it, and the banner view
                            // and its pending reload are removed before freezing. All other
                            // results pass through unchanged.
                            case CLOSE:
                                destroyAdBanner();
                                isFrozenBanner = true;
                                break;
                            default:
                                callback.result(result);
                                break;
                        }
                    }
                };
                super.createAd(position, redefinedCallback);
            }
        } else {
            super.createAd(position, callback);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                isFrozenBanner = false;
                break;
            case KeyEvent.KEYCODE_BACK:
                // exitTime is a deadline. A press at t shows the toast and sets exitTime to
                // t+3000. A second press no later than t+3000 ends the process, and a later press
                // starts the cycle again.
                long now = System.currentTimeMillis();
                if (now > exitTime) {
                    Toast.makeText(this, "再次点击退出游戏", Toast.LENGTH_SHORT).show();
                    exitTime = now + 3000;
                } else {
                    System.exit(0);
                }
                // Back always returns here without calling super, so the exit-ad check in the
                // parent's onKeyUp never runs for the back key in this class.
                return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        // The Home key never reaches onKeyUp; Android reports it to the activity as this hint.
        isFrozenBanner = false;
        super.onUserLeaveHint();
    }

    @Override
    public void onExit(final GameActivity.ExitCallback callback) {
        sdkExit(new AdCallback() {
            @Override
            public void result(AdResult result) {
                // Any terminal result confirms exit. With the parent's default sdkExit, which
                // reports UNDEFINED at once, exit is confirmed immediately.
                switch (result) {
                    case CLOSE:
                    case ERROR:
                    case UNDEFINED:
                        callback.result(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
