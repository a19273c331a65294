/*
 * Bridges a WebView's JavaScript to native Android code: page script calls the
 * @JavascriptInterface methods to log in again with a Base64-encoded password, store account data,
 * open pages or external links, save images, switch accounts and read the device language. The
 * private login path calls SdkManager.login; on success it copies fields of the parsed
 * UserResponse into static AppConfig fields, stores the account and reports the result to
 * QYTXApi.handler with what 1. It also posts to its own Handler, which opens the user page for
 * what 5 or shows a toast for what 20. Several methods cast mContext to Activity, so it must be
 * one.
 */
package com.pellaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.LoginMessageinfo;
import com.pellaro.model.UserResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.SdkManager;
import com.pellaro.view.Noticedialog;

import org.json.JSONException;

public class JsInterface {
	/**
	 * Used for toasts, resource strings and starting activities, and cast to Activity wherever the
	 * current page is finished.
	 */
	private Context mContext;
	private AccountStore accountStore;

	public JsInterface(Context context) {
		super();
		this.mContext = context;
		accountStore = new AccountStore(context);
	}

	/**
	 * Wraps type and object into a Message taken from the given Handler and queues it, so the work
	 * runs on that Handler's thread rather than the caller's.
	 */
	public void sendData(int type, Object extObj, Handler handler) {
		Message m = handler.obtainMessage();
		m.what = type;
		m.obj = extObj;
		m.sendToTarget();
	}

	public void showMsg(String msg) {
		
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null or empty URL is ignored; NEW_TASK lets the start succeed from a non-Activity context,
	 * and SINGLE_TOP reuses the user page if it is already on top.
	 */
	public void turnToIntent(String url) {
		if(TextUtils.isEmpty(url)){
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", url);
		intent.setClass(mContext, QytxUserinfoActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Bound to the Looper of the thread that constructs this object, so network callbacks reach
	 * the UI through it; message codes other than 5 and 20 are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Opens the page at the response's valid URL, then closes the current Activity.
			case 5: {
				UserResponse userResponse = (UserResponse) msg.obj;

				turnToIntent(userResponse.getValidUrl());
				((Activity) mContext).finish();

			}

				break;

			case 20: {
				String msgText = (String) msg.obj;
				showMsg(msgText);

			}

				break;

			}

		}
	};
	
	/**
	 * 登录方法
	 * */
	private void login(final String name, final String password,final String flag) {
		
		
		// The version argument is the channel from DeviceUtils.getChannel, not an app version.
		SdkManager.getInstance().login(mContext,AppConfig.appId, AppConfig.appKey,
				DeviceUtils.getChannel(mContext),name, password,new ResponseCallback() {

			@Override
			public void onResponse(Object data) {
				handleResponse((String)data);
			}

			@Override
			public void onFailure(int code, String msg) {
				// The server's code and message are ignored; the user sees the generic error
				// string.
				sendData(20, AppConfig.getString(mContext,
						"qytx_request_error_msg"), handler);
			}


			public void handleResponse(String data) {

				if (data != null) {

					try {
						UserResponse userResponse = (UserResponse) ResponseParser
								.parseGameLogin(data);
						if (userResponse.isSuccess()) {
							AppConfig.gametoken = userResponse.getGametoken();
							AppConfig.loginTime = userResponse.getTime();
							// The uid becomes AppConfig.token, which later SdkManager requests
							// send as "token".
							AppConfig.token = userResponse.getUid();
							AppConfig.loginAccount = name;
							AppConfig.loginUserUrl = userResponse.getUserUrl();
							AppConfig.avatar = userResponse.getOrderUrl();
							AppConfig.loginLibaoUrl = userResponse.getLibaoUrl();
							AppConfig.city = userResponse.getServiceUrl();
							AppConfig.country = userResponse.getTuijianUrl();
							AppConfig.loginFudianUrl = userResponse.getFudianUrl();
							// The account is kept in two places, the local AccountStore and
							// AppConfig, before QYTXApi.saveUserToSd writes the user data to
							// storage.
							accountStore.saveAccount(name, password,
									userResponse.getUid());
							AppConfig.saveAccount(name, password,
									userResponse.getUid());
							DeviceUtils.saveGameUrls(mContext, userResponse);
							
							QYTXApi.saveUserToSd(mContext); // 保存用户信息到sd卡

							// The result goes to QYTXApi before the page switch is queued below.
							sendLoginResult("success", userResponse.getMessage(),
									name, userResponse.getUid(),
									userResponse.getTime(),
									userResponse.getGametoken(),
									AppConfig.sessionId);

							// A flag of "1" skips the login event and any other value tracks it; a
							// null flag makes equals throw here.
							if(!flag.equals("1"))
							{
								AdjustEvent adjustEvent = new AdjustEvent(AppKeys.loginEventToken);
								Adjust.trackEvent(adjustEvent);
							}

							// Runs on every successful login regardless of flag, using the remain
							// value from the response.
							DeviceUtils.trackAdjustEvent(userResponse.getRemain());

							sendData(5, userResponse, handler);

						} else {

							// A failed login shows the server's own message as a toast.
							sendData(20, userResponse.getMessage(), handler);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A response that cannot be parsed as JSON falls back to the generic error
						// toast.
						sendData(20, AppConfig.getString(mContext,
								"qytx_request_error_msg"), handler);
					}

				} else {
					sendData(20,
							AppConfig.getString(mContext,
									"qytx_request_error_msg"), handler);
				}
			}
			
		});
	}

	
	public void sendLoginResult(String result, String msg,
			String account, String uid, String time, String gametoken,
			String sessid) {
		// Only the exact text "success" sets loggedIn; other results leave it as it was and never
		// reset it to false.
		if (result.equals("success")) {
			AppConfig.loggedIn = true;
		}
		LoginMessageinfo loginMessage = new LoginMessageinfo();
		loginMessage.setMsg(msg);
		loginMessage.setResult(result);
		loginMessage.setTime(time);
		loginMessage.setGametoken(gametoken);
		loginMessage.setUid(uid);
		loginMessage.setSessid(sessid);
		// Message code 1 on QYTXApi.handler carries the LoginMessageinfo built above.
		Message message = new Message();
		message.obj = loginMessage;
		message.what = 1;
		QYTXApi.handler.sendMessage(message);
	}

	/**
	 * 解码密码后重新登录并保存用户信息
	 * */
	@JavascriptInterface 
	public void SavaUser(String name, String edp,String flag) {
		// The page passes the password Base64-encoded; the decoded text is what login sends and
		// stores.
		String password = Base64Codec.decode(edp);
		login(name, password,flag);
	}
	/**
	 * 保存用户的账号、密码和token
	 * */
	@JavascriptInterface 
	public void JavaScriptSavepassword(String account, String password, String token) {

		// Stores the values as given, with no request to the server.
		accountStore.saveAccount(account, password, token);
		AppConfig.saveAccount(account, password, token);
		QYTXApi.saveUserToSd(mContext);
	}

	/**
	 * 跳转用户信息界面
	 * */
	@JavascriptInterface 
	public void JavaScriptToJumppassword() {
		// No NEW_TASK flag is set here, unlike turnToIntent, so this start relies on mContext
		// being an Activity.
		Intent intent = new Intent();
		intent.putExtra("url", AppConfig.loginUserUrl);
		intent.setClass(mContext, QytxUserinfoActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 有公告弹窗时关闭弹窗，否则关闭当前页面
	 * */
	@JavascriptInterface 
	public void JavaScriptToJumpLogin() {
		// While the login page is open and a notice listener is registered, the listener is told
		// "close" instead of this page being finished.
		if(AppConfig.loginPageOpen && null != Noticedialog.noticeListener)
		{
			Noticedialog.noticeListener.onClick("close");
		}
		else
		{
			if(null != mContext)
			{
				((Activity)mContext).finish();
			}
		}

	}

	/**
	 * 关闭当前webivew
	 * */
	@JavascriptInterface 
	public void closeWebview() {
		((Activity) mContext).finish();
	}

	/**
	 * 用外部应用打开指定的链接
	 * */
	@JavascriptInterface
	public void JavascriptGoToout(String url) {
			// The URL is parsed as given; if no installed app can handle it, startActivity throws
			// ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW,
				     Uri.parse(url));
				   mContext.startActivity(intent);
	}

	/**
	 * 开启第三方浏览器访问指定的链接
	 * */
	@JavascriptInterface
	public void JavascriptToDown(String url) {
			// Identical behaviour to JavascriptGoToout: the URL is handed to any app that can view
			// it.
			Intent intent = new Intent(Intent.ACTION_VIEW,
				     Uri.parse(url));
				   mContext.startActivity(intent);
	}
	
	/**
	 * 保存图片到本地
	 * */
	@JavascriptInterface
	public void JavascriptSaveImg(String url){
		// Saving is delegated entirely to PictureSaver with the page's URL.
		PictureSaver.startDownload(mContext, url);
	}
	
	/**
	 *切换帐号功能
	 * */
	@JavascriptInterface
	public void JavascriptSwitchUser(){
		// When switching is disabled, the method only shows a toast and leaves all state
		// untouched.
		if (AppConfig.switchAccountDisabled) {
			Toast.makeText(mContext, "此处不支持切换账号", Toast.LENGTH_LONG).show();
			return;
		}

		if(null != QYTXApi.userlistenerinfo)
		{
			// autoLogin is cleared before onLogout runs, so the listener already sees it as false;
			// then loggedIn is reset, the floating view destroyed and the page closed.
			AppConfig.autoLogin = false;
			QYTXApi.userlistenerinfo.onLogout("logout");
			AppConfig.loggedIn=false;
			FloatViewManager.destroy();			
			((Activity) mContext).finish();
		}
		else
		{
			// With no listener registered, only a toast is shown and login state is unchanged.
			Toast.makeText(mContext, "请实现切换账号接口", Toast.LENGTH_LONG).show();
		}


		
	}
	
	/**
	 * 用于判断当前设备支持的语言
	 * */
	@JavascriptInterface 
	public String getLanguae(){
		// Builds a new DeviceInfo on every call instead of sharing SdkManager's instance.
		DeviceInfo deviceinfo = new DeviceInfo(mContext);
		return deviceinfo.getLanguage();
	}
}
