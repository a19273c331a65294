/*
 * Runs one in-app purchase: the order parameters come from the launching intent, OrderManager is
 * asked to create an order, and IabHelper billing setup starts at the same time. After that the
 * activity queries inventory, then either launches or consumes a purchase, sends the stored
 * purchase data to SdkManager for server validation, and reports Adjust events. The flags
 * setupDone and orderReady join the two parallel starts, so whichever finishes second posts
 * message 30 to messageHandler, which drives the billing steps 30 and 31. Exit paths call
 * notifyResult("close"), mostly followed by finish(), and a 15-second SetupTimer closes the screen
 * if billing setup has not succeeded.
 */
package com.pellaro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.android.trivialdrivesample.util.IabHelper;
import com.pellaro.android.trivialdrivesample.util.IabResult;
import com.pellaro.android.trivialdrivesample.util.Inventory;
import com.pellaro.android.trivialdrivesample.util.Purchase;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.AdjustInfo;
import com.pellaro.model.EmptyModel;
import com.pellaro.model.OrderResponse;
import com.pellaro.model.PaymentInfo;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.OrderManager;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.PrefsHelper;

public class QytxPaymentActivity extends QytxBaseActivity {

	/**
	 * Order parameters default to "" and are filled by loadPaymentInfo; billNo is later replaced
	 * by the billing value from the order response.
	 */
	public String appKey = "";
	public String agent = "";
	public String serverId = "";
	public String billNo = "";
	public String amount = "";
	public String extraInfo = "";
	public String subject = "";
	public String uid = "";
	public String isTest = "";
	public String channel = "";
	public String payStatus = "";
	public String reserved = "";
	private PaymentInfo paymentInfo;
	private String roleName, roleLevel, roleTag, roleId;
	/**
	 * Set from getFirstCharge of the order response; a value of "1" makes the purchase listener
	 * also send firstPayEvent.
	 */
	private String trackFlag;

	
	IabHelper billingHelper;
	private SetupTimer setupTimer;
	private String logTag = "kk";
	/**
	 * Set only after a successful IabHelper setup; read by handleOrderResult, SetupTimer and
	 * onDestroy.
	 */
	private boolean setupDone=false;
	/**
	 * Set when the order response says to use in-app billing (isPay "0"); together with setupDone
	 * it decides who posts message 30.
	 */
	private boolean orderReady=false;
	/**
	 * SKU taken from the order response; purchases and consumptions are acted on only when their
	 * SKU equals this value.
	 */
	String productSku="";

	/**
	 * Must run after loadPaymentInfo, because it sends the fields that method fills;
	 * messageHandler is handed over, and its case 6 expects an OrderResponse.
	 */
	private void startPaymentSdk() {

		OrderManager.getInstance().init(this, appId, appKey, agent, billNo, uid, amount, "5", "", serverId, extraInfo, subject, isTest,
				roleName, roleLevel, roleTag, roleId, "", messageHandler);

		OrderManager.getInstance().requestOrder();
	}

	// 加载支付信息
	public void loadPaymentInfo() {
		// Copies every order field from the PaymentInfo parcel stored under "pay_info"; roleTag is
		// not set here and stays null.
		if (getIntent() != null) {
			paymentInfo = getIntent().getParcelableExtra("pay_info");
			appId = paymentInfo.getAppid();
			appKey = paymentInfo.getAppKey();
			agent = paymentInfo.getAgent();
			serverId = paymentInfo.getServerid();
			billNo = paymentInfo.getBillno();
			amount = paymentInfo.getAmount();
			extraInfo = paymentInfo.getExtrainfo();
			subject = paymentInfo.getSubject();
			uid = paymentInfo.getUid();
			payStatus = "0";

			// A missing uid falls back to the globally stored AppConfig.uid, so an empty string
			// and null are treated alike.
			if (uid == null || uid.equals("")) {
				uid = AppConfig.uid;
			}
			isTest = paymentInfo.getIstest();
			roleName = paymentInfo.getRolename();
			roleLevel = paymentInfo.getRolelevel();
			roleId = paymentInfo.getRoleid();
		}
	}
	
	
	/**
	 * Message codes: 6 carries the order response, 7 shows a text then closes and finishes, 9
	 * shows a text and closes but keeps the activity, 30 and 31 are the billing steps, and 8, 18
	 * and 21 are only cast.
	 */
	private Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			String msgFlag;
			switch (msg.what) {
			case 6:
				OrderResponse payinfo2 = (OrderResponse) msg.obj;
				handleOrderResult(payinfo2);
				break;
			case 7:
				msgFlag = (String) msg.obj;
				showMsg(msgFlag);
				notifyResult("close");
				finish();
				break;
			case 8:
				EmptyModel emptyModel = (EmptyModel) msg.obj;
				break;
			case 9:
				msgFlag = (String) msg.obj;
				showMsg(msgFlag);
				notifyResult("close");
				break;
			case 18:
				EmptyModel emptyModel18 = (EmptyModel) msg.obj;
				break;
			case 21:
				EmptyModel emptyModel21 = (EmptyModel) msg.obj;
				break;
			case 30:
				try {
					// Step 30 queries owned items; inventoryListener then chooses between
					// consuming a leftover purchase and posting step 31.
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					
					e.printStackTrace();
				}
				break;
			case 31:
				try {
					Log.i("kk", "sku" + productSku + "billNo" + billNo);
					// Request code 1000 is the value onActivityResult matches to save the purchase
					// data, and billNo goes along as the purchase's extra data string.
					billingHelper.launchPurchaseFlow(QytxPaymentActivity.this, productSku, 1000, purchaseListener, billNo);
				} catch (IabHelper.IabAsyncInProgressException e) {
				
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * isPay "0" selects in-app billing; any other value opens getPaypalUrl in a browser and
	 * closes. Example: if the order arrives before setup, only orderReady is set here, and
	 * mSetupFinishedListener posts 30 later.
	 */
	public void handleOrderResult(OrderResponse payinfo2) {

		productSku = payinfo2.getGoogleProduct();
		billNo = payinfo2.getBilling();
		trackFlag = payinfo2.getFirstCharge();

		if (payinfo2.getIsPay().equals("0")) {
			orderReady=true;
			if (setupDone) {
				messageHandler.sendEmptyMessage(30);
			}
		} else {
			openUrl(payinfo2.getPaypalUrl());
			notifyResult("close");
			finish();
		}
		Log.i("kk", "订单主题" + subject);

	}
	
	// 初始化回调
	IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			// A failed setup only logs, so setupDone stays false and SetupTimer closes the screen
			// when its 15 seconds end.
			if (!result.isSuccess()) {
				Log.i(logTag, "初始化失败");
				return;
			}
			setupDone=true;
			if (orderReady) {
				messageHandler.sendEmptyMessage(30);
			}
		}
	};

	// 支付结果监听
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// For a matching SKU, consumption starts first, and the Adjust events follow; if
			// amount is not numeric, parseDouble throws and the empty catch skips the remaining
			// events, but consumption has already begun.
			if (result.isSuccess()) {
				if (purchase.getSku().equals(productSku)) {
					Log.i(logTag, "调用消耗接口.");
					try {
						billingHelper.consumeAsync(purchase, consumeFinishedListener);
						if (trackFlag.equals("1")) {
							Adjust.trackEvent(new AdjustEvent(AppKeys.firstPayEvent)); // 首次付费
						}
						// Each known SKU maps to its own AppKeys event; the 600 event is sent
						// without revenue, while the others carry amount in JPY.
						if (productSku.equals("com.mjxy.app.600")) {
							Adjust.trackEvent(new AdjustEvent(AppKeys.purchase600Event));
						} else if (productSku.equals("com.mjxy.app.1080")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase1080Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.240")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase240Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.1200")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase1200Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.3400")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase3400Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.6000")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase6000Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.11800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase11800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.34800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase34800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.24800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase24800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.15800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase15800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.8800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchase8800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.y120")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchaseY120Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.y600")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchaseY600Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.y1800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchaseY1800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.y3600")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchaseY3600Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.y6000")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchaseY6000Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						} else if (productSku.equals("com.mjxy.app.y11800")) {
							AdjustEvent adjustEvent = new AdjustEvent(AppKeys.purchaseY11800Event);
							adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
							Adjust.trackEvent(adjustEvent);
						}
						// paySuccessEvent is sent for every matching SKU, including SKUs not
						// listed above.
						AdjustEvent adjustEvent = new AdjustEvent(AppKeys.paySuccessEvent); // 支付成功
						adjustEvent.setRevenue(Double.parseDouble(amount), "JPY");
						Adjust.trackEvent(adjustEvent);
					} catch (Exception e) {

					}

				}
			} else {
				// A failed or cancelled purchase closes the payment screen.
				Log.i(logTag, "购买失败.");
				notifyResult("close");
				finish();
			}
		}
	};

	// 消耗道具
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The purchase data, signature and amount are read from the "gpayinfo" preferences
			// written in onActivityResult, not from the purchase argument, so a consume started
			// from the inventory path sends whatever an earlier purchase saved.
			if (result.isSuccess()) {
				if (purchase.getSku().equals(productSku)) {
					requestGooglePay(PrefsHelper.getInstance(QytxPaymentActivity.this).getValue("gpayinfo", "purchaseData"), PrefsHelper
							.getInstance(QytxPaymentActivity.this).getValue("gpayinfo", "dataSignature"), PrefsHelper.getInstance(QytxPaymentActivity.this)
							.getValue("gpayinfo", "amount"));
				}
			}

		}
	};

	// 库存监听
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// A failed query still continues to the purchase flow through step 31.
			if (result.isFailure()) {
				Log.i(logTag, "查询库存失败" + result);
				messageHandler.sendEmptyMessage(31);
				return;
			}
			Log.i(logTag, "查询库存成功.");
			try {
				// An item already owned for this SKU is consumed instead of bought again; its
				// validation follows through consumeFinishedListener, and no new purchase is
				// launched.
				if (inv.hasPurchase(productSku)) {
					Log.i("kk", "查询到不受管理的商品支付成功需要将道具消耗掉");
					billingHelper.consumeAsync(inv.getPurchase(productSku), consumeFinishedListener);
				} else {
					messageHandler.sendEmptyMessage(31);
				}
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Watchdog started in onCreate with 15000 ms and one-second ticks; ticks do nothing, and on
	 * finish it closes only when setup never succeeded.
	 */
	class SetupTimer extends CountDownTimer {

		public SetupTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (!setupDone) {
				notifyResult("close");
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	
	/**
	 * Each AdjustInfo field is matched on its own, so one validation can send up to seven events;
	 * the screen is closed only after all of them, and any exception skips the rest, including the
	 * close.
	 */
	public void trackAdjustEvents(AdjustInfo adjustInfo) {

		try {
			if (adjustInfo.getCard().equals("KM")) {
				Adjust.trackEvent(new AdjustEvent("jdsfv2"));
			}

			if (adjustInfo.getRank().equals("SS")) {
				Adjust.trackEvent(new AdjustEvent("48z1gu"));
			} else if (adjustInfo.getRank().equals("SM")) {
				Adjust.trackEvent(new AdjustEvent("ezkw0g"));
			} else if (adjustInfo.getRank().equals("MS")) {
				Adjust.trackEvent(new AdjustEvent("xwxwgq"));
			} else if (adjustInfo.getRank().equals("MM")) {
				Adjust.trackEvent(new AdjustEvent("ryp1vy"));
			} else if (adjustInfo.getRank().equals("ML")) {
				Adjust.trackEvent(new AdjustEvent("2k2167"));
			} else if (adjustInfo.getRank().equals("LM")) {
				Adjust.trackEvent(new AdjustEvent("e56qlq"));
			} else if (adjustInfo.getRank().equals("LL")) {
				Adjust.trackEvent(new AdjustEvent("mq2v74"));
			}

			if (adjustInfo.getRole().equals("JS")) {
				Adjust.trackEvent(new AdjustEvent("1jssfy"));
			} else if (adjustInfo.getRole().equals("JM")) {
				Adjust.trackEvent(new AdjustEvent("ikw3wy"));
			} else if (adjustInfo.getRole().equals("JL")) {
				Adjust.trackEvent(new AdjustEvent("fere3q"));
			}

			if (adjustInfo.getOnline().equals("Z3S")) {
				Adjust.trackEvent(new AdjustEvent("bvipb9"));
			}

			if (adjustInfo.getAddup().equals("LCS")) {
				Adjust.trackEvent(new AdjustEvent("6z8j8g"));
			} else if (adjustInfo.getAddup().equals("LCM")) {
				Adjust.trackEvent(new AdjustEvent("qf9mvr"));
			} else if (adjustInfo.getAddup().equals("LCL")) {
				Adjust.trackEvent(new AdjustEvent("hgfsz5"));
			} else if (adjustInfo.getAddup().equals("LCX")) {
				Adjust.trackEvent(new AdjustEvent("2oed08"));
			}

			if (adjustInfo.getDayAmount().equals("RCS")) {
				Adjust.trackEvent(new AdjustEvent("p1rs7g"));
			} else if (adjustInfo.getDayAmount().equals("RCM")) {
				Adjust.trackEvent(new AdjustEvent("8cs84e"));
			} else if (adjustInfo.getDayAmount().equals("RCL")) {
				Adjust.trackEvent(new AdjustEvent("hw1wsr"));
			}

			if (adjustInfo.getDayNum().equals("RC1S")) {
				Adjust.trackEvent(new AdjustEvent("u4ptwh"));
			} else if (adjustInfo.getDayNum().equals("RC2M")) {
				Adjust.trackEvent(new AdjustEvent("85m2ob"));
			} else if (adjustInfo.getDayNum().equals("RC3L")) {
				Adjust.trackEvent(new AdjustEvent("a5sffh"));
			}

			Log.i("kk", "shangbao" + adjustInfo.toString());
			notifyResult("close");
			finish();
		} catch (Exception e) {

		}

	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dispose only follows a successful setup; otherwise the helper is left as is.
		if (billingHelper != null) {
			try {
				if (setupDone) {
					billingHelper.dispose();
					billingHelper = null;
				}
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	
	/**
	 * Clears AppConfig.isPaying and posts message 2 with msg as its obj to QYTXApi.handler; every
	 * caller in this activity passes "close".
	 */
	public void notifyResult(String msg) {
		Intent intent = new Intent();
		intent.putExtra("billno", msg);
		Message m = new Message();
		m.obj = msg;
		m.what = 2;
		AppConfig.isPaying = false;
		QYTXApi.handler.sendMessage(m);
	}
	
	
	/**
	 * The amount parameter hides the field and holds the value stored in preferences; the server
	 * reply is parsed as AdjustInfo, and only a true getResult leads to trackAdjustEvents, which
	 * then closes.
	 */
	public void requestGooglePay(String data, String signature, String amount) {
		SdkManager.getInstance().validateGoogleOrder(this, appId, appKey, agent, uid, amount, data, signature, serverId, "googlepay",
				billNo, new ResponseCallback() {

					@Override
					public void onResponse(Object o) {
						String result = (String) o;
						handleResponse(result);
					}

					private void handleResponse(String response) {
						try {
							if (response != null) {
								AdjustInfo checkInfo = (AdjustInfo) ResponseParser.parsePlayerStats(response);
								if (checkInfo.getResult()) {
									// 上报ADJUST
									trackAdjustEvents(checkInfo);

								}
							} else {
								// An empty reply closes at once, as onFailure does.
								notifyResult("close");
								finish();
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						Log.i("kk", "code" + errorCode + "errorMessage" + errorMsg);
						notifyResult("close");
						finish();
					}
				});

	}
	
	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Any touch down finishes the activity, and events go to onTouchEvent rather than to child
		// views.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return onTouchEvent(event);
	}
	
	
	// 支付结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}

		// Saves the raw purchase JSON, its signature and the current amount under "gpayinfo",
		// which consumeFinishedListener later reads for server validation.
		if (requestCode == 1000) {
			try {
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				PrefsHelper.getInstance(QytxPaymentActivity.this).putValue("gpayinfo", "purchaseData", purchaseData);
				PrefsHelper.getInstance(QytxPaymentActivity.this).putValue("gpayinfo", "dataSignature", dataSignature);
				PrefsHelper.getInstance(QytxPaymentActivity.this).putValue("gpayinfo", "amount", amount);
			} catch (Exception e) {
				// responsecode未判断
				Log.i("kk", e.toString());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order creation and billing setup start in parallel; the flags described above decide
		// which completion triggers the inventory query.
		super.onCreate(savedInstanceState);
		loadPaymentInfo();
		startPaymentSdk();

		// The helper is built with AppKeys.configKey3 and must exist before onActivityResult runs,
		// since that method calls it without a null check.
		billingHelper = new IabHelper(this, AppKeys.configKey3);
		billingHelper.enableDebugLogging(false);
		Log.i(logTag, "Starting setup.");
		billingHelper.startSetup(mSetupFinishedListener);

		// 15 * 1000 ms gives billing setup fifteen seconds before SetupTimer closes the screen.
		setupTimer = new SetupTimer(15 * 1000, 1000);
		setupTimer.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports "close" and is still passed to super, which finishes the activity as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			notifyResult("close");
		}
		return super.onKeyDown(keyCode, event);
	}

}
