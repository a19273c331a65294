/*
 * Builds and sends signed HTTP requests to the SDK backend for init, login, registration, SMS
 * codes, role reporting, payment, order validation, update checks, real-name checks and language
 * lookup. Every public method follows the same recipe. It makes sure the shared DeviceInfo exists
 * and builds the URL from the host string read through AppConfig.getString plus an endpoint path.
 * It then fills a HashMap of parameters, signs that map with DeviceUtils.sign and the app key,
 * stores the result under "sign", and hands everything to ApiRequest.sendRequest with the caller's
 * callback. Session values come from the static AppConfig.sessionId and AppConfig.token, so each
 * request carries whatever those fields hold at the moment of the call.
 */
package com.pellaro.sdk;

import android.content.Context;

import com.pellaro.api.ApiRequest;
import com.pellaro.api.AppConfig;
import com.pellaro.network.ResponseCallback;
import com.pellaro.utils.DeviceInfo;
import com.pellaro.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkManager {
	public static String TAG="SDK";
	/**
	 * Shared by every request method and created from the first Context any of them receives;
	 * later calls reuse it even when passed a different Context, except initSdk, which always
	 * replaces it.
	 */
	DeviceInfo deviceInfo;
	/**
	 * Sent as the "device" parameter; nothing in this class reassigns it, so every request that
	 * includes it sends 1.
	 */
	private static int deviceType=1;
	private SdkManager(){
		
	}
	
	private static SdkManager instance=null;
	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static SdkManager getInstance(){
		if(instance==null){
			instance=new SdkManager();
		}
		return instance;
	}
	
	  /**
	   * 判断用户是否已经实名认证
	   * */
	  public void checkRealName(Context mContext,int appid,String appkey,ResponseCallback callBack) {
		  // Lazy creation, so checkRealName also works when it is the first call made on this
		  // instance.
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
		String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Member/Isshiming";
		Map<String, String> params = new HashMap<String, String>();
		// The "" + prefix turns each value into text; a null reference becomes the four letters
		// "null", so sessid is sent as "null" while AppConfig.sessionId is still unset.
		params.put("appid", ""+appid);
		params.put("device",""+deviceType);
		params.put("sdkversion", "1.4.9");
		params.put("pkversion", ""+deviceInfo.getAppInfo());
		// The request id is the current time in milliseconds, so two requests built in the same
		// millisecond carry the same id.
		params.put("requestid", "" + System.currentTimeMillis());
		params.put("sessid", "" + AppConfig.sessionId);
		params.put("token", "" + AppConfig.token);
		// Unlike the other entries, lang has no "" + prefix, so a null language goes into the map
		// as a real null instead of the text "null".
		params.put("lang", deviceInfo.getLanguage());
		// The signature covers exactly the entries added before this line; "sign" is added
		// afterwards, and any parameter added after signing would not be covered, so new fields
		// must go above this call.
		String signString = DeviceUtils.sign(params, appkey);
		params.put("sign", signString);
		ApiRequest.sendRequest(mContext, url, callBack, params);
	}
	  
	public void initSdk(Context mContext,int appid,String appkey,String ver,ResponseCallback callBack){
		// Unlike the other methods, this always builds a fresh DeviceInfo, so calling initSdk
		// first makes all later requests use this Context's device data.
		deviceInfo=new DeviceInfo(mContext);
	
		String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Common/SdkInit";

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", "" + appid);
		params.put("ver", "" + ver);
		params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getDeviceId());
		params.put("screen", "" + deviceInfo.getResolution());
		params.put("systeminfo", "" + deviceInfo.getSystemInfo());
		params.put("requestid", "" + System.currentTimeMillis());
		params.put("sysversion", "" + deviceInfo.getOsVersion());
		params.put("sdkversion", "1.4.9");
        params.put("pkversion", "" + deviceInfo.getAppInfo());
        params.put("model", "" + deviceInfo.getModel());
        params.put("mac", "" + deviceInfo.getMacAddress());
		// These keys are sent as empty strings but are still part of the signed set, so removing
		// them changes the signature input.
		params.put("idfa", "");
        params.put("idfv", "");
        params.put("iscrack", "1");
		params.put("ua", "");
		params.put("lang", deviceInfo.getLanguage());
		String signString = DeviceUtils.sign(params, appkey);
		params.put("sign", signString);
		ApiRequest.sendRequest(mContext, url, callBack, params);
	}
	
	/**
	   * fusionLogin 登陆接口
	   */
	  public void fusionLogin(Context mContext,int appid,String appkey,String ver,String verinfo,
			  ResponseCallback callBack) {
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
		// This request carries verinfo but no lang entry, unlike most others.
		String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Common/FusionLogin";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", ""+appid);
		params.put("ver", ""+ver);
		params.put("device",""+deviceType);
		params.put("udid", ""+deviceInfo.getDeviceId());
		params.put("sdkversion","1.4.9");
		params.put("pkversion", ""+deviceInfo.getAppInfo());
		params.put("requestid", "" + System.currentTimeMillis());
		params.put("sessid", "" + AppConfig.sessionId);
		params.put("token", "" + AppConfig.token);
		params.put("verinfo", ""+verinfo);
		String signString = DeviceUtils.sign(params, appkey);
		params.put("sign", signString);
		ApiRequest.sendRequest(mContext, url, callBack, params);
	}
	  
	  public void requestSms(Context mContext,int appid,String appkey,String ver,String mobile,String type,
				ResponseCallback callBack){
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
		  // Mobile number and type are forwarded as given; a null becomes the text "null" before
		  // signing.
		  String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Common/RequestSMS";
		  Map<String, String> params = new HashMap<String, String>();
		  params.put("appid", ""+appid);
		  params.put("ver", ""+ver);
		  params.put("device", ""+deviceType);
		  params.put("udid", ""+deviceInfo.getDeviceId());
		  params.put("sdkversion", "1.4.9");
		  params.put("pkversion", ""+deviceInfo.getAppInfo());
		  params.put("requestid", ""+System.currentTimeMillis());
		  params.put("sessid", "" + AppConfig.sessionId);
		  params.put("token", "" + AppConfig.token);
		  params.put("mobile", ""+mobile);
		  params.put("type", ""+type);
			params.put("lang", deviceInfo.getLanguage());
		  String signString = DeviceUtils.sign(params, appkey);
		  params.put("sign", signString);
		  ApiRequest.sendRequest(mContext, url, callBack, params);  
	  }
	  /**
	   * register 注册
	   * @param mContext
	   * @param appid
	   * @param appkey
	   * @param ver
	   * @param username
	   * @param password
	   * @param verifycode 短信验证码
	   * @param callBack
	   */
	  public void register(Context mContext,int appid,String appkey,String ver,
			  String username,String password,String verifycode,String visitor,ResponseCallback callBack){
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
		  // The plain password from the caller goes into the parameter map and is covered by the
		  // signature like every other field.
		  String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Common/Register";
		  Map<String, String> params = new HashMap<String, String>();
		  params.put("appid", ""+appid);
		  params.put("ver", ""+ver);
		  params.put("device", ""+deviceType);
		  params.put("udid", ""+deviceInfo.getDeviceId());
		  params.put("sdkversion", "1.4.9");
		  params.put("pkversion", ""+deviceInfo.getAppInfo());
		  params.put("requestid", ""+System.currentTimeMillis());
		  params.put("sessid", "" + AppConfig.sessionId);
		  params.put("token", "" + AppConfig.token);
		  params.put("uname", ""+username);
		  params.put("password", ""+password);
		  params.put("verifycode", ""+verifycode);
		  params.put("visitor", ""+visitor);
		  params.put("lang", deviceInfo.getLanguage());
		  String signString = DeviceUtils.sign(params, appkey);
		  params.put("sign", signString);
		  ApiRequest.sendRequest(mContext, url, callBack, params); 
	  }
	  
	  public void roleInfo(Context mContext,int appid,String appkey,String ver,
			  String uid,String serverId,String serverName,String roleId,
			  String roleName,String roleLevel,ResponseCallback callBack){
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
		  
		  // Role reports send uid, server and role fields plus sessid, but no sdkversion,
		  // pkversion, requestid or token entries.
		  String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Rolemember/Roleinfo";
		  Map<String, String> params = new HashMap<String, String> ();
		  params.put("appid", ""+appid);
          params.put("ver", ""+ver);
          params.put("device", ""+deviceType);
		  params.put("udid", ""+deviceInfo.getDeviceId());
		  params.put("serverid", ""+serverId);
		  params.put("servername", ""+serverName);
		  params.put("roleid", ""+roleId);
		  params.put("sessid", "" + AppConfig.sessionId);
		  params.put("uid", ""+uid);
		  params.put("lang", deviceInfo.getLanguage());
		  params.put("idfa", "");
		  params.put("rolename", ""+roleName);
		  params.put("rolelevel", ""+roleLevel);
		  String signString = DeviceUtils.sign(params, appkey);
		  params.put("sign", signString);
		  ApiRequest.sendRequest(mContext, url, callBack, params); 
		  
	  }
	  //向服务器提交谷歌支付订单进行校验
	  public void validateGoogleOrder(Context mContext,int appid,String appkey,String ver,
			  String uid,String amount,String purchaseData,String dataSignature,String zoneId,String vermodule,
			  String billno,ResponseCallback callBack){
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
		  // This path starts with lowercase "/api". The request carries only the app, order and
		  // purchase fields: no device, udid, session or language entries.
		  String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/api/PayBack/ValidateGoogleOrder";
			Map<String, String> params = new HashMap<String, String>();  
			params.put("appid", ""+appid);
		    params.put("ver", ""+ver);
		    params.put("uid", ""+uid);
			params.put("amount", ""+amount);
			params.put("purchaseData", ""+purchaseData);
			params.put("dataSignature", ""+dataSignature);
			params.put("zoneId", ""+zoneId);       
			params.put("vermodule", ""+vermodule);    
			params.put("billno", ""+billno);    
			String signString = DeviceUtils.sign(params, appkey); 	
			params.put("sign", signString);
			ApiRequest.sendRequest(mContext, url, callBack, params);
	  }
	 
	  public void pay(Context mContext,int appid,String appkey,String ver,
			  String uid,String amount,String paytarget,String paychar,
			  String pwd,String billno,String extrainfo,String subject,
			  String serverid,String istest,String rolename,String rolelevel,
			  String roleid,ResponseCallback callBack){
		  if(deviceInfo==null){
			  deviceInfo=new DeviceInfo(mContext);
		  }
			// Every payment field arrives as a String and is forwarded unchanged; istest is passed
			// through as given.
			String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Member/pay_entry";
			Map<String, String> params = new HashMap<String, String>();  
			params.put("amount", ""+amount);
			params.put("appid", ""+appid);
			params.put("ver", ""+ver);
			params.put("device", ""+deviceType);
			params.put("udid", ""+deviceInfo.getDeviceId());
			params.put("sdkversion", "1.4.9");
			params.put("pkversion", ""+deviceInfo.getAppInfo());
			params.put("requestid", ""+System.currentTimeMillis());
			params.put("billno", ""+billno);
			params.put("sessid", "" + AppConfig.sessionId);
			params.put("token", "" + AppConfig.token);
			params.put("uid",""+uid);
			params.put("paytarget", ""+paytarget);
			params.put("paychar",""+paychar);
			params.put("pwd", ""+pwd);
			params.put("extrainfo",""+extrainfo);
			params.put("subject", ""+subject);
			params.put("serverid", ""+serverid);
			params.put("istest", ""+istest);
			params.put("lang", deviceInfo.getLanguage());
			params.put("rolename", ""+rolename);
			params.put("rolelevel", ""+rolelevel);
			params.put("roleid", ""+roleid);
			String signString = DeviceUtils.sign(params, appkey); 	
			params.put("sign", signString);
			ApiRequest.sendRequest(mContext, url, callBack, params);
	  }
	  /**
      *检查版本更新
	  *传递当前sdk版本，后台做版本对比做出返回
	  */
	 public void checkSdkUpdate(Context mContext,int appid,String appkey,String ver,ResponseCallback callBack){
		 if(deviceInfo==null){
			 deviceInfo=new DeviceInfo(mContext);
		 }
		 String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Common/SdkUpdate";
			Map<String, String> params = new HashMap<String, String>();  
			params.put("appid", ""+appid);
			params.put("ver", ""+ver);
			params.put("device", ""+deviceType);
			params.put("sdkversion", "1.4.9");
			params.put("pkversion", ""+deviceInfo.getAppInfo());
			params.put("requestid", ""+System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.sessionId);
			// Token is added without the "" + prefix, so a null AppConfig.token is stored as null
			// here, whereas the other methods send "null".
			params.put("token", AppConfig.token);
			params.put("lang", deviceInfo.getLanguage());
			String signString = DeviceUtils.sign(params, appkey); 	
			params.put("sign", signString);	
			ApiRequest.sendRequest(mContext, url, callBack, params);
	 }
	  
	/**
	 * 登陆接口
	 * 
	 * @param mContext
	 * @param appid
	 * @param appkey
	 * @param ver
	 * @param username
	 * @param password
	 * @param callBack
	 */
	public void login(Context mContext, int appid, String appkey, String ver,
			String username, String password, ResponseCallback callBack) {
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(mContext);
		}
		// The username is sent under the key "uname" and the channel-style version under "ver".
		String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Common/Login";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", "" + appid);
		params.put("ver", ""+ver);
		params.put("device", ""+deviceType);
		params.put("udid", ""+deviceInfo.getDeviceId());
		params.put("sdkversion", "1.4.9");
		params.put("pkversion", ""+deviceInfo.getAppInfo());
		params.put("requestid", ""+System.currentTimeMillis());
		params.put("sessid", "" + AppConfig.sessionId);
	    params.put("token", "" + AppConfig.token);
		params.put("uname", ""+username);
		params.put("password", ""+password);
		params.put("lang", deviceInfo.getLanguage());
		String signString = DeviceUtils.sign(params, appkey);
		params.put("sign", signString);
		ApiRequest.sendRequest(mContext, url, callBack, params);
	}

	/**
	 * 退出登录接口
	 * 
	 * @param mContext
	 * @param appid
	 * @param appkey
	 * @param ver
	 * @param callBack
	 */
	public void logout(Context mContext, int appid, String appkey, String ver,
			ResponseCallback callBack) {
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(mContext);
		}
		// Sends the current session and token to the logout endpoint; AppConfig fields are not
		// cleared here.
		String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/Api/Member/Loginout";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", "" + appid);
		params.put("ver", ""+ver);
		params.put("device", ""+deviceType);
		params.put("udid", ""+deviceInfo.getDeviceId());
		params.put("sdkversion", "1.4.9");
		params.put("pkversion", ""+deviceInfo.getAppInfo());
		params.put("requestid", ""+System.currentTimeMillis());
		params.put("sessid", "" + AppConfig.sessionId);
		params.put("token", "" + AppConfig.token);
		params.put("lang", deviceInfo.getLanguage());
		String signString = DeviceUtils.sign(params, appkey);
		params.put("sign", signString);
		ApiRequest.sendRequest(mContext, url, callBack, params);
	}

	/**
	 * 获取当前sdk语言接口
	 * */

		public void getLang(Context mContext,int appid,String appkey,String ver,ResponseCallback callBack){
			if(deviceInfo==null){
				deviceInfo=new DeviceInfo(mContext);
			}
			// Language lookup sends device and app data only, with no session or token.
			String url = AppConfig.getString(mContext, "qytx_sdk_host") + "/api/app/getLang";
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", "" + appid);
			params.put("ver", ""+ver);
			params.put("device", ""+deviceType);
			params.put("udid", ""+deviceInfo.getDeviceId());
			params.put("sdkversion", "1.4.9");
			params.put("pkversion", ""+deviceInfo.getAppInfo());
			params.put("requestid", ""+System.currentTimeMillis());
			params.put("lang","" + deviceInfo.getLanguage());
			String signString = DeviceUtils.sign(params, appkey);
			params.put("sign", signString);
			ApiRequest.sendRequest(mContext, url, callBack, params);
		}
	
}
