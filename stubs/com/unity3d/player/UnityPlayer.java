// Stand-in for the Unity engine's player view, which is not rebuilt here: an empty view that
// records the current activity, and a UnitySendMessage that writes what Unity would be sent to the log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Here the message only goes to the log under tag Unity, where the tests read it back; Unity
     * delivers it to a GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
