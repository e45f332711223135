/*
 * Takes the activity class name from the manifest's launch intent and loads it by reflection, so
 * it starts whichever activity the manifest names rather than a fixed class. It passes the same
 * intent to the activity so that its extras and flags arrive too.
 */
package com.SeltaLix.SDK;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's launch intent,
 * then create, start and resume, with the app's log on the console. Not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws ClassNotFoundException {
        // Log lines go to standard output as well as being kept for assertions.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, and this
        // line then throws NullPointerException. A class that is not an Activity fails asSubclass
        // with ClassCastException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(activity, intent).create().start().resume().visible();
    }
}
