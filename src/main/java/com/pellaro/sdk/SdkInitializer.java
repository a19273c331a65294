package com.pellaro.sdk;

import android.content.Context;
import android.content.Intent;

import com.pellaro.activity.QytxUseragrementActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.common.InitListener;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;

/**
 * SDK初始化入口类
 */
public class SdkInitializer {



	private static AccountStore storage;

	/**
	 * SDK初始化
	 *
	 * @param context  上下文
	 * @param listener 初始化回调
	 */
	public static void init(Context context, InitListener listener) {

		storage = new AccountStore(context);
		Boolean agreed = storage.isAgreed();
		// An InitFlow starts itself from its constructor, so nothing needs to keep it.
		if(agreed){
			String channelId = DeviceUtils.getChannel(context);
			new InitFlow(context, channelId,agreed,listener);

		}else{
			// Without agreement, the listener is not called. NEW_TASK lets a non-Activity context
			// start it.
			Intent intents = new Intent(context, QytxUseragrementActivity.class);
			intents.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.putExtra("url", AppConfig.agreementUrl);
			context.startActivity(intents);

		}
	}

}
