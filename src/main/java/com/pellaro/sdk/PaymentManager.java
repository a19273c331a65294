/*
 * Runs a check before payment and then opens the payment screen, all through one static handler.
 * create stores the context, payment info and listener in static fields and posts 1001, which
 * calls checkRealName. A good reply posts 1002 to show its notice, and a confirm click or an empty
 * notice posts 1003; a refused reply posts 1004. Both 1003 and 1004 start QytxPaymentActivity.
 * Parse errors, null replies and transport failures post 20, which only shows a toast, so the
 * payment screen does not open.
 */
package com.pellaro.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pellaro.activity.QytxPaymentActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.common.ApiListenerInfo;
import com.pellaro.model.PayConfigResponse;
import com.pellaro.model.PaymentInfo;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.utils.AccountStore;
import com.pellaro.view.Noticedialog;

/**
 * 支付管理类
 */
public class PaymentManager {

    private static PaymentManager instance;

    private static Context context;
    private static PaymentInfo paymentInfo;
    private static ApiListenerInfo listenerInfo;

    private static Noticedialog noticeDialog;


	public static AccountStore storage;
	private static String msgText;


    /**
     * Created when the class first loads, so Handler() binds it to that thread's Looper, and all
     * the codes below run there.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1001:
                    onInit();
                    break;
                case 1002:
                    PayConfigResponse payConfig = (PayConfigResponse) message.obj;
                    showNotice(payConfig.getNotice());
                    break;
                case 20:
                    // Code 20 only shows a toast; the listener passed to create is not called.
                    Toast.makeText(context, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1003:
                case 1004:
                    startPayment();
                    break;
            }
        }
    };

    /**
     * 创建PaymentManager实例
     */
    public static PaymentManager create(Context ctx, PaymentInfo config, ApiListenerInfo listener) {
        // Each create call, not only the first, replaces the static context, listener and payment
        // info and starts the flow again.
        if (instance == null) {
            instance = new PaymentManager();
        }
        context = ctx;
        listenerInfo = listener;
        paymentInfo = config;
        // The flow is posted rather than run now, so when create runs on the handler's thread,
        // storage and msgText below are set before the request reads msgText.
        handler.sendEmptyMessage(1001);
		storage = new AccountStore(context);
		msgText = storage.getString("sdklaguage","MsgT2");

        return instance;
    }

    /**
     * 初始化支付管理
     */
    public static void onInit() {
        requestPayConfig();
    }

    /**
     * 发送消息到处理器
     */
    public static void sendMessage(int what, Object obj, Handler targetHandler) {
        Message message = targetHandler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * 显示支付须知弹窗
     */
    public static void showNotice(String content) {
        // An empty notice skips the dialog and goes straight to the payment screen.
        if (TextUtils.isEmpty(content)) {
            handler.sendEmptyMessage(1003);
            return;
        }
        // A dialog still showing in this context is kept; otherwise each call builds one with its
        // own content and context.
        if (noticeDialog == null || noticeDialog.context != context || !noticeDialog.isShowing()) {
            // The dialog uses the qytx_MyDialog style. Its click posts 1003 before dismissing, so
            // the payment screen opens whatever message the dialog passes back.
            noticeDialog = new Noticedialog(context, AppConfig.getResourceId(context, "qytx_MyDialog", "style"), content, new Noticedialog.NoticeListener() {
                @Override
                public void onClick(String message) {
                    handler.sendEmptyMessage(1003);
                    noticeDialog.dismiss();
                }
            });
        }
        noticeDialog.show();
    }

    /**
     * 请求支付配置信息
     */
    public static void requestPayConfig() {
        SdkManager.getInstance().checkRealName(context, AppConfig.appId, AppConfig.appKey, new ResponseCallback() {

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        PayConfigResponse payConfig = (PayConfigResponse) ResponseParser.parseValidity(response);
                        int messageCode = 20;
                        Object messageObject = payConfig;

                        // Both branches pick the same handler; only the code and the object
                        // differ.
                        Handler h = null;

                        if (payConfig.isSuccess()) {
                            messageCode = 1002;
                            h = handler;
                        } else {
                            // A refused check still opens the payment screen: 1004 shares the 1003
                            // branch, and the message text placed in obj is not read there.
                            messageCode = 1004;
                            messageObject = payConfig.getMessage();
                            h = handler;
                        }
                        sendMessage(messageCode, messageObject, h);
                    } catch (Exception e) {
                        // Example: if msgText is empty, qytx_request_error_msg is sent; any stored
                        // MsgT2 text is sent instead.
                        sendMessage(20, TextUtils.isEmpty(msgText) ? AppConfig.getString(context, "qytx_request_error_msg") : msgText, handler);
                    }
                } else {
                    sendMessage(20, TextUtils.isEmpty(msgText) ? AppConfig.getString(context, "qytx_request_error_msg") : msgText, handler);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                sendMessage(20, TextUtils.isEmpty(msgText) ? AppConfig.getString(context, "qytx_request_error_msg") : msgText, handler);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }

    /**
     * 启动支付Activity
     */
    public static void startPayment() {
        Intent intent = new Intent(context, QytxPaymentActivity.class);
        Bundle bundle = new Bundle();
        // PaymentInfo goes into the extras as a Parcelable under "pay_info", using the static
        // context set by the latest create.
        bundle.putParcelable("pay_info", paymentInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
