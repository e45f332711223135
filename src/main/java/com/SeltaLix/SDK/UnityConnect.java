/*
 * Static entry points that receive string arguments and answer Unity through
 * UnityPlayer.UnitySendMessage to the NativeConnect object's InvokeEvent method. Login and account
 * change reply at once. Exit first asks GameActivity.Instance to confirm. postEvent parses its
 * argument for GameActivity.Instance.logEvent, and the toast and vibration helpers act on
 * UnityPlayer.currentActivity.
 */
package com.SeltaLix.SDK;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import com.pritatec.sdk.LogEventMap;
import com.unity3d.player.UnityPlayer;

public class UnityConnect {
    static public void onCreate()
    {

    }
    static public void onResume()
    {

    }
    static public void onPause()
    {

    }


    static public void callSDKLogin(String param){
            UnityPlayer.UnitySendMessage("NativeConnect","InvokeEvent","Login");
    }
    static public void callSDKChangeAccount(String param) {
        UnityPlayer.UnitySendMessage("NativeConnect","InvokeEvent","ChangeAccount");
    }

    static public void callSDKPay(String props) {
    }

    static public void callSDKReportRoleInfo(String json) {
    }

    static public void callSDKExit(String param) {
        // The exit check is asynchronous, so Unity receives "Exit" only when onExit's callback
        // later reports true. A false result sends nothing.
        GameActivity.Instance.onExit(new GameActivity.ExitCallback() {
            @Override
            public void result(boolean isExit) {
                if(isExit){
                    UnityPlayer.UnitySendMessage("NativeConnect","InvokeEvent","Exit");
                }
            }
        });
    }
    /**
     * Expects at least three '#'-separated fields, with the event id at index 0, the key at index 1
     * and the value at index 2: "a#k#v" logs the event a with k=v. Fewer fields throw
     * ArrayIndexOutOfBoundsException.
     */
    static public void postEvent(String param) {
        LogEventMap params = new LogEventMap();
        String[] msg = param.split("#");
        params.put(msg[1],msg[2]);
        GameActivity.Instance.logEvent(msg[0], params);
    }

    static public void showToast(final String mes) {
        // The toast is built inside a Runnable posted to the UI thread, because Toast.makeText
        // needs a thread with a Looper.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, mes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    static public void vibrate(String time) {
        //ms
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The string is parsed as milliseconds, so "200" vibrates for 200 ms. A non-numeric string
        // throws NumberFormatException.
        vibrator.vibrate(Long.valueOf(time));
    }

    static public void closeVibrate(String time) {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops whatever vibration is running, however it was started.
        vibrator.cancel();
    }
}
