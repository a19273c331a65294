/*
 * Holds process-wide state in public static fields that other SDK code reads and writes directly,
 * with no locking and no change notice. init must run first: it keeps the application context that
 * saveAccount uses and builds the server page addresses from a string resource. Resources are
 * looked up by name in the calling context's package, so the host app must ship every named
 * resource.
 */
package com.pellaro.api;

import android.content.Context;

import com.pellaro.utils.AccountStore;

import java.util.HashMap;

/**
 * The SDK's shared state: the game's keys, the signed-in user, the page addresses and flags.
 */
public class AppConfig {

	public static int appId;
	public static String appKey = "";

	public static String gametoken = "";
	public static String loginTime = "";
	public static String token = "";
	public static String uid = "";
	public static String sessionId = "";
	public static String libaoFloat = "";
	public static String account = "";
	public static String loginAccount = "";
	public static String loginType = "";
	public static String loginExtra = "";
	public static String extraInfo = "";
	public static String deviceId = "";
	public static String loginUserUrl = "";
	public static String avatar = "";
	public static String loginLibaoUrl = "";
	public static String loginFudianUrl = "";
	public static String city = "";
	public static String country = "";
	public static String userFloat = "";
	public static String libaoNew = "";
	public static String serviceNew = "";
	public static String agree = "";
	public static String loginEntry = "";
	public static HashMap<String, String> userInfoMap = new HashMap<String, String>();

	public static String userUrl = "";
	public static String orderUrl = "";
	public static String liboaUrl = "";
	public static String serviceUrl = "";
	public static String tuijianUrl = "";
	public static String fudianUrl = "";
	/** Pages of the SDK server (string qytx_sdk_host), set by init. */
	public static String agreementUrl = "";
	public static String forgetPwdUrl = "";
	public static String yahooUrl = "";

	public static String promoFlagR = "";
	public static String promoFlagS = "";
	public static String fileNamePrefix = "";

	public static boolean loggedIn;
	public static boolean loginSuccess;
	public static boolean autoLogin;
	public static boolean loginPageOpen;
	public static boolean switchAccountDisabled;
	public static boolean launched;
	public static boolean isPaying;
	public static boolean noticeShowing;
	public static boolean sdkReady;
	public static boolean floatViewEnabled;
	public static boolean floatViewReady;
	public static boolean floatViewVisible;

	/**
	 * Null until init runs, so a saveAccount before then hands AccountStore a null context.
	 */
	private static Context appContext;

	/** Called by QYTXApplication.onCreate: keeps the application and points the pages at the SDK server. */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		// The host comes from the string resource named qytx_sdk_host, and each page is that value
		// plus a fixed path; for a host H, forgetPwdUrl becomes H + "/page/forget".
		String host = getString(context, "qytx_sdk_host");
		agreementUrl = host + "/page/agreement";
		forgetPwdUrl = host + "/page/forget";
		yahooUrl = host + "/page/yahoo";
	}

	public static int getResourceId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in the context's
		// package; callers get that 0 back, and getString then throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getString(getResourceId(context, name, "string"));
	}

	/** Keeps the account newest first in the account store and makes its uid the current one. */
	public static void saveAccount(String account, String password, String uid) {
		// A new AccountStore is built on every call, over the application context kept by init.
		new AccountStore(appContext).saveAccount(account, password, uid);
		AppConfig.uid = uid;
	}
}
