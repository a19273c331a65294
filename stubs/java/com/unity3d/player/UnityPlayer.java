// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). No engine runs here:
// the view is an empty FrameLayout, and each message sent to the game is logged and kept in MESSAGES.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Every UnitySendMessage call in order, as {object, method, message}; a run reads and clears it. */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Reaches no game object; in Unity the named object's method is called with the message.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + object + "." + method + ": " + message);
        MESSAGES.add(new String[]{object, method, message});
    }
}
