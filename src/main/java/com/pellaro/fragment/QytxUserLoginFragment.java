/*
 * Runs the account-login screen. It inflates the layout and applies localized texts from stored
 * language strings. It prefills credentials from the preferences store or the local cache, then
 * sends login or visitor-registration requests through SdkManager. Network callbacks hand their
 * results to messageHandler through postMessage; the handler shows errors, fills in a newly
 * created visitor account, or opens the user page and finishes the activity. A successful visitor
 * registration leads to a screenshot and then a login with the new credentials. The account
 * history popup is built by showAccountPopup and shown a few milliseconds later by a Timer task
 * that posts what 14, so the build must come first.
 */
package com.pellaro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.UserResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.view.AutiLoginDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also the click listener for every button in the layout; onClick tells them apart by resource ids
 * looked up by name.
 */
public class QytxUserLoginFragment extends QytxBaseFragment implements View.OnClickListener {
	private TextView loginTitleView;
	private TextView accountLabel;
	private TextView pwdLabel;
	private EditText accountEdit,pwdEdit;
	private TextView forgetPwdView;
	private Button loginButton,userRegisterButton,phoneRegisterButton;
	private ImageView userListButton;
	private Rect visibleRect;
	private LinearLayout popupAnchor;
	private PopupWindow accountPopup;
	/**
	 * Filled by takeScreenshot with the external-storage camera folder.
	 */
	private String screenshotDirPath = "";
	private File screenshotDir;
	/**
	 * Created in initViews and cancelled in onDestroy; it only runs ShowPopupTask.
	 */
	private Timer timer;
	/**
	 * Holds the trimmed field text read just before a login request from a button, the screenshot
	 * or the handler.
	 */
	private String account = "";
	private String loginTitleText,accountTitleText,accountHint,
    pwdTitleText,pwdHint,forgetPwdText,visitorBtnText,phoneBtnText,accountBtnText,requestErrorMsg;
	private String accountEmptyMsg,pwdEmptyMsg,screenshotTip,tipPrefix,tipMiddle,loginRequiredMsg;
	private String password;
	/**
	 * Package-visible so LoginDialogCancelListener can set it to false; the handler also clears it
	 * once loginAttempts passes 2.
	 */
	boolean autoLoginAllowed = true;
	/**
	 * Starts at 1 and grows with each checkLoginMsgWhat message: the first two raise it to 2 and
	 * 3, and the third sees 3 > 2 and triggers a login.
	 */
	private int loginAttempts = 1;
	/**
	 * Message codes kept apart from the 4, 5, 14 and 20 also handled by messageHandler.
	 */
	private final int checkLoginMsgWhat = 51;
	private final int autoLoginMsgWhat = 52;
	/**
	 * The three lists run in parallel, so index i in each describes the same saved account; the
	 * popup adapter wraps accountList itself.
	 */
	List<String> accountList = new ArrayList<String>();
	List<String> pwdList = new ArrayList<String>();
	List<String> uidList = new ArrayList<String>();
	/**
	 * Replaced by the result of preferences.loadAccounts on every loadAccountsFromStore call.
	 */
	List<HashMap<String, String>> savedAccounts = new ArrayList<HashMap<String, String>>();
	/**
	 * May be null here; the handler checks before dismissing it.
	 */
	AutiLoginDialog loginDialog ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The layout is found by name through AppConfig.getResourceId, not through a generated R
		// constant.
		View mRoot = inflater.inflate(AppConfig.getResourceId(getActivity(), "qylogin_main", "layout"), container, false);
		// A clickable root consumes taps on empty parts of the screen, so they do not reach views
		// underneath.
		mRoot.setClickable(true);
		return mRoot;
	}
	
	/**
	 * 通过Api进行登录操作获取登录信息
	 * @param account 账号或手机号
	 * @param password 密码
	 */
	private void requestLogin(final String account,final String password) {
		SdkManager.getInstance().login(getActivity(), AppConfig.appId,
				AppConfig.appKey, DeviceUtils.getChannel(getActivity()), account,
				password, new ResponseCallback() {

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						// Prefers the localized requestErrorMsg; the fallback built-in text has
						// the status code appended, so status 500 shows the message followed by
						// 500.
						if (TextUtils.isEmpty(requestErrorMsg))
							// 请求出错，请稍后再试！
							postMessage(20,
									AppConfig.getString(getActivity(), "qytx_request_error_msg") + statusCode, messageHandler);
						else
							postMessage(20, requestErrorMsg,
									messageHandler);
					}

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						if (response != null) {
							try {
								// A parse failure or a null result throws and ends in the catch
								// below with the generic error text.
								UserResponse userResponse = (UserResponse) ResponseParser
										.parseGameLogin(response);
								// On success the response fields are copied into AppConfig globals
								// before anything is saved or reported.
								if (userResponse.isSuccess()) {
									AppConfig.gametoken = userResponse.getGametoken();
									AppConfig.loginTime = userResponse.getTime();
									AppConfig.token = userResponse.getUid();//刷新Token
									AppConfig.account = account;//刷新用户账号
									AppConfig.loginUserUrl = userResponse.getUserUrl();
									AppConfig.avatar = userResponse.getOrderUrl();
									AppConfig.loginLibaoUrl = userResponse.getLibaoUrl();
									AppConfig.city = userResponse.getServiceUrl();
									AppConfig.country = userResponse.getTuijianUrl();
									AppConfig.loginFudianUrl = userResponse.getFudianUrl();
									// Saves the account and password passed to requestLogin, not
									// the current field text, to both the preferences store and
									// AppConfig.
									preferences.saveAccount(account,
											password, userResponse.getUid());
									AppConfig.saveAccount(account, password,
											userResponse.getUid());
									DeviceUtils.saveGameUrls(getActivity(),
											userResponse);
									QYTXApi.saveUserToSd(getActivity());
									
									// Reported before message 5 is posted, because the handler
									// finishes the activity on that message.
									sendLoginResult("success",userResponse.getMessage(),account,userResponse.getUid(),userResponse.getTime(),userResponse.getGametoken(),AppConfig.deviceId);
									DeviceUtils.trackAdjustEvent(userResponse.getRemain());
									
									// Carries the whole response so the handler can read
									// getValidUrl.
									postMessage(5,
											userResponse, messageHandler);
								}  else {
									// A server-side refusal shows the server's own message
									// unchanged.
									postMessage(20,userResponse.getMessage(), messageHandler);
								}
							} catch (Exception e) {
								postMessage(20, TextUtils.isEmpty(requestErrorMsg) ? AppConfig.getString(getActivity(),
										"qytx_request_error_msg") : requestErrorMsg, messageHandler);
							}
						} else {
							if (TextUtils.isEmpty(requestErrorMsg))
								// 请求出错，请稍后再试！
								postMessage(
										20,
										AppConfig.getString(
												getActivity(),
												"qytx_request_error_msg"),
										messageHandler);
							else
								postMessage(20, requestErrorMsg,
										messageHandler);
						}
					}
				});
	}

	/**
	 * 初始化控件、多语言文本及已保存的账号
	 */
	private void initViews() {
		// Uses getView(), so this must run after onCreateView; onActivityCreated calls it.
		loginTitleView = (TextView) getView().findViewById(AppConfig.getResourceId(getActivity(), "login_title_tx", "id"));
		accountLabel = (TextView) getView().findViewById(AppConfig.getResourceId(getActivity(), "user_icon", "id"));
		pwdLabel = (TextView) getView().findViewById(AppConfig.getResourceId(getActivity(), "user_pwd", "id"));
		accountEdit = (EditText) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_edit_user", "id"));
		pwdEdit = (EditText) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_edit_pwd", "id"));
		forgetPwdView = (TextView) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_forgetpassword", "id"));
		forgetPwdView.setOnClickListener(this);
		loginButton = (Button) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_login", "id"));
		loginButton.setOnClickListener(this);
		phoneRegisterButton = (Button) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_phonerregister", "id"));
		phoneRegisterButton.setOnClickListener(this);
		userRegisterButton = (Button) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_userregister", "id"));
		userRegisterButton.setOnClickListener(this);
		userListButton = (ImageView) getView().findViewById(AppConfig.getResourceId(getActivity(), "qy_userlist", "id"));
		userListButton.setOnClickListener(this);
		popupAnchor = (LinearLayout) getView().findViewById(AppConfig.getResourceId(getActivity(), "linear", "id"));
		
		//设置语言
		loginTitleText=preferences.getString("sdklaguage", "LoginTitle");
		accountTitleText=preferences.getString("sdklaguage", "AcountTitle");
		accountHint=preferences.getString("sdklaguage", "AcountPlaceholder");
		pwdTitleText=preferences.getString("sdklaguage", "PwdTitle");
		pwdHint=preferences.getString("sdklaguage", "PwdPlaceholder");
		forgetPwdText=preferences.getString("sdklaguage", "FpwdBtnT1");
		visitorBtnText=preferences.getString("sdklaguage", "VisitorBtnT1");
		phoneBtnText=preferences.getString("sdklaguage", "PhoneBtnT1");
		accountBtnText=preferences.getString("sdklaguage", "AcountBtnT1");
		// These messages are kept for later toasts, and each one is preferred over its built-in
		// fallback when non-empty.
		requestErrorMsg=preferences.getString("sdklaguage", "MsgT2");
		accountEmptyMsg=preferences.getString("sdklaguage", "MsgT3");
		pwdEmptyMsg=preferences.getString("sdklaguage", "MsgT4");
		screenshotTip=preferences.getString("sdklaguage", "TipT2");
		tipPrefix=preferences.getString("sdklaguage", "TipT4");
		tipMiddle=preferences.getString("sdklaguage", "TipT5");
		loginRequiredMsg=preferences.getString("sdklaguage", "TipT11");
		
	   if(!TextUtils.isEmpty(loginTitleText)){
		 loginTitleView.setText(loginTitleText);  
	   }
	   if(!TextUtils.isEmpty(accountTitleText)){
			accountLabel.setText(accountTitleText);  
		}
	   if(!TextUtils.isEmpty(accountHint)){
		   accountEdit.setHint(accountHint);  
		}
	   if(!TextUtils.isEmpty(pwdTitleText)){
		   pwdLabel.setText(pwdTitleText);  
		}
	   if(!TextUtils.isEmpty(pwdHint)){
		  pwdEdit.setHint(pwdHint);  
		}
	   if(!TextUtils.isEmpty(forgetPwdText)){
		  forgetPwdView.setText(forgetPwdText);  
		}
	   if(!TextUtils.isEmpty(visitorBtnText)){
		 // The login button shows the visitor label text.
		 loginButton.setText(visitorBtnText);  
		}
	   if(!TextUtils.isEmpty(phoneBtnText)){
		  phoneRegisterButton.setText(phoneBtnText);  
		}
	   if(!TextUtils.isEmpty(accountBtnText)){
		   userRegisterButton.setText(accountBtnText);  
		}
		
		timer = new Timer();
		// Credential source in priority order: preferences store, then a valid local cache,
		// otherwise visitor registration; logins start automatically only when loginType is
		// "visitor".
		if (preferences.hasSavedAccounts()) {
			// Reads the first saved slot: account_1 and uid_1 from the "account_file_name" file,
			// and password_1 through the one-argument getter.
			String account = preferences.getString("account_file_name",
					"account_1");
			String pwd = preferences.getString("password_1");
			String uid = preferences.getString("account_file_name", "uid_1");
				accountEdit.setText(account);
				pwdEdit.setText(pwd);
				AppConfig.saveAccount(account, pwd, uid);
				if (AppConfig.loginType.equals("visitor")) {
					requestLogin(account, pwd);// 请求登录
				}
			
		} else if (localCache.isCacheValid()) {// 判断是否有缓存
			// The permission test comes first, so loadSavedAccounts only runs, and only refills
			// the lists and the preferences store, when write access is granted.
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& loadSavedAccounts()) {
				// 获取第一个缓存的值
				String account = accountList.get(0);
				String pwd = pwdList.get(0);
				String uid = uidList.get(0);
				accountEdit.setText(account);
				pwdEdit.setText(pwd);
				AppConfig.saveAccount(account, pwd, uid);
				if (AppConfig.loginType.equals("visitor")) {
					requestLogin(account, pwd);// 请求登录
				}
			} else {
				if (AppConfig.loginType.equals("visitor")) {
					// Without usable cached credentials, a new visitor account is requested with
					// empty fields and visitor flag "1".
					requestVisitorLogin("", "", "", "1");
				}
			}
		} else if (AppConfig.loginType.equals("visitor")) {
			requestVisitorLogin("", "", "", "1");
		}
		
		
	}
	
	//显示登录账号历史列表
	private void showAccountPopup() {
		// visibleRect is shared with handler case 14, which measures again before showing the
		// popup.
		visibleRect = new Rect();
		accountEdit.getGlobalVisibleRect(visibleRect);
		// 一个自定义的布局，作为显示的内容
	 	View contentView = LayoutInflater.from(getActivity())
				.inflate(
						AppConfig.getResourceId(getActivity(), "qypopwindow", "layout"),
						null);
		
		// Any touch reaching the popup content closes it; returning false leaves the event
		// unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (accountPopup.isShowing()) {
					accountPopup.dismiss();
				}
				return false;
			}
		});
		
		//获取缓存的账号信息
		if(preferences.hasSavedAccounts()){
			loadAccountsFromStore();
		}else{
			loadSavedAccounts();
		}
		//账号历史列表
		ListView accountsListView = (ListView) contentView.findViewById(AppConfig.getResourceId(getActivity(), "poplist", "id"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(),AppConfig.getResourceId(getActivity(), "qyitemcountlist", "layout"),
				AppConfig.getResourceId(getActivity(), "TextView", "id"), accountList);
		accountsListView.setAdapter(adapter);
		//list监听事件
		accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position indexes all three lists, so the account, its password and
				// AppConfig.token for its uid change together.
				accountEdit.setText(accountList.get(position));
				pwdEdit.setText(pwdList.get(position));
				AppConfig.token = uidList.get(position);
				accountPopup.dismiss();
			}
		});
		
		// Created here but not shown; ShowPopupTask triggers the showing.
		accountPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		accountPopup.setFocusable(true);
		// 动画效果
		accountPopup.setAnimationStyle(AppConfig.getResourceId(getActivity(),
				"qytx_popwindow_anim_style", "style"));
		// Matches the popup width to the account field's visible width.
		int width = visibleRect.width();
		//设置账号历史列表宽度
		accountPopup.setWidth(width);
	}
	
	//账号历史列表显示任务
	private class ShowPopupTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 14;
			messageHandler.sendMessage(message);
		}
	}
 
	/**
	 * 请求注册游客账号
	 */
	public void requestVisitorLogin(String username, String password, String verifyCode,
			String visitor) {
		// Registers a new account through SdkManager; errors are reported the same way as for
		// login.
		SdkManager.getInstance().register(getActivity(), AppConfig.appId,
				AppConfig.appKey, DeviceUtils.getChannel(getActivity()), username, password,
				verifyCode, visitor, new ResponseCallback() {

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						if (TextUtils.isEmpty(requestErrorMsg))
							// 请求出错，请稍后再试！
							postMessage(20,
									AppConfig.getString(getActivity(), "qytx_request_error_msg") + statusCode, messageHandler);
						else
							postMessage(20, requestErrorMsg,
									messageHandler);
					}

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						if (response != null) {
							try {
								UserResponse userResponse = (UserResponse) ResponseParser
										.parseGameLogin(response);
								if (userResponse.isSuccess()) {
									Adjust.trackEvent(new AdjustEvent(
											AppKeys.adjustRegisterToken)); // Adjust注册
									postMessage(4,
											userResponse, messageHandler);
									
								}  else {
									postMessage(20, userResponse.getMessage(), messageHandler);
								}
							} catch (Exception e) {
								postMessage(20, TextUtils.isEmpty(requestErrorMsg) ? AppConfig.getString(getActivity(),
										"qytx_request_error_msg") : requestErrorMsg, messageHandler);
							}
						} else {
							if (TextUtils.isEmpty(requestErrorMsg))
								// 请求出错，请稍后再试！
								postMessage(
										20,
										AppConfig.getString(
												getActivity(),
												"qytx_request_error_msg"),
										messageHandler);
							else
								postMessage(20, requestErrorMsg,
										messageHandler);
						}
					}
				});
	}
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 20 error toast, 4 visitor account created, 5 login succeeded, 14 show history
			// popup, 51 count a check, 52 log in with field text.
			switch (msg.what) {
			case 20:// 提示
				if(loginDialog != null){
					loginDialog.dismiss();
				}
				// Code 20 always carries a String in obj.
				String message = (String) msg.obj;
				showToast(message);

				break;
			case 4:// 账号创建成功
				UserResponse visitorAccount = (UserResponse) msg.obj;// 成功数据
				accountEdit.setText(visitorAccount.getAccount());
				pwdEdit.setText(visitorAccount.getPassword());
				// Shows the new password in plain text so it is readable on screen and in the
				// screenshot taken next.
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				// 截图功能
				takeScreenshot();
				break;

			case 5:// 登录成功
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
				UserResponse response = (UserResponse) msg.obj;
				// Opens the user page from the response, then finishes the host activity if the
				// fragment is still attached.
				openUserInfo(response.getValidUrl());
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
				
				case 14://弹出popwindow
					accountEdit.getGlobalVisibleRect(visibleRect);
					// Places the popup under the field's left edge: a rect with left 40, width
					// 600, top 200 and height 100 gives centerX 340, so x = 40, and centerY 250,
					// so y = 300.
					int popupX = visibleRect.centerX() - visibleRect.width()/2;
					int popupY = visibleRect.centerY() + visibleRect.height()/2;
					accountPopup.showAtLocation(popupAnchor, Gravity.NO_GRAVITY, popupX, popupY);
					break;
					
				case checkLoginMsgWhat:
					// Once the count is above 2, every further check requests a login and turns
					// off autoLoginAllowed.
					if (loginAttempts > 2) {
						messageHandler.sendEmptyMessage(autoLoginMsgWhat);
						autoLoginAllowed = false;
					}
					loginAttempts++;
					break;
				case autoLoginMsgWhat:
					// Reads and trims the current field text as the credentials.
					account = accountEdit.getText().toString().trim();
					password = pwdEdit.getText().toString().trim();
					requestLogin(account, password);
					break; 

			default:
				break;
			}
		}
	};
	
	//获取已保存的账号密码
	public boolean loadAccountsFromStore() {
		// Clearing first keeps repeated popup openings from adding duplicates.
		accountList.clear();
		pwdList.clear();
		uidList.clear();
		savedAccounts = preferences.loadAccounts();
		if (savedAccounts == null) {
			// With nothing stored, it returns false and leaves the lists empty.
			return false;
		}
		// A map missing a key adds null at that index, so all three lists stay aligned.
		for (int i = 0; i < savedAccounts.size(); i++) {
			accountList.add(savedAccounts.get(i).get("account"));
			pwdList.add(savedAccounts.get(i).get("password"));
			uidList.add(savedAccounts.get(i).get("uid"));
		}
		return true;
	}

	//获取缓存的账号密码，返回是否取到了账号
	private boolean loadSavedAccounts() {
		accountList.clear();
		pwdList.clear();
		uidList.clear();
		// Cache keys are "user0" up to "user" plus size minus 1, and each value holds account,
		// password and uid split by colons.
		Map<String, String> gameAccountsMap = localCache.parseUsers();
		for (int i = 0; i < gameAccountsMap.size(); i++) {
			String str = gameAccountsMap.get("user" + i);
			
			String account = "empty";
			// Only values that split into exactly three parts are used: "alice:pw:123" gives
			// alice, pw and 123, while "alice:pw" is skipped; a part equal to "empty" also counts
			// as missing.
			if (str != null && str.split(":").length == 3) {
				account = str.split(":")[0];
			}
			String pwd = "empty";
			if (str != null && str.split(":").length == 3) {
				pwd = str.split(":")[1];
			}
			String uid = "empty";
			if (str != null && str.split(":").length == 3) {
				uid = str.split(":")[2];
			}
			if (!uid.equals("empty") && !account.equals("empty")
					&& !pwd.equals("empty")) {
				accountList.add(account);
				pwdList.add(pwd);
				uidList.add(uid);
			}
		}
		// The second pass walks the same keys backwards and saves each valid entry into the
		// preferences store, so user0 is saved last.
		for (int i = gameAccountsMap.size() - 1; i >= 0; i--) {
			String str = gameAccountsMap.get("user" + i);
			String account = "";
			if (str != null && str.split(":").length == 3) {
				account = str.split(":")[0];
			} else {
				account = "empty";
			}
			String pwd = "";
			if (str != null && str.split(":").length == 3) {
				pwd = str.split(":")[1];
			} else {
				pwd = "empty";
			}
			String uid = "";
			if (str != null && str.split(":").length == 3) {
				uid = str.split(":")[2];
			} else {
				uid = "empty";
			}
			if (!account.equals("empty") && !pwd.equals("empty")
					&& !uid.equals("empty")) {
				preferences.saveAccount(account, pwd, uid);
			}
		}
		// True when at least one valid cache entry was found.
		return !accountList.isEmpty();
	}

	//截屏
	@SuppressLint("SimpleDateFormat")
	private void takeScreenshot() {
		@SuppressWarnings("unused")
		Bitmap bitmap = Bitmap.createBitmap(getActivity().getWindow()
				.getDecorView().getRootView().getWidth(), getActivity()
				.getWindow().getDecorView().getRootView().getHeight(),
				Bitmap.Config.ARGB_8888);

		// 创建相关对象，文件名，URI，文件输出流
		View dView = getActivity().getWindow().getDecorView().getRootView();
		// The root view's drawing cache supplies the screenshot bitmap.
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap cacheBitmap = dView.getDrawingCache();
		// Saves to DCIM/Camera on external storage and creates the folder if it is missing.
		screenshotDirPath = Environment.getExternalStorageDirectory()
				+ File.separator + "DCIM" + File.separator + "Camera"
				+ File.separator;
		screenshotDir = new File(screenshotDirPath);
		if (!screenshotDir.exists()) {
			screenshotDir.mkdirs();
		}

		// The file name is the current time to the second, plus ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss");
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		String fileBaseName = dateFormat.format(date);
		String localPath = screenshotDirPath + fileBaseName + ".jpg";

		FileOutputStream os;
		// Writing, the gallery insert and the media scan happen only when a drawing cache was
		// produced.
		if (cacheBitmap != null) {
			try {
				os = new FileOutputStream(localPath);
				// JPEG at quality 100; the toast then joins tipPrefix, tipMiddle and screenshotTip
				// when screenshotTip is set.
				cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.close();

				// 提示已截屏
				showToast(TextUtils.isEmpty(screenshotTip) ? AppConfig
						.getString(getActivity(),
								"qytx__screenshots_msg") : tipPrefix + tipMiddle + screenshotTip);
			} catch (Exception e) {
			}

			// 插入图库
			try {
				// Adds the saved file to the gallery, then broadcasts a media scan of its path.
				MediaStore.Images.Media.insertImage(getActivity()
						.getContentResolver(), localPath,
						fileBaseName + ".jpg", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getActivity().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + localPath)));
		}
		// Runs whether or not a screenshot was saved, so registration always ends in a login.
		account = accountEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
		requestLogin(account, password);// 请求登录
	}
	
	
	@Override
	public void onClick(View v) {
		int viewId =v.getId();
		// Each branch compares against an id looked up by resource name at click time.
		if(viewId==AppConfig.getResourceId(getActivity(), "qy_login","id")){//游客登录
			   account = accountEdit.getText().toString().trim();
				password = pwdEdit.getText().toString().trim();
				// Empty account or password stops here with a toast and sends no request.
				if (TextUtils.isEmpty(account)) {
					showToast(TextUtils.isEmpty(accountEmptyMsg) ? AppConfig.getString(getActivity(),
							"qytx_account_msg") : accountEmptyMsg);
					return;
				}
				if (TextUtils.isEmpty(password)) {
					showToast(TextUtils.isEmpty(pwdEmptyMsg) ? AppConfig.getString(getActivity(),
							"qytx_pwd_msg") : pwdEmptyMsg);
					return;
				}
				requestLogin(account, password);// 请求登录
		}else if(viewId==AppConfig.getResourceId(getActivity(), "qy_userregister","id")){//账号注册
            // Register screens are added into the "qycontent" container.
            addFragment(getFragmentManager(),new QytxUserRegisterFragment(),  AppConfig.getResourceId(getActivity(), "qycontent", "id"));    
		}else if(viewId==AppConfig.getResourceId(getActivity(), "qy_phonerregister","id")){//手机注册
				addFragment(getFragmentManager(),new QytxPhoneRegisterFragment(), AppConfig.getResourceId(getActivity(), "qycontent", "id"));
		}else if(viewId==AppConfig.getResourceId(getActivity(), "qy_forgetpassword","id")){//忘记密码
			   // Forgot password opens QytxUserinfoActivity with the forgetPwdUrl page.
			   Intent intent = new Intent();
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               intent.putExtra("url", AppConfig.forgetPwdUrl);
               intent.setClass(getActivity(), QytxUserinfoActivity.class);
               startActivity(intent);
		}else if(viewId==AppConfig.getResourceId(getActivity(), "qy_userlist","id")){//账号历史下拉列表
			// The popup is built now and shown 5 ms later through ShowPopupTask, and only when the
			// store or a valid cache has accounts.
			if (preferences.hasSavedAccounts()) {
				showAccountPopup();
				timer.schedule(new ShowPopupTask(),5);
			} else if (localCache.isCacheValid()) {// 判断是否有缓存
				showAccountPopup();
				timer.schedule(new ShowPopupTask(),5);
			} else {
				showToast(TextUtils.isEmpty(loginRequiredMsg) ? AppConfig.getString(getActivity(), "qytx_login_msg") : loginRequiredMsg);
			}
			
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called here because initViews needs the view created by onCreateView.
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops any ShowPopupTask still waiting after the fragment is
		// destroyed.
		timer.cancel();
	}
}
