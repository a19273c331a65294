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
	
	private static  OrderManager instance;
	private Context context;
	private int channelId;
	private String productId;
	private String cpOrderId = "";
	private String gameCode;
	private String extra1 = "";
	private String extra2 = "";
	private String productName = "";
	private String extra3 = "";
	private String extra4 = "";
	private String extra5 = "";
	private String extra6 = "";
	private String extra7 = "";
	private String extra8 = "";
	private String extra9 = "";
	private Handler handler;
	private String appId;
	private String appKey;
	private String notifyUrl;
	private String serverId;
	private String roleId;

	public static AccountStore storage;
	private static String errorText;

	

	/**
	 * 获取OrderManager单例实例
	 */
	public static OrderManager getInstance() {
    	// Created lazily on the first call. Every later call returns the same object.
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
	public void init(Context ctx, int channelId, String cpOrderId, String bizName, String userName, String transactionId, String paymentChannel, String itemAlias, String itemCode, String itemName, String bizNumber, String extra9, String extra8, String transactionNo, String extraData, String extraInfo, String partnerCustomId, String notifyUrl, Handler messageHandler) {
        this.context = ctx;
		this.channelId = channelId;
		this.gameCode = bizName;
		this.cpOrderId = cpOrderId;
        this.roleId = itemAlias;
        this.productName = itemName;
        this.extra1 = userName;
        this.extra2 = paymentChannel;
        this.productId = itemCode;
        this.extra3 = bizNumber;
        this.extra4 = extra9;
        this.extra5 = transactionId;
        this.extra6 = extra8;
        this.handler = messageHandler;
        this.appId=transactionNo;
        this.appKey=extraData;
        this.serverId=partnerCustomId;
        this.notifyUrl=notifyUrl;

		storage = new AccountStore(context);
		// This is the fallback text for failures. When it is empty, qytx_request_error_msg is
		// used.
		errorText = storage.getString("sdklaguage","MsgT2");
    }

    /**
     * 请求订单创建方法
     */
	public void requestOrder() {
        // The argument order differs from the field order. extra5 (transactionId) comes before
        // extra2 (paymentChannel), and roleId comes before productId.
        SdkManager.getInstance().pay(context, channelId, cpOrderId, gameCode, extra5, extra2, roleId,productId, notifyUrl, extra1, extra3, extra4, productName, extra6, appId, appKey, serverId,new ResponseCallback() {

			public void handleResponse(String response) {
                if (response != null) {
                    try {
                        OrderResponse orderResponse = (OrderResponse) ResponseParser.parseBilling(response);
                        // Codes sent to the handler: 6 with the parsed order on success, 9 with
                        // text on a server refusal or a null or unreadable response, and 7 on transport failure.
                        int messageCode = 9;
                        Object messageObject = orderResponse;
                        Handler h = null;

                        if (orderResponse.isResult()) {
                            messageCode = 6;
                            h= handler;
                        } else {
                            messageObject = orderResponse.getMsg();
                            h= handler;
                        }
                        sendMessage(messageCode, messageObject, h);
                    } catch (Exception e) {
                        sendMessage(9, TextUtils.isEmpty(errorText) ? AppConfig.getString(context, "qytx_request_error_msg") : errorText, handler);
                    }
                } else {
					sendMessage(9, TextUtils.isEmpty(errorText) ? AppConfig.getString(context, "qytx_request_error_msg") : errorText, handler);
                }
            }

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				sendMessage(7, TextUtils.isEmpty(errorText) ? AppConfig.getString(context, "qytx_request_error_msg") : errorText, handler);
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
        });
	}

}
