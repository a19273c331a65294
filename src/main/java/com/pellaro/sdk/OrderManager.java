/*
 * Keeps one order's parameters in a lazily created singleton and sends them to SdkManager.pay,
 * reporting the result to the handler given to init. init must run before requestOrder, since
 * requestOrder reads the context, handler and order fields that init sets. Each init replaces the
 * previous order, so the fields describe the latest one. The static errorText loaded in init
 * supplies the failure text.
 */
package com.pellaro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pellaro.api.AppConfig;
import com.pellaro.model.OrderResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.utils.AccountStore;

/**
 * 订单管理类
 */
public class OrderManager {
	
	/**
	 * Built on the first getInstance call; the private constructor leaves that as the only way to
	 * get one.
	 */
	private static  OrderManager instance;
	private Context context;
	private int appId;
	private String payChar;
	private String appKey = "";
	private String agent;
	private String billNo = "";
	private String amount = "";
	private String serverId = "";
	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	private String isTest = "";
	private String extra7 = "";
	private String extra8 = "";
	private String extra9 = "";
	private Handler handler;
	private String roleName;
	private String roleLevel;
	private String pwd;
	private String roleId;
	private String payTarget;

	public static AccountStore storage;
	/**
	 * Read in init from the "sdklaguage" store under "MsgT2". An empty value makes every failure
	 * use qytx_request_error_msg instead.
	 */
	private static String errorText;

	

	/**
	 * 获取OrderManager单例实例
	 */
	public static OrderManager getInstance() {
    	if (instance == null) {
    		instance = new OrderManager();
		}
    	return instance;
    }
	
    private OrderManager() {}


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
     * 初始化订单管理器
     */
	public void init(Context ctx, int appId, String appKey, String agent, String billNo, String uid, String amount, String payTarget, String payChar, String serverId, String extraInfo, String subject, String isTest, String roleName, String roleLevel, String roleTag, String roleId, String pwd, Handler messageHandler) {
        this.context = ctx;
		this.appId = appId;
		this.agent = agent;
		this.appKey = appKey;
        this.payTarget = payTarget;
        this.serverId = serverId;
        this.billNo = billNo;
        this.amount = amount;
        this.payChar = payChar;
        this.extraInfo = extraInfo;
        this.subject = subject;
        this.uid = uid;
        this.isTest = isTest;
        this.handler = messageHandler;
        this.roleName=roleName;
        this.roleLevel=roleLevel;
        this.roleId=roleId;
        this.pwd=pwd;

		// storage and errorText are static, so each init also replaces the failure text seen by
		// any request still awaiting its callback.
		storage = new AccountStore(context);
		errorText = storage.getString("sdklaguage","MsgT2");
    }

    /**
     * 请求订单创建方法
     */
	public void requestOrder() {
        // The argument order differs from the field order. uid comes before amount, and
        // payTarget comes before payChar.
        SdkManager.getInstance().pay(context, appId, appKey, agent, uid, amount, payTarget,payChar, pwd, billNo, extraInfo, subject, serverId, isTest, roleName, roleLevel, roleId,new ResponseCallback() {

			// Not an override: a helper that onResponse calls after casting the response to
			// String.
			public void handleResponse(String response) {
                if (response != null) {
                    try {
                        OrderResponse orderResponse = (OrderResponse) ResponseParser.parseBilling(response);
                        // Codes sent to the handler: 6 with the parsed order on success, 9 with
                        // text on a server refusal or a null or unreadable response, and 7 on transport failure.
                        int messageCode = 9;
                        Object messageObject = orderResponse;

                        // isResult true sends the parsed OrderResponse itself as 6; false sends
                        // only its getMsg text as 9.
                        if (orderResponse.isResult()) {
                            messageCode = 6;
                        } else {
                            messageObject = orderResponse.getMsg();
                        }
                        sendMessage(messageCode, messageObject, handler);
                    } catch (Exception e) {
                        // Example: if errorText is empty, the qytx_request_error_msg resource is
                        // sent; otherwise the stored text is sent as it is.
                        sendMessage(9, TextUtils.isEmpty(errorText) ? AppConfig.getString(context, "qytx_request_error_msg") : errorText, handler);
                    }
                } else {
					sendMessage(9, TextUtils.isEmpty(errorText) ? AppConfig.getString(context, "qytx_request_error_msg") : errorText, handler);
                }
            }

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				// errorCode and errorMessage are not passed on; the handler gets only the same
				// fallback text, under 7 instead of 9.
				sendMessage(7, TextUtils.isEmpty(errorText) ? AppConfig.getString(context, "qytx_request_error_msg") : errorText, handler);
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
        });
	}

}
