/*
 * Static helpers that read a hardware MAC address through several fallbacks chosen by API level,
 * resolve a channel string from the APK, an external file or an assets properties file, sign
 * parameter maps with MD5, and copy session and URL values between AccountStore and the static
 * fields of AppConfig. The methods keep no state of their own. Shared data lives in AppConfig and
 * in the "game" and "gameuser" store groups, so saveGameUrls must run before loadUserUrls or
 * getGameUrl can return anything stored. Most failures are swallowed and show up as null, empty or
 * default return values.
 */
package com.pellaro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.model.UserResponse;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceUtils {

	/**
	 * Throws NullPointerException with no message for null and otherwise hands back the same
	 * reference, so it can wrap an argument inline.
	 */
	public static <T> T requireNonNull(T obj) {
		if (obj == null)
			throw new NullPointerException();
		return obj;
	}

	/**
	 * Finds the interface that owns the first non-loopback IPv4 address and formats its hardware
	 * bytes as colon-separated upper-case hex, e.g. {0x0A,0x1B} gives "0A:1B". Any exception, such
	 * as when no address or interface is found, is swallowed and null is returned.
	 */
	public static String getMacFromLocalAddress() {
		String macAddress = null;
		StringBuffer buf = new StringBuffer();
		NetworkInterface networkInterface = null;
		try {
			networkInterface = NetworkInterface
					.getByInetAddress(getLocalInetAddress());
			byte[] addr = networkInterface.getHardwareAddress();
			for (byte b : addr) {
				// Each byte gets a leading colon, so the first character is removed below; for an
				// empty array the buffer stays empty and "" is returned.
				buf.append(String.format(":%02X", b));
			}
			if (buf.length() > 0) {
				buf.deleteCharAt(0);
			}

			macAddress = buf.toString().toUpperCase();
		} catch (Exception e) {
		}
		return macAddress;
	}

	/**
	 * Walks every interface and every address and stops at the first one that is not loopback and
	 * has no colon in its text form, which excludes IPv6. ip is reset to null after each rejected
	 * address so the outer check only breaks on a real match, and null is returned when nothing
	 * qualifies.
	 */
	private static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			// 列举
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface
					.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {// 是否还有元素
				NetworkInterface ni = en_netInterface
						.nextElement();// 得到下一个元素
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到一个ip地址的列举
				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					if (!ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1) {
						break;
					} else {
						ip = null;
					}
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	// 获取渠道号
	// 优先级 渠道号 》 读取SD卡 》 assets文件夹
	public static String getChannel(Context context) {

		// First stage takes ApkExtraReader's value: if it contains "appbox_", the external file
		// "qytxgame" replaces it when non-empty and the result returns either way. Any other
		// non-empty value returns directly, while an empty value or an exception falls through to
		// the later stages.
		try{
			String channel = ApkExtraReader.getChannelOrDefault(context, "",
					"");
			if (channel.indexOf("appbox_") != -1) {
				String str = SdcardFileReader.readSdcardFile("qytxgame");
				if (!str.equals("")) {
					channel = str;
				}
				return channel;
			} else if (!channel.equals("")) {
				return channel;
			}
		}
		catch(Exception e){
			
		}
		Properties pro = null;

		// 优先读应用渠道号
		String channel = getChannelFromApk(context);
		// Second stage scans the APK itself; an "appbox_" value is replaced by the "qytxgame"
		// content unconditionally, so an empty file makes this stage fall through to the assets
		// file.
		if (channel.indexOf("appbox_") != -1) {
			channel = SdcardFileReader.readSdcardFile("qytxgame");
		}
		if(!channel.equals("")){
			return channel;
		}
		
		// 再读assets配置文件
		try {
			// Last stage reads key "agent" from assets/qytx.properties. If the asset cannot be
			// opened, the empty channel from the previous stage is returned; a missing key leaves
			// channel null, indexOf then throws, the exception is caught and null is returned.
			pro = new Properties();
			InputStream in = context.getAssets().open("qytx.properties");
			pro.load(in);
			in.close();
			channel = pro.getProperty("agent");
			if (channel.indexOf("appbox_") != -1) {
				
				String str = SdcardFileReader.readSdcardFile("qytxgame");
				if (!str.equals("")) {
					channel = str;
				} else {
					channel = pro.getProperty("agent");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * Copies the reader into a string in 4096-char chunks until read returns -1; the reader is
	 * left open for the caller to close.
	 */
	private static String readAll(Reader rd) throws Exception {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int len;
		while ((len = rd.read(buf)) >= 0) {
			sb.append(buf, 0, len);
		}
		return sb.toString();
	}

	/**
	 * If reading throws, the close below is skipped and the exception propagates to the caller.
	 */
	private static String readFile(String path) throws Exception {
		FileReader fileReader = new FileReader(path);
		String str = readAll(fileReader);
		fileReader.close();
		return str;
	}

	/**
	 * Runs the command and reads its output line by line. The return value is the first line
	 * containing end, or null when output ends without one; the lines joined in result are
	 * returned only when an exception occurs. getMacFromIfconfig relies on getting the matching
	 * line itself.
	 */
	private static String execUntil(String cmd, String end) {
		String result = "";
		String line = null;
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(
					process.getInputStream());
			BufferedReader reader = new BufferedReader(is);
			while ((line = reader.readLine()) != null) {
				if (line.contains(end)) {
					break;
				}
				result += line;
			}
			reader.close();
			process.destroy();
		} catch (Exception e) {
			line = result;
			e.printStackTrace();
		}
		return line;
	}

	/**
	 * Sorts the keys in natural string order, concatenates their values in that order with no
	 * separators, appends key and hashes the result with Md5Util.md5; e.g. {b=2, a=1} with key "k"
	 * hashes "12k". The keys themselves are not in the string, and a null value adds the text
	 * "null".
	 */
	public static String sign(Map<String, String> params, String key) {
		Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		for (Object key2 : keys) {
			sb.append(params.get(key2));
		}
		String ss = sb.append(key).toString();
		return Md5Util.md5(ss);
	}

	public static void applyLoginExtra(String loginExtra) {
		AppConfig.loginExtra = loginExtra;
	}

	/**
	 * mac地址格式化
	 * 
	 * @return 返回mac地址
	 */
	private static String formatMac(byte[] mac) {
		// Null or empty input gives null, which getMacFromInterfaces uses to skip interfaces
		// without a hardware address.
		if (mac == null || mac.length == 0) {
			return null;
		}

		StringBuilder buf = new StringBuilder();
		for (byte b : mac) {
			// Each byte gets a trailing colon, so the last character is deleted; six bytes give 17
			// characters.
			buf.append(String.format("%02X:", b));
		}
		if (buf.length() > 0) {
			buf.deleteCharAt(buf.length() - 1);
		}
		return buf.toString();
	}

	/**
	 * adjust 统计事件
	 */
	public static void trackAdjustEvent(int num) {
		AdjustEvent adjustEvent = null;
		// num is incremented first, so callers pass one less than the count being tracked: input 1
		// becomes 2 and sends the configKey7 event. Values landing on 2, 3, 5, 7, 15 or 30 map to
		// configKey7 through configKey12 in that order, and every other value sends nothing.
		num++;
		if (num == 2) {
			adjustEvent = new AdjustEvent(AppKeys.configKey7);
		} else if (num == 3) {
			adjustEvent = new AdjustEvent(AppKeys.configKey8);
		} else if (num == 5) {
			adjustEvent = new AdjustEvent(AppKeys.configKey9);
		} else if (num == 7) {
			adjustEvent = new AdjustEvent(AppKeys.configKey10);
		} else if (num == 15) {
			adjustEvent = new AdjustEvent(AppKeys.configKey11);
		} else if (num == 30) {
			adjustEvent = new AdjustEvent(AppKeys.configKey12);
		} else {
			return;
		}
		Adjust.trackEvent(adjustEvent);

	}
	/**
	 * 保存相关链接
	 */
	public static void saveGameUrls(Context context,UserResponse userResponse){
		// All seven URLs go under the "gameuser" group with the key names that loadUserUrls and
		// getGameUrl read back, so the "liboaurl" spelling must match on both sides. A null
		// userResponse or a store failure is swallowed, possibly after some values were already
		// saved.
		try {
			AccountStore store = new AccountStore(context);
			//用户url
			store.saveValue("gameuser",
					"userurl", userResponse.getUserUrl());
			//订单url
			store.saveValue("gameuser",
					"orderurl", userResponse.getOrderUrl());
			//礼包url
			store.saveValue("gameuser",
					"liboaurl", userResponse.getLibaoUrl());
			//客服url
			store.saveValue("gameuser",
					"serviceurl", userResponse.getServiceUrl());
			//推荐url
			store.saveValue("gameuser",
					"tuijianurl",userResponse.getTuijianUrl());
			//游戏url
			store.saveValue("gameuser",
					"gameurl", userResponse.getGameUrl());
			
			//福券 福点url
			store.saveValue("gameuser",
					"fudianurl", userResponse.getFudianUrl());
		} catch (Exception e) {
		}
	}

	/**
	 * 获取设备wifi mac地址
	 */
	public static String getDeviceMac(Context context) {
		// Picks the source by API level: below 23 the WifiManager value, at 23 the sysfs file via
		// getMacFromShell, and from 24 on the first non-empty of getMacFromLocalAddress,
		// getMacFromInterfaces and getMacFromIfconfig. The three branches cover every level, so
		// the initial value is always replaced.
		String mac = "02:00:00:00:00:00";
		// 6.0以下获取方法
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.e("=====", "6.0以下");
			mac = getWifiMac(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.e("=====", "6.0以上7.0以下");
			mac = getMacFromShell(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Log.e("=====", "7.0以上");
			// Each helper is called again after its test passes, so interfaces are enumerated
			// twice and the second call's result is the one returned.
			if (!TextUtils.isEmpty(getMacFromLocalAddress())) {
				Log.e("=====", "7.0以上1");
				mac = getMacFromLocalAddress();
			} else if (!TextUtils.isEmpty(getMacFromInterfaces())) {
				Log.e("=====", "7.0以上2");
				mac = getMacFromInterfaces();

			} else {
				Log.e("=====", "7.0以上3");
				mac = getMacFromIfconfig();
			}

		}

		return mac;
	}

	// 6.0以下获取MAC 地址
	public static String getWifiMac(Context context) {
		// No permission check is made here, unlike getWifiMacIfAuthorized; a null WifiManager or
		// connection info ends in a NullPointerException for the caller.
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 读取wlan0地址，失败时读取eth0地址
	 */
	@SuppressWarnings("unused")
	public static String getMacFromShell(Context context) {
		// The WifiManager route is only tried below API 23, and getDeviceMac calls this method
		// only from 23 upward, so from there it goes straight to the sysfs read.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			String macAddr = getWifiMacIfAuthorized(context);
			if (!TextUtils.isEmpty(macAddr)) {
				return macAddr;
			}
		}
		String str = "";
		String macSerial = "";
		try {
			// Only the first line of output is taken, trimmed; the loop ends either on that line
			// or at end of stream.
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();

		} catch (Exception ex) {
			Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
		}
		// When wlan0 gave nothing, the eth0 file is upper-cased and cut to 17 characters, the
		// length of six colon-separated hex pairs. A shorter file makes substring throw, which is
		// logged, and the empty macSerial is returned.
		if (macSerial == null || "".equals(macSerial)) {
			try {
				return readFile("/sys/class/net/eth0/address").toUpperCase()
						.substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
			}
		}

		return macSerial;
	}

	/**
	 * Lower-cases each installed package name in the English locale and compares it to a fixed
	 * package name, returning true on the first match and false if the manager is null or nothing
	 * matches.
	 */
	public static boolean isTwitterInstalled(Context context) {
		PackageManager pm = context.getApplicationContext().getPackageManager();

		if (pm == null) {
			return false;
		} else {
			List<PackageInfo> packages = pm.getInstalledPackages(0);

			boolean installed = false;

			for (PackageInfo i : packages) {
				String packageName = i.packageName.toLowerCase(Locale.ENGLISH);

				if ("com.twitter.android".equals(packageName)) {
					installed = true;
					break;
				}
			}

			return installed;
		}
	}

	// 遍历网络接口获取mac地址
	public static String getMacFromInterfaces() {
		// Returns the formatted hardware address of the first interface, in enumeration order,
		// that has one; interfaces whose lookup throws are skipped. Unlike getMacFromLocalAddress,
		// the chosen interface need not carry an IP address. Null comes back when enumeration
		// fails or no interface has an address.
		String mac = null;
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (interfaces == null) {
			return null;
		}
		while (interfaces.hasMoreElements()) {
			NetworkInterface networkInterface = interfaces.nextElement();
			try {
				byte[] macAddr = networkInterface.getHardwareAddress();
				mac = formatMac(macAddr);
				if (mac == null) {
					continue;
				} else {
					return mac;
				}
			} catch (SocketException e) {
				e.printStackTrace();

			}
		}
		return mac;
	}

	// 通过ifconfig得到相关信息来获取硬件地址
	public static String getMacFromIfconfig() {
		// The substring keeps what follows "HWaddr" up to but not including the line's last
		// character; e.g. "eth0 HWaddr 00:11:22:33:44:55 " becomes " 00:11:22:33:44:55". A null
		// result, meaning no matching line, returns a fixed error text instead of an address.
		String macSerial = execUntil("busybox ifconfig", "HWaddr");
		if (macSerial == null) {
			macSerial = "网络异常";
			return macSerial;
		}
		if (macSerial.length() > 0 && macSerial.contains("HWaddr")) {
			macSerial = macSerial.substring(macSerial.indexOf("HWaddr") + 6,
					macSerial.length() - 1);
		}
		return macSerial;
	}

	// 从apk中获取渠道号
	public static String getChannelFromApk(Context context) {
		// Opens the installed APK as a zip and takes the name of the first entry containing
		// "Qytxchannel" after its first character. The channel is everything after the first
		// underscore, e.g. entry "META-INF/Qytxchannel_abc" gives "abc"; a name with nothing after
		// an underscore, or no such entry, gives "".
		String channel = ""; 
		ZipFile zipfile = null;
		
		    ApplicationInfo info = context.getApplicationInfo(); 
		    String sourceDir = info.sourceDir; 
		    Log.e("kk", sourceDir);
		    
		    
		    try {
		        zipfile = new ZipFile(sourceDir); 
		        for(Enumeration entries = zipfile.entries(); entries.hasMoreElements();)
		        {
		            ZipEntry entry = ((ZipEntry)entries.nextElement());
		            String entryName = entry.getName();
		            if(entryName.indexOf("Qytxchannel")>0)
		            {
		            	channel = entryName;
		                Log.e("kk","==>"+channel);
		                break;
		            }
		        }
		        // The zip may be closed here, in the catch and again in finally; closing an
		        // already closed ZipFile has no further effect.
		        try {
		        	zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    } catch (IOException e1) {
		        Log.e("kk", e1.getMessage());
		        e1.printStackTrace();
		        if(zipfile != null)
		            try {
		            	zipfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    } finally { 
		        if(zipfile != null)
		            try {
		            	zipfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
		    } 
		    
		    String []strs = channel.split("_");
		    if(strs!=null&&strs.length>=2){
		    	return channel.substring(strs[0].length()+1);
		    }
		
		return "";

	}

	// 获取版本号
	public static String getVersion(Context context) {
		// Reads "version" from the same assets/qytx.properties that getChannel uses; "0.0" is kept
		// only when the asset cannot be read, while a missing key returns null.
		Properties pro = null;
		String version = "0.0";

		try {
			pro = new Properties();
			InputStream in = context.getAssets().open("qytx.properties");
			pro.load(in);
			in.close();
			version = pro.getProperty("version");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * AppConfig.sessionId and token are filled only when empty, so values already set in memory
	 * take priority over the "game" store group.
	 */
	public static void loadSessionInfo(Context context) {
		AccountStore store = new AccountStore(context);
		if (TextUtils.isEmpty(AppConfig.sessionId)) {
			AppConfig.sessionId = store.getString("game", "sessid");
		}
		if (TextUtils.isEmpty(AppConfig.token)) {
			AppConfig.token = store.getString("game", "token");
		}
	}
	
	public static String getGameUrl(Context context){
		AccountStore store = new AccountStore(context);
		// Returns the value saveGameUrls stored under "gameurl".
		return store.getString("gameuser", "gameurl");
	}
	
	public static void loadUserUrls(Context context){
		// Same fill-if-empty rule as loadSessionInfo; gameurl is not copied into AppConfig and is
		// read through getGameUrl instead.
		AccountStore store = new AccountStore(context);
		if(TextUtils.isEmpty(AppConfig.userUrl)){
			AppConfig.userUrl = store.getString("gameuser", "userurl");	
		}
		if(TextUtils.isEmpty(AppConfig.orderUrl)){
			AppConfig.orderUrl = store.getString("gameuser", "orderurl");
		}
		//礼包新手大礼
		if(TextUtils.isEmpty(AppConfig.liboaUrl)){
			AppConfig.liboaUrl = store.getString("gameuser", "liboaurl");
		}
		//客服
		if(TextUtils.isEmpty(AppConfig.serviceUrl)){
			AppConfig.serviceUrl = store.getString("gameuser", "serviceurl");
		}
		//推荐
		if(TextUtils.isEmpty(AppConfig.tuijianUrl)){
			AppConfig.tuijianUrl = store.getString("gameuser", "tuijianurl");
		}
		//福点  福券
		if(TextUtils.isEmpty(AppConfig.fudianUrl)){
			AppConfig.fudianUrl = store.getString("gameuser", "fudianurl");
		}
	}

	/**
	 * 通过WifiManager的getMacAddress()方法获取
	 */
	private static String getWifiMacIfAuthorized(Context c) {
		// Returns "" when the permission is missing or the lookup throws, and otherwise whatever
		// WifiManager reports.
		if (isWifiStatePermitted(c)) {
			WifiManager wifi = (WifiManager) c
					.getSystemService(Context.WIFI_SERVICE);
			String mac;
			try {
				mac = wifi.getConnectionInfo().getMacAddress();
			} catch (Exception ex) {
				mac = "";
				Log.e("----->NetInfoManager", "getMacAddress0:" + ex.toString());
			}
			return mac;
		} else {
			return "";
		}
	}

	/**
	 * 检查是否有 android.permission.ACCESS_WIFI_STATE 这个权限
	 */
	private static boolean isWifiStatePermitted(Context c) {
		String perm = "android.permission.ACCESS_WIFI_STATE";
		// checkCallingOrSelfPermission passes when either the calling process or this app holds
		// the permission.
		if (c.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED) {
			Log.e("----->NetInfoManager",
					
					"isAccessWifiStateAuthorized:" + "access wifi state is enabled");
			return true;
		} else {
			return false;
		}
	}
}
