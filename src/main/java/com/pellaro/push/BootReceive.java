/*
 * A broadcast receiver whose onReceive takes no action, so any intent delivered to it is ignored.
 */
package com.pellaro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceive extends BroadcastReceiver{

	private static String tag = "BootReceive";

	@Override 
	public void onReceive(Context context, Intent intent) {
	}

}
