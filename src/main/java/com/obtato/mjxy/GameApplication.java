/*
 * Runs the QYTXApplication startup first, then passes this application to HttpRequester.OnCreate.
 */
package com.obtato.mjxy;

import com.pellaro.common.QYTXApplication;
import com.obtato.utils.HttpRequester;

public class GameApplication extends QYTXApplication
{
	@Override
	public void onCreate() {
		super.onCreate();
		HttpRequester.OnCreate(this);
	}
}
