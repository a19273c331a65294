/*
 * Process-wide wrapper that reads and writes single string values in private SharedPreferences
 * files by file name and key.
 */
package com.pellaro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
	/**
	 * Created on the first getInstance call and never replaced, so later calls ignore their
	 * context and the first one is kept for the process's life.
	 */
	private static PrefsHelper instance;
	private Context context;

	private PrefsHelper(Context context)
	{
		this.context = context;
	}

	public static PrefsHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new PrefsHelper(context);
		return instance;
	}

	public String getValue(String name, String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		// Missing keys return a single space, not null or "".
		return prefs.getString(key, " ");
	}

	public void putValue(String name, String key, String value)
	{
		SharedPreferences prefs = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and its success flag is ignored.
		editor.commit();

	}

}
