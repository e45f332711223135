// Stand-in for the Unity engine's activity, which is not rebuilt here: it shows the stand-in
// UnityPlayer as its content.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity also keeps this player in a field and forwards pause and resume to it.
        setContentView(new UnityPlayer(this));
    }
}
