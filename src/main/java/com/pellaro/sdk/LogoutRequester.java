/*
 * Sends a logout request for the device channel and reports the outcome to the caller's handler.
 * Success clears the stored session and posts 11 with the StatusMessage. A server refusal posts 20
 * with its message. A parse error, null response or transport failure posts 20 with
 * qytx_request_error_msg.
 */
package com.pellaro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pellaro.api.AppConfig;
import com.pellaro.model.StatusMessage;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;

public class LogoutRequester {


	private static AccountStore storage;

	/**
	 * 发送消息到指定Handler
	 */
	public static void sendMessage(int what, Object obj, Handler targetHandler) {
		Message message = targetHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}
	
    /**
     * 登出请求方法
     */
    public static void logout(final Context context, final Handler handler) {
        // If getChannel throws, the exception is dropped and the request still goes out with an
        // empty channel, but storage is not replaced in that call.
        String channelId = "";
        try {
            channelId = DeviceUtils.getChannel(context);
            storage = new AccountStore(context);

        } catch (Exception e) {
        }
        SdkManager.getInstance().logout(context, AppConfig.appId, AppConfig.appKey,channelId,
                new ResponseCallback() {

                    public void handleResponse(String response) {
                        if (response != null) {
                            try {
                                StatusMessage statusMessage = (StatusMessage) ResponseParser.parseSimpleResult(response);
                                // Starts at 20 and becomes 11 only on success, when the message
                                // carries the StatusMessage instead of its text.
                                int messageCode = 20;
                                Object messageObject = statusMessage;

                                if (statusMessage.getSuccess()) {
                                    // Empties the "game" sessid and token that
                                    // InitFlow.applySession saved, rather than removing the keys.
                                    storage.saveValue("game", "sessid", "");
                                    storage.saveValue("game", "token","");
                                    messageCode = 11;
                                } else {
                                    messageObject = statusMessage.getMessage();
                                }
                                sendMessage(messageCode, messageObject, handler);
                            } catch (Exception e) {
                                sendMessage(20, AppConfig.getString(context, "qytx_request_error_msg"), handler);
                            }
                        } else {
                            sendMessage(20, AppConfig.getString(context, "qytx_request_error_msg"), handler);
                        }
                    }

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// Transport failures ignore the error code and text, and send the same
						// resource string as parse errors.
						sendMessage(20, AppConfig.getString(context, "qytx_request_error_msg"), handler);
					}

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}
                });

    }



}
