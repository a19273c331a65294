/*
 * Binds the game's platform calls (login, logout, pay, exit and role data upload) to QYTXApi, and
 * passes activity lifecycle events on to it. onCreate registers a logout listener and starts SDK
 * init and the voice engine. The init result sets the shared init flag, which Login, ExitGame and
 * Logout check before they call the SDK. SDK outcomes go back through inherited callbacks such as
 * onInitSuccess, onLoginSuccess and onPaySuccess.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.pellaro.common.ApiListenerInfo;
import com.pellaro.common.ExitListener;
import com.pellaro.common.InitListener;
import com.pellaro.common.QYTXApi;
import com.pellaro.common.UserApiListenerInfo;
import com.pellaro.model.LoginMessageinfo;
import com.pellaro.model.PaymentInfo;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.obtato.utils.PlatformListener;
import com.obtato.utils.ToolKits;

public class JpSdkListener extends PlatformListener {
	/**
	 * Set only by the init callbacks: true after Success and false after fail. Login waits on it,
	 * while ExitGame and Logout return at once while it is false.
	 */
	private boolean init = false;
	private int channel = 1002;
	private int appid = 100621;
	private String appkey = "YOUR_APP_KEY";
	private String paykey = "YOUR_PAY_KEY";
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		QYTXApi.onCreate(activity);
		// Logouts that the SDK reports are passed on through onLogoutSuccess.
		QYTXApi.setUserListener(new UserApiListenerInfo() {

			@Override
			public void onLogout(Object response) {
				onLogoutSuccess();
			}

		});
		// The SDK calls below read mainActivity, so they come after super.onCreate.
		QYTXApi.applicationInit(activity);
		InitSdk();

		// The voice engine is taken through getInstance and set up with both the application
		// context and the activity.
		GCloudVoiceEngine gCloudVoiceEngine = GCloudVoiceEngine.getInstance();
		gCloudVoiceEngine.init(mainActivity.getApplicationContext(), mainActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QYTXApi.onActivityResult(mainActivity, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key asks the SDK to exit, and the event still goes on to super.onKeyDown.
		// Before init succeeds, ExitGame does nothing.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
		    ExitGame();
	    }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		QYTXApi.onPause(mainActivity);

	}

	@Override
	public void onResume() {
		super.onResume();
		QYTXApi.onResume(mainActivity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		QYTXApi.onNewIntent(intent);
	}
	@Override
	public void onStop() {
		super.onStop();
		QYTXApi.onstop(mainActivity);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		QYTXApi.onDestroy(mainActivity);
		// The process is ended right after the SDK cleanup, so destroying this activity also ends
		// the app. Any failure here is only logged.
		try
		{
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
	@Override
	public void onRestart() {
		super.onRestart();
		QYTXApi.onRestart(mainActivity);
	}


	/**
	 * A failed init is retried after 3000 ms, like Login, so a lasting failure calls
	 * initInterface once every 3000 ms.
	 */
	private void InitSdk()
	{
		QYTXApi.initInterface(mainActivity, appid, appkey, new InitListener() {
			@Override
			public void fail(String message) {
				onInitFail(message);
				init = false;
				// new Handler() binds to the calling thread's Looper, so this callback must arrive
				// on a thread that has one.
				new Handler().postDelayed(() -> InitSdk(), 3000);
			}

			@Override
			public void Success(String message) {
				onInitSuccess(message);
				init = true;
			}

		});
	}

	@Override
	public void Login(String param)
	{
		// Until init succeeds, Login re-posts itself every 3000 ms and shows the init message each
		// time. An early call is therefore carried out at the first check after init succeeds.
		// param is never used here, so retrying with an empty string loses nothing.
		if (!init)
		{
			new Handler().postDelayed(() ->
				this.mainActivity.runOnUiThread(() ->
				{
					Log.e(TAG, "SDK登陆失败: SDK初始化未完成");
					String message = this.mainActivity.getString(R.string.msg_sdk_init);
					ToolKits.ShowDebugMessage(mainActivity,message);
					Login("");
				})
				,3000);
			return;
		}
		QYTXApi.login(mainActivity,appid, appkey, new ApiListenerInfo() {
			@Override
			public void onSuccess(Object obj) {
				// A null result is dropped and no login success is reported. Otherwise the result
				// is cast to LoginMessageinfo to read the uid and the token.
				if (obj != null)
				{
					LoginMessageinfo loginInfo = (LoginMessageinfo)obj;
					String gametoken = loginInfo.getGametoken();
					String uid = loginInfo.getUid();
					onLoginSuccess(uid, gametoken, "jp_and", 1002);
				}
			}
		});
	}


	@Override
	public void ExitGame()
	{
		if (!init)
			return;
		QYTXApi.exit(mainActivity,new ExitListener() {

			@Override
			public void fail(String message) {
				onExitFail(message);
			}

			@Override
			public void ExitSuccess(String message) {
				onExitSuccess(message);
				// After the SDK confirms the exit, this listener's finish() is called.
				finish();
			}

		});

	}

	@Override
	public void Logout()
	{
		if (!init)
			return;
		// Logout hands over to the SDK's switchAccount and reports nothing itself.
		QYTXApi.switchAccount();
	}

	@Override
	public void checkServer(String param)
	{
		// No server check is made here; the given param is returned at once as a success.
		onCheckServerSuccess(param);
	}

	@Override
	public void UploadGameData(int dataType,String roleId, String serverId, String roleName,
							   String roleLevel, String vipLevel, String partyName, String guildName,
							   String guildMasterName, String ext, long dataInt,
							   long timeStamp)
	{
		 // dataType 1, 2 and 3 map to the SDK events enterServer, createRole and levelUp, and any
		 // other value is ignored. The long values are sent as decimal strings, so a dataInt of 42
		 // goes out as "42".
		 switch(dataType)
		{
		case 1:
			QYTXApi.setExtData(mainActivity, "enterServer", roleId,roleName, guildName,
					roleLevel,  vipLevel, guildMasterName, serverId, partyName,
					String.valueOf(dataInt),  String.valueOf(timeStamp));
	        break;
		case 2:
			QYTXApi.setExtData(mainActivity, "createRole", roleId,roleName, guildName,
					roleLevel,  vipLevel, guildMasterName, serverId, partyName,
					String.valueOf(dataInt),  String.valueOf(timeStamp));
	        break;
		case 3:
			QYTXApi.setExtData(mainActivity, "levelUp", roleId,roleName, guildName,
					roleLevel,  vipLevel, guildMasterName, serverId, partyName,
					String.valueOf(dataInt),  String.valueOf(timeStamp));
	        break;
		}
	}

	@Override
	public void Pay(String roleId, String billNo, String extraInfo, String productId, String roleName, String serverId, String price, String roleLevel, String extension, String callBackInfo, String callBackUrl, String subject, int expiredQueryTypes, int expiredHour, double amount, String scheme) {
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setAppid(appid);
		paymentInfo.setAppKey(appkey);
		// The channel number is sent as the agent string, so 1002 becomes "1002".
		paymentInfo.setAgent(String.valueOf(channel));
		// amount arrives as a double, and String.valueOf(6.0) gives "6.0". That string goes
		// through ToolKits.subZeroAndDot before it is set.
		paymentInfo.setAmount(ToolKits.subZeroAndDot(String.valueOf(amount)));
		paymentInfo.setBillno(billNo);
		paymentInfo.setExtrainfo(extraInfo);
		paymentInfo.setSubject(subject);
		paymentInfo.setIstest("");
		paymentInfo.setRoleid(roleId);
		paymentInfo.setRolename(roleName);
		paymentInfo.setRolelevel(roleLevel);
		paymentInfo.setServerid(serverId);
		paymentInfo.setUid("");
		QYTXApi.payment(mainActivity, paymentInfo, new ApiListenerInfo() {
			@Override
			public void onSuccess(Object response) {
				// A success is reported only for a non-null response, with the response's
				// toString() as the last argument.
				if (response!=null)
					onPaySuccess("", "", "", response.toString());
			}
		});
	}

}
