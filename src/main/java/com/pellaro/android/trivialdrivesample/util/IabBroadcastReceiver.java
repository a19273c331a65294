/*
 * Forwards each received broadcast to the stored BroadcastListener through onBroadcast, ignoring
 * the context and intent; when the listener field is null, the broadcast is dropped.
 */
package com.pellaro.android.trivialdrivesample.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
     public void onBroadcast();

    }
    private BroadcastListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener!=null)listener.onBroadcast();
    }
}
