/*
 * Gathers device and app details once in the constructor and exposes them through getters. init
 * fills each field in its own step. A failure in one step, such as reading the app version or MAC
 * address, leaves that field at its default while the rest are still filled.
 */
package com.pellaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

/**
 * 用户设备信息
 */
public class DeviceInfo {

	private String osVersion;
	private String model;
	private String resolution;
	private String appInfo;
	private String androidId = "";
	private String systemInfo = "";
	private String deviceId = null;
	private String macAddress = "";
	private String language = "";

	public DeviceInfo(Context context) {
		init(context);
	}

	private void init(Context context) {
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {

		}
		osVersion = Build.VERSION.RELEASE;
		model = "";
		try {
			model = URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		systemInfo = osVersion + "@" + model;
		androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// deviceId is null on every construction, so the value is read from device_id.xml and
		// written back each time. This keeps it the same across instances and restarts.
		if (deviceId == null) {
			final SharedPreferences preferences = context
					.getSharedPreferences("device_id.xml",
							Context.MODE_PRIVATE);
			deviceId = preferences.getString("device_id", null);
			if (deviceId == null) {
				try {
					// A usable Android ID gives a name-based UUID, which is the same for the same
					// ID. A null ID or that one listed value falls back to a random UUID.
					deviceId = androidId != null && !"9774d56d682e549c".equals(androidId) ? UUID
							.nameUUIDFromBytes(
									androidId.getBytes("utf8")).toString()
							: UUID.randomUUID().toString();

				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
			preferences.edit().putString("device_id", deviceId).commit();
		}

		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		}
		// Without an Activity the metrics stay zero, giving "0*0".
		resolution = dm.widthPixels + "*" + dm.heightPixels;

		try {
			String version = DeviceUtils.getVersion(context);
			appInfo = version;

			Locale appLocale = context.getResources().getConfiguration().locale;
			Locale phoneLocale = Locale.getDefault();
			// Language fr with country FR gives fr_FR. English becomes en-us, and Chinese becomes
			// zh-cn when the phone country is CN, otherwise zh-tw.
			language = appLocale.getLanguage() + "_" + phoneLocale.getCountry();
			if (appLocale.getLanguage().endsWith("en"))
				language = "en-us";
			else if (appLocale.getLanguage().endsWith("zh")) {
				if (phoneLocale.getCountry().endsWith("CN"))
					language = "zh-cn";
				else
					language = "zh-tw";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// language keeps whatever value it had when the exception was thrown.
			appInfo = "";
		}

		try {
			macAddress = DeviceUtils.getDeviceMac(context);
		} catch (Exception e) {
		}
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getModel() {
		return model;
	}

	public String getResolution() {
		return resolution;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public String getLanguage() {
		return language;
	}
}
