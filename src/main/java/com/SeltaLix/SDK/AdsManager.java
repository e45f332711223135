/*
 * Placeholder static ad hooks with no ad behaviour. Most bodies are empty, onPause forwards to
 * showBlock with an empty placement, and getVideo_State reports true for any placement.
 */
package com.SeltaLix.SDK;

import android.widget.FrameLayout;

public class AdsManager{
    static public FrameLayout Bannerlayout=null;

    static public void onCreate(){

    }

    static public  void onResume(){

    }
    static public void onPause(){
        showBlock("");
    }
    static public void onDestroy(){

    }
    static public  void doStop() {

    }

    static public void showBanner(String placement) {

    }

    static public  void hideBanner(String placement) {

    }

    static public void showBlock(String placement) {

    }

    static public  void showVideo(String placement) {

    }
    static public boolean getVideo_State(String placement) {
        return true;
    }
}
