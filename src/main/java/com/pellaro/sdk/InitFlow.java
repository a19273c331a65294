/*
 * Runs SDK startup as a chain of messages on one Handler, so each network result is acted on in
 * the handler's thread. The constructor posts 34, which fetches localized strings; success stores
 * them and posts 104, which requests the session; a good session posts 38, which copies it into
 * AppConfig and storage and posts 103; 103 sets up the float view and posts 35, which checks for
 * updates and posts 32 to report to the listener. Any failure on the way posts 20, which shows a
 * toast and calls listener.fail, ending the chain.
 */
package com.pellaro.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pellaro.api.AppConfig;
import com.pellaro.common.InitListener;
import com.pellaro.model.LocalizedStrings;
import com.pellaro.model.SdkResponse;
import com.pellaro.model.UserAccountInfo;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.FloatViewManager;
import com.pellaro.utils.LocalCache;
import com.pellaro.utils.SdkStringLoader;
import com.pellaro.view.UpdataDialog;


/**
 * 初始化流程类
 */
public class InitFlow {

	public static  boolean initialized;
    private String channelId;
    private Context context;
    public UpdataDialog updateDialog;
    public UpdataDialog forceUpdateDialog;
    private InitListener listener;
    /**
     * agreed comes from the constructor and, together with allowed, gates the success callback
     * when no update exists.
     */
    private boolean agreed=true;
    private boolean checking=false;
    private boolean allowed=true;
    private int status;
    /**
     * Set from the localized strings once fetchStrings succeeds. While empty, error paths fall back
     * to qytx_request_error_msg.
     */
    private String errorMessage="";

	private AccountStore storage;
	private LocalCache localCache;

    /**
     * 构建初始化流程
     *
     * @param ctx       上下文
     * @param channelId 渠道ID
     * @param agreed    本地校验结果
     * @param callback  初始化回调
     */
    public InitFlow(Context ctx, String channelId,Boolean agreed,final InitListener callback) {
        this.context = ctx;
        this.channelId = channelId;
        this.listener = callback;
		this.agreed=agreed;

		this.storage = new AccountStore(context);
		this.localCache = new LocalCache();
		// status becomes 0 when the store records agreement or the local cache is valid, and 1
		// otherwise.
		if(this.storage.isAgreed() || this.localCache.isCacheValid()){
			this.status = 0;
		}else {
			this.status = 1;
		}

       
        // The handler field initializer runs before this constructor body, so the handler is ready
        // here. Handler() binds to the calling thread's Looper, so construction must happen on a
        // thread that has one.
        handler.sendEmptyMessage(34);
    }

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Code 20 is the failure exit for every step: the listener gets fail("fail") whatever
			// text the toast shows.
			case 20: {
				String message = (String) msg.obj;
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				listener.fail("fail");
			}
				
				break;

			case 2:
				String messageText = (String) msg.obj;
				Toast.makeText(context, messageText, Toast.LENGTH_SHORT).show();
				break;

			case 32:

				SdkResponse apiResponse = (SdkResponse) msg.obj;
				handleCheckResult(apiResponse.hasUpdate(), apiResponse.getUpdateType(), apiResponse.getUpdateUrl(), apiResponse.getUpdateMessage());
				break;

			case 38:
				UserAccountInfo loginData = (UserAccountInfo) msg.obj;

				applySession(loginData);

				break;

			// 103 marks the float view visible after initAndHide, and only then moves on to the
			// update check via 35.
			case 103:
				FloatViewManager.initAndHide(context);
				AppConfig.floatViewVisible = true;
				handler.sendEmptyMessage(35);
				break;

			case 35:
				startInit();
				break;
			case 37: {
				
				// Re-posts itself with no delay until AppConfig.sdkReady turns true, then
				// continues at the float-view step.
				if (AppConfig.sdkReady) {
					handler.sendEmptyMessage(103);
				} else {
					handler.sendEmptyMessage(37);
				}
			}
				break;

			case 34: {

				fetchStrings();
			}
				break;
			case 104:
				onConfigLoaded();
				break;
			}
		}
	};

	/**
	 * 拉取提示语完成时调用
	 */
	public void onConfigLoaded(){
		requestSession();
	}

	/**
	 * 发送消息到指定Handler
	 */
	public void sendMessage(int what, Object obj, Handler targetHandler) {
		// obtainMessage takes a pooled Message tied to targetHandler, and sendToTarget queues it
		// there, so callbacks from any thread are handled on the handler's thread.
		Message message = targetHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	/**
	 * 应用登录会话信息
	 */
	public void applySession(UserAccountInfo sessionInfo) {
		try {
			// String.valueOf turns a null getter result into the text "null" in userInfoMap, while
			// the AppConfig fields below take the raw values.
			AppConfig.userInfoMap.put("token", String.valueOf(sessionInfo.getToken()));
			AppConfig.userInfoMap.put("sessid", String.valueOf(sessionInfo.getSessid()));
			AppConfig.userInfoMap.put("qq", String.valueOf(sessionInfo.getQq()));
			AppConfig.userInfoMap.put("phone", String.valueOf(sessionInfo.getPhone()));

			AppConfig.token = sessionInfo.getToken();

			AppConfig.sessionId = sessionInfo.getSessid();

			// Saved under "game", so LogoutRequester can later empty the same sessid and token
			// keys.
			storage.saveValue("game", "sessid", sessionInfo.getSessid());
			storage.saveValue("game", "token", sessionInfo.getToken());

			AppConfig.avatar = sessionInfo.getFpwd();
			AppConfig.libaoFloat = sessionInfo.getLibaoFloat();

			AppConfig.city = sessionInfo.getServiceFloat();

			AppConfig.userFloat = sessionInfo.getUserFloat();

			AppConfig.country = sessionInfo.getTuijianFloat();

			AppConfig.libaoNew = sessionInfo.getLibaoNew();

			AppConfig.serviceNew = sessionInfo.getServiceNew();

			AppConfig.agree = sessionInfo.getAgree();

			AppConfig.loginEntry = sessionInfo.getLoginEntry();

			// Reached only if every assignment above succeeded. An exception prints its trace and
			// stops the chain with no listener call.
			handler.sendEmptyMessage(103);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理版本检查结果
	 */
	public void handleCheckResult(Boolean hasUpdate, String updateType, String updateUrl, String updateMessage) {
		// hasUpdate is unboxed here, so a null Boolean throws.
		if (hasUpdate) {
			// Any update type other than "2" takes the force dialog and reports "update".
			// updateType must be non-null.
			if (!updateType.equals("2")) {
				showForceUpdateDialog(updateMessage, updateUrl);
				// The listener is told at once, while the dialog is still open, not after the user
				// picks a button.
				listener.Success("update");
			} else {
				showUpdateDialog(updateMessage, updateUrl);
				listener.Success("success");
			}
		} else {

			// allowed is never reassigned in this class, so agreed alone decides. When agreed is
			// false and no update exists, the listener gets no call at all.
			if (agreed&&allowed) {
				listener.Success("success");
			}
		}
	}

	/**
	 * 检查版本更新
	 */
	public void checkUpdate(final String channel) {
		// Uses the channel resolved by startInit, while fetchStrings and requestSession send
		// channelId unchanged.
		SdkManager.getInstance().checkSdkUpdate(context, AppConfig.appId, AppConfig.appKey, channel,
				new ResponseCallback() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}
					public void handleResponse(String response) {
						if (response != null) {
							try {
								SdkResponse apiResponse = (SdkResponse) ResponseParser.parseUpdate(response);
								// Success posts the whole SdkResponse as 32; a server refusal
								// posts its own message as 20.
								if (apiResponse.isSuccess()) {
									sendMessage(32, apiResponse, handler);
								} else {
									sendMessage(20, apiResponse.getMessage(), handler);
								}
							} catch (Exception e) {
								sendMessage(20, TextUtils.isEmpty(errorMessage) ? AppConfig.getString(context, "qytx_request_error_msg") : errorMessage, handler);
							}
						} else {
							sendMessage(20, TextUtils.isEmpty(errorMessage) ? AppConfig.getString(context, "qytx_request_error_msg") : errorMessage, handler);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// The parameter errorMessage shadows the field, so InitFlow.this is needed
						// to reach the stored text; the code and server text are not used.
						sendMessage(20, TextUtils.isEmpty(InitFlow.this.errorMessage) ? AppConfig.getString(context, "qytx_request_error_msg") : InitFlow.this.errorMessage, handler);
					}
				});
	}

	/**
	 * 显示版本更新提示框
	 */
	public void showUpdateDialog(final String message,final String url) {

		updateDialog = new UpdataDialog(context, AppConfig.getResourceId(context, "qytx_MyDialog", "style"), message, false, new UpdataDialog.UpdataListener() {
			@Override
			public void onClick(View v) {
				// The update button opens the URL and the next button only closes the dialog; any
				// other view returns early and leaves the dialog open.
				if (v.getId() == AppConfig.getResourceId(context, "button_updata", "id")) {
					openUrl(url);
				} else if (v.getId() == AppConfig.getResourceId(context, "next_button_updata", "id")) {
				} else {
					return;
				}
				updateDialog.dismiss();
			}
		});
		// Not cancelable, so the back key and outside taps cannot dismiss it; only the two buttons
		// can.
		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	/**
	 * 打开更新页面
	 */
	public void openUrl(String url) {
		// Hands the URL to whatever activity handles ACTION_VIEW for it, such as a browser for an
		// http link.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}



	/**
	 * 显示强制更新弹窗
	 */
	public void showForceUpdateDialog(final String message, final String url) {

		forceUpdateDialog = new UpdataDialog(context, AppConfig.getResourceId(context, "qytx_MyDialog", "style"), message, true, new UpdataDialog.UpdataListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == AppConfig.getResourceId(context, "button_updata", "id")) {
					openUrl(url);
				} else if (v.getId() == AppConfig.getResourceId(context, "next_button_updata", "id")) {
				} else {
					return;
				}
				forceUpdateDialog.dismiss();
			}
		});
		forceUpdateDialog.setCancelable(false);
		forceUpdateDialog.show();
	}

	/**
	 * 启动初始化流程
	 */
	public void startInit() {
		try {
			// loadSessionInfo runs before the update check. Any exception here is printed, and the
			// listener never hears back.
			String channel = DeviceUtils.getChannel(context);
			DeviceUtils.loadSessionInfo(context);
			// channelId overrides the channel unless it equals "". A null channelId also passes
			// this check.
			if (!"".equals(channelId)) {
				channel = channelId;
			}

			checkUpdate(channel);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求会话信息
	 */
	public void requestSession() {
		// Sends channelId as given, even when it is empty, unlike checkUpdate, which falls back to
		// the device channel.
		SdkManager.getInstance().initSdk(context, AppConfig.appId, AppConfig.appKey, channelId, new ResponseCallback() {

			public void handleResponse(String response) {
                if (response != null) {
                    try {
                        UserAccountInfo loginData = (UserAccountInfo) ResponseParser.parseLogin(response);
                        // Success posts the UserAccountInfo as 38 for applySession; otherwise its
                        // message goes out as 20.
                        if (loginData.isSuccess()) {
                            sendMessage(38, loginData, handler);
                        } else {
                            sendMessage(20, loginData.getMessage(), handler);
                        }
                    } catch (Exception e) {
                        sendMessage(20, TextUtils.isEmpty(errorMessage) ? AppConfig.getString(context, "qytx_request_error_msg") : errorMessage, handler);
                    }
                } else {
                    sendMessage(20, TextUtils.isEmpty(errorMessage) ? AppConfig.getString(context, "qytx_request_error_msg") : errorMessage, handler);
                }
            }

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				sendMessage(20, TextUtils.isEmpty(InitFlow.this.errorMessage) ? AppConfig.getString(context, "qytx_request_error_msg") : InitFlow.this.errorMessage, handler);
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
		});
	}

	/**
	 * 获取语言文本
	 */
	public void fetchStrings() {
		SdkManager.getInstance().getLang(context, AppConfig.appId, AppConfig.appKey, channelId, new ResponseCallback() {

			public void handleResponse(String response) {
                if (response != null) {
                    try {
                        LocalizedStrings strings = (LocalizedStrings) ResponseParser.parseLoginUi(response);
                        if (strings.isSuccess()) {
                            // The strings are saved before errorMessage is set and 104 is posted,
                            // so later steps can read them.
                            SdkStringLoader.saveStringsToPrefs(context, strings);
							errorMessage = strings.getRequestErrorMsg();
							handler.sendEmptyMessage(104);
                        } else {
                            sendMessage(20, strings.getMessage(), handler);
                        }
                    } catch (Exception e) {
                        // errorMessage is still empty at this stage, so every failure here sends a
                        // fixed text instead of the resource fallback.
                        sendMessage(20, "ネットワーク接続が切れました。接続状況をご確認ください！", handler);
                    }
                } else {
                    sendMessage(20, "ネットワーク接続が切れました。接続状況をご確認ください！", handler);
                }
            }

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				sendMessage(20, "ネットワーク接続が切れました。接続状況をご確認ください！", handler);
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
		});
	}
}
