/*
 * Lets the user choose how to sign in. Visitor or member login sets AppConfig.loginType and opens
 * QytxLoginActivity, and the yahoo button opens AppConfig.yahooUrl. The Facebook and Twitter
 * buttons run those SDKs' sign-in flows inside this activity, and both report back through
 * onActivityResult, which routes by request code. Their success callbacks pass the provider's user
 * id to loginWithThirdParty, which calls SdkManager.fusionLogin. It stores the returned session,
 * reports it through sendLoginResult, and posts to resultHandler, which opens the user page or
 * shows an error.
 */
package com.pellaro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.UserResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.JsonBuilder;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

public class QytxHaiwaiActivity extends QytxBaseActivity implements
        View.OnClickListener {

    /**
     * Receives the Facebook login result only when onActivityResult forwards request code 64206 to
     * it.
     */
    public CallbackManager callbackManager;
    private String visitorLabel;
    private String userLabel;
    private String twitterLabel;
    private String facebookLabel;
    private String yahooLabel;
    /**
     * Shown when a login request fails; if empty, the qytx_request_error_msg string is used
     * instead.
     */
    private String fallbackErrorMsg;
    private String twitterTip;
    /**
     * Created in onCreate after Twitter.initialize, and also handles results with request code 140
     * in onActivityResult.
     */
    private TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.getResourceId(QytxHaiwaiActivity.this, "hw_login",
                "layout"));
        initViews() ;
        // The callback is registered once per activity, before any button press can start a
        // Facebook login.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken token = loginResult.getAccessToken();
                        String accessToken = token.getToken();
                        String userId = token.getUserId();
                        // Only the user id is sent on; the name stays empty and the log type is
                        // "facebook". Cancel and error do nothing, so the chooser stays open.
                        loginWithThirdParty(QytxHaiwaiActivity.this,userId, "", "facebook");
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
        // The consumer key and secret are read from string resources; the config turns on debug
        // logging.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(AppConfig.getString(this,"twitter_consumer_key"), AppConfig.getString(this,"twitter_consumer_secret")))
                .debug(true)
                .build();
        Twitter.initialize(config);
        twitterAuthClient = new TwitterAuthClient();
    }

    private void initViews() {
        visitorButton = (Button) findViewById(AppConfig
                .getResourceId(QytxHaiwaiActivity.this, "visitorib", "id"));
        userButton = (Button) findViewById(AppConfig
                .getResourceId(QytxHaiwaiActivity.this, "usreib", "id"));
        facebookButton = (Button) findViewById(AppConfig
                .getResourceId(QytxHaiwaiActivity.this, "facebookib", "id"));
        twitterButton = (Button) findViewById(AppConfig
                .getResourceId(QytxHaiwaiActivity.this, "twitterib", "id"));
        yahooButton = (Button) findViewById(AppConfig
                .getResourceId(QytxHaiwaiActivity.this, "yahooib", "id"));
        // Each label is kept only when non-empty, so a missing translation leaves the layout's
        // default text.
        visitorLabel = preferences.getString("sdklaguage","LgbTitle1");
        userLabel = preferences.getString("sdklaguage","LgbTitle2");
        twitterLabel = preferences.getString("sdklaguage","LgbTitle3");
        facebookLabel = preferences.getString("sdklaguage","Fblogin");
        yahooLabel =preferences.getString("sdklaguage","Yahloging");
        fallbackErrorMsg = preferences.getString("sdklaguage","MsgT2");
        twitterTip = preferences.getString("sdklaguage","TipT8");
        if(!TextUtils.isEmpty(visitorLabel)){
            visitorButton.setText(visitorLabel);
        }
        if(!TextUtils.isEmpty(userLabel)){
            userButton.setText(userLabel);
        }
        if(!TextUtils.isEmpty(twitterLabel)){
            twitterButton.setText(twitterLabel);
        }
        if(!TextUtils.isEmpty(facebookLabel)){
            facebookButton.setText(facebookLabel);
        }
        if(!TextUtils.isEmpty(yahooLabel)){
            yahooButton.setText(yahooLabel);
        }
        visitorButton.setOnClickListener(QytxHaiwaiActivity.this);
        userButton.setOnClickListener(QytxHaiwaiActivity.this);
        facebookButton.setOnClickListener(QytxHaiwaiActivity.this);
        twitterButton.setOnClickListener(QytxHaiwaiActivity.this);
        yahooButton.setOnClickListener(QytxHaiwaiActivity.this);
    }

    /**
     * 访客登录、会员登录、facebook、twitter、yahoo按钮
     */
    public Button visitorButton, userButton, facebookButton, twitterButton,
            yahooButton;
    /**
     * Visitor, member and yahoo clicks end by finishing this screen. Facebook and Twitter return
     * early so the activity stays alive for onActivityResult, and an unknown id also returns.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == AppConfig.getResourceId(QytxHaiwaiActivity.this, "visitorib",
                "id")) {
            // loginType is set before QytxLoginActivity starts, so that screen can tell visitor
            // login from member login.
            AppConfig.loginType = "visitor";
            intent = new Intent(QytxHaiwaiActivity.this, QytxLoginActivity.class);
            startActivity(intent);
        } else if (id == AppConfig.getResourceId(QytxHaiwaiActivity.this,
                "usreib", "id")) {
            AppConfig.loginType = "user";
            intent = new Intent(QytxHaiwaiActivity.this, QytxLoginActivity.class);
            startActivity(intent);
        } else if (id == AppConfig.getResourceId(QytxHaiwaiActivity.this,
                "facebookib", "id")) {
            // Asks only for the public_profile read permission; the result reaches the callback
            // registered in onCreate.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
            return;
        } else if (id == AppConfig.getResourceId(QytxHaiwaiActivity.this,
                "twitterib", "id")) {
            // If Twitter is not installed, a toast shows twitterTip, or the qytx_twitter_msg
            // string when twitterTip is empty, and no authorization starts.
            if (!DeviceUtils.isTwitterInstalled(this)){
                showMsg(TextUtils.isEmpty(twitterTip) ? AppConfig.getString(QytxHaiwaiActivity.this, "qytx_twitter_msg"):twitterTip);
                return;
            }
            twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                    @Override
                    public void failure(TwitterException exception) {
                    }
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        TwitterAuthToken authToken = twitterSessionResult.data.getAuthToken();
                        String token = authToken.token;
                        String secret = authToken.secret;
                        String screenName = twitterSessionResult.data.getUserName();
                        // The numeric user id becomes a string by concatenation; the screen name
                        // is passed as uname with log type "twitter".
                        String userId = twitterSessionResult.data.getUserId() + "";
                        loginWithThirdParty(QytxHaiwaiActivity.this,userId, screenName, "twitter");
                    }
            });
            return;
        } else if (id == AppConfig.getResourceId(QytxHaiwaiActivity.this,
                "yahooib", "id")) {
            // turnToIntent opens AppConfig.yahooUrl in the user info page; if that url is empty
            // nothing opens, but the screen still finishes.
            turnToIntent(AppConfig.yahooUrl);
        } else {
            return;
        }
        this.finish();
    }
    /**
     * Packs uid and logType into a map, turns it into JSON with JsonBuilder and sends that as the
     * fusionLogin content. For example, Twitter user 42 gives the pairs userid=42 and
     * log_type=twitter.
     */
    private void loginWithThirdParty(Context context,String uid, String uname, String logType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", uid + "");
        map.put("log_type", logType);
        String content = new JsonBuilder().toJsonArray(map);
        SdkManager.getInstance().fusionLogin(QytxHaiwaiActivity.this, AppConfig.appId, AppConfig.appKey, DeviceUtils.getChannel(QytxHaiwaiActivity.this),content,new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (response!=null){
                    try {
                        String responseStr = (String) response;
                        UserResponse userResponse = (UserResponse) ResponseParser.parseGameLogin(responseStr);
                        // On success the account and password come from the server response, not
                        // from the user, and are saved to preferences and AppConfig.
                        if (userResponse.isSuccess()) {
                            AppConfig.gametoken = userResponse.getGametoken();
                            AppConfig.loginTime = userResponse.getTime();
                            AppConfig.token = userResponse.getUid();
                            AppConfig.loginUserUrl = userResponse.getUserUrl();
                            AppConfig.avatar = userResponse.getOrderUrl();
                            AppConfig.loginAccount = userResponse.getAccount();
                            preferences.saveAccount(userResponse.getAccount(),userResponse.getPassword(), userResponse.getUid());
                            AppConfig.saveAccount(userResponse.getAccount(), userResponse.getPassword(),
                                    userResponse.getUid());
                            DeviceUtils.saveGameUrls(QytxHaiwaiActivity.this, userResponse);
                            QYTXApi.saveUserToSd(QytxHaiwaiActivity.this);
                            sendLoginResult("success", userResponse.getMessage(),
                                    userResponse.getAccount(), userResponse.getUid(),
                                    userResponse.getTime(), userResponse.getGametoken(),
                                    AppConfig.extraInfo);
                            // An Adjust event is tracked for every successful login whose login
                            // flag is not "1".
                            if (userResponse.getLoginFlag().equals("1")) {

                            }else{
                                AdjustEvent event = new AdjustEvent(AppKeys.adjustEventToken);
                                Adjust.trackEvent(event);
                            }
                            sendData(5,
                                    userResponse, resultHandler);
                        } else {
                            // A rejected login only shows the server's message; unlike a back
                            // press, it sends no sendLoginResult.
                            sendData(20,
                                    userResponse.getMessage(), resultHandler);
                        }
                    } catch (JSONException e) {
                        // A JSON parse error shows fallbackErrorMsg, or the default request error
                        // string when it is empty.
                        e.printStackTrace();
                        sendData(20,
                                TextUtils.isEmpty(fallbackErrorMsg) ? AppConfig.getString(QytxHaiwaiActivity.this, "qytx_request_error_msg"):fallbackErrorMsg, resultHandler);
                    }
                }else {
                    sendData(20,
                            TextUtils.isEmpty(fallbackErrorMsg) ? AppConfig.getString(QytxHaiwaiActivity.this, "qytx_request_error_msg"):fallbackErrorMsg, resultHandler);

                }
            }


            @Override
            public void onFailure(int code, String msg) {
                sendData(20,
                        TextUtils.isEmpty(fallbackErrorMsg) ? AppConfig.getString(QytxHaiwaiActivity.this, "qytx_request_error_msg"):fallbackErrorMsg, resultHandler);
            }
        });
    }


    /**
     * Results are passed on only for the two request codes the clients use: 64206 to
     * callbackManager, 140 to twitterAuthClient.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 64206){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == 140){
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back reports a failed login with the message "back" before closing, so the result
            // listener hears that the user left.
            case KeyEvent.KEYCODE_BACK:
                sendLoginResult("fail", "back", "", "", "","","");
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Bound to the thread that creates the activity, so network callbacks reach the UI through
	 * sendData.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success opens the valid url from the response and closes the chooser.
			case 5:
				UserResponse response = (UserResponse) msg.obj;
				turnToIntent(response.getValidUrl());
                finish();
				break;
			// Failure only shows a toast; the chooser stays open so the user can try another
			// method.
			case 20:
				String result = (String) msg.obj;
				showMsg(result);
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
