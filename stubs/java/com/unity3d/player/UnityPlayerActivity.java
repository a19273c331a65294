// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity): it shows
// the stand-in UnityPlayer view as its content and otherwise behaves as a plain Activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Only onCreate is overridden; Unity's activity also passes lifecycle, focus and key events to
     * the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
