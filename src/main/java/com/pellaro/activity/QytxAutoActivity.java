/*
 * Shows a countdown screen that signs in again with the saved account and lets the user cancel
 * before that happens. onCreate reads the stored credentials, shows the account name and starts a
 * three-second AutoLoginCountdown. When the countdown ends, its onFinish calls doLogin, which
 * sends the credentials through SdkManager. The network callback stores the session in AppConfig
 * and preferences and reports the outcome with sendLoginResult. It then hands a what code to
 * resultHandler, so screen changes run on the main thread. Cancelling stops the timer and reopens
 * the QytxHaiwaiActivity chooser.
 */
package com.pellaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellaro.api.AppConfig;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.UserResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.DeviceUtils;

public class QytxAutoActivity extends QytxBaseActivity implements
		View.OnClickListener {

	private TextView userNameView;
	/**
	 * Stays null when no saved account exists, which is why onClick checks it before cancelling.
	 */
	private AutoLoginCountdown countdownTimer;
	/**
	 * Filled from preferences in onCreate and read later by the countdown's onFinish, so they must
	 * be set before the timer starts.
	 */
	private String accountName ;
	private String password ;
	private String uid ;
	private Button cancelButton ;
	private TextView loginTipView ;
	/**
	 * Localized texts from the "sdklaguage" store; an empty value leaves the layout's own text or,
	 * for errorMsg, falls back to the qytx_request_error_msg string.
	 */
	private String loginTip ;
	private String cancelLabel ;
	private String errorMsg ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.getResourceId(QytxAutoActivity.this,
				"qylogindialog", "layout"));
		initViews() ;
		// Without saved accounts nothing is loaded and no timer starts, so the screen waits until
		// the user presses cancel.
		if (preferences.hasSavedAccounts()) {
			accountName = preferences.getString("account_file_name", "account_1");
			password = preferences.getString("password_1");
			uid = preferences.getString("account_file_name", "uid_1");
			// The credentials are copied into AppConfig before any network call, so they are there
			// even if the login later fails.
			AppConfig.saveAccount(accountName, password, uid);
			userNameView.setText(accountName + "");
			// A 3000 ms timer with a 1000 ms interval: onTick runs about every second and does
			// nothing, and onFinish fires after about three seconds.
			countdownTimer = new AutoLoginCountdown(3000, 1000);
			countdownTimer.start();
		}
	}
	private void initViews(){
		// All three texts come from the same preferences file under different keys; initViews must
		// run after the base onCreate has created preferences.
		loginTip = preferences.getString("sdklaguage","IslonginT1");
		cancelLabel =preferences.getString("sdklaguage","Cancelb1");
		errorMsg = preferences.getString("sdklaguage","MsgT2");
		userNameView =  (TextView) findViewById(AppConfig
				.getResourceId(QytxAutoActivity.this, "login_user", "id"));
		loginTipView = (TextView) findViewById(AppConfig
				.getResourceId(QytxAutoActivity.this, "login_text", "id"));

		cancelButton = (Button) findViewById(AppConfig
				.getResourceId(QytxAutoActivity.this, "button_cancel", "id"));
		cancelButton.setOnClickListener(QytxAutoActivity.this);
		if(!TextUtils.isEmpty(loginTip)){
			loginTipView.setText(loginTip);
		}
		if(!TextUtils.isEmpty(cancelLabel)){
			cancelButton.setText(cancelLabel);
		}
	}
	/**
	 * Back disables the cancel button and then lets the default key handling run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cancelButton.setEnabled(false);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Only onFinish matters here; it starts the login once the delay passes without a cancel.
	 */
	class AutoLoginCountdown extends CountDownTimer {
		public AutoLoginCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			doLogin(accountName,password);
			// Cancel is disabled once the request is out, so the user cannot leave mid-login;
			// resultHandler turns it back on when a failure arrives.
			cancelButton.setEnabled(false) ;
		}

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * Only the cancel button is handled: it stops a pending countdown so doLogin never runs, then
	 * returns to the login chooser.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppConfig
				.getResourceId(QytxAutoActivity.this, "button_cancel", "id")) {
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			startActivity(new Intent(QytxAutoActivity.this, QytxHaiwaiActivity.class));
			this.finish();
		}
	}

    /**
     * Sends account and password with the app id, key and channel; every outcome posts what 5 or
     * 20 to resultHandler because the callback may not run on the main thread.
     */
    private void doLogin(final String account,final String pwd){
        SdkManager.getInstance().login(QytxAutoActivity.this, AppConfig.appId, AppConfig.appKey, DeviceUtils.getChannel(QytxAutoActivity.this),account,pwd, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
				// A null response counts as failure and uses the same error text as a parse error.
				if (response!=null){
					try {
						String responseStr = (String) response;
						UserResponse userResponse = (UserResponse) ResponseParser.parseGameLogin(responseStr);
						// On success the session fields go into AppConfig, the account is saved to
						// preferences, AppConfig and storage, and only then are the result and
						// what 5 sent.
						if (userResponse.isSuccess()) {
							AppConfig.gametoken = userResponse.getGametoken();
							AppConfig.loginTime = userResponse.getTime();
							AppConfig.token = userResponse.getUid();
							AppConfig.loginAccount = account;
							AppConfig.loginUserUrl = userResponse.getUserUrl();
							AppConfig.avatar = userResponse.getOrderUrl();
							AppConfig.loginLibaoUrl = userResponse.getLibaoUrl();
							AppConfig.city = userResponse.getServiceUrl();
							AppConfig.country = userResponse.getTuijianUrl();
							AppConfig.loginFudianUrl = userResponse.getFudianUrl();
							preferences.saveAccount(account,pwd, userResponse.getUid());
							AppConfig.saveAccount(account, pwd,
									userResponse.getUid());
							DeviceUtils.saveGameUrls(QytxAutoActivity.this, userResponse);
							QYTXApi.saveUserToSd(QytxAutoActivity.this);
							sendLoginResult("success", userResponse.getMessage(),
									account, userResponse.getUid(),
									userResponse.getTime(), userResponse.getGametoken(),
									AppConfig.extraInfo);
							DeviceUtils.applyLoginExtra(userResponse.getLoginExtra());
							sendData(5,
									userResponse, resultHandler);
						} else {
							// A server-side rejection reports "fail" with empty session fields and
							// shows the server's own message.
							sendLoginResult("fail", userResponse.getMessage(), "",
									"", "", "", "");
							sendData(20,
									userResponse.getMessage(), resultHandler);
						}
					} catch (Exception e) {
						// Any exception while parsing or storing ends as a failed login with
						// errorMsg, or the default request error string when errorMsg is empty.
						sendLoginResult("fail", "", "", "", "", "", "");
						sendData(20,
								TextUtils.isEmpty(errorMsg) ?AppConfig.getString(QytxAutoActivity.this, "qytx_request_error_msg"):errorMsg, resultHandler);
					}
				}else {
					sendLoginResult("fail", "", "", "", "", "", "");
					sendData(20,
							TextUtils.isEmpty(errorMsg) ?AppConfig.getString(QytxAutoActivity.this, "qytx_request_error_msg"):errorMsg, resultHandler);
				}

            }


            @Override
            public void onFailure(int code, String msg) {
				sendData(20,
						TextUtils.isEmpty(errorMsg) ?AppConfig.getString(QytxAutoActivity.this, "qytx_request_error_msg"):errorMsg, resultHandler);
				sendLoginResult("fail", "", "", "", "", "", "");
            }
        });
    }
	/**
	 * Created as a field without a Looper, so it belongs to the thread that builds the activity
	 * and runs these cases there.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success opens the user page for the response's valid url and closes this screen;
			// turnToIntent does nothing for an empty url, so the screen still closes.
			case 5:
				UserResponse response = (UserResponse) msg.obj;
				turnToIntent(response.getValidUrl());
				finish();
				break;
			// Failure re-enables cancel, shows the message as a toast and closes this screen.
			case 20:
				cancelButton.setEnabled(true) ;
				String result = (String) msg.obj;
				showMsg(result);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
