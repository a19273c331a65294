// Stand-in for the Adjust attribution SDK's entry point (com.adjust.sdk.Adjust): nothing is sent
// anywhere; every event handed to trackEvent is logged and kept, in order, in trackedEvents.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /**
     * A public list only here; the real Adjust class has none.
     */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event);
        trackedEvents.add(event);
    }
}
