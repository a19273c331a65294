/*
 * A bound service that hands each client a new PushBinder, which declares no methods; onCreate
 * only runs the base setup.
 */
package com.pellaro.push;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class PushService extends Service{

	public class PushBinder extends Binder{
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new PushBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
