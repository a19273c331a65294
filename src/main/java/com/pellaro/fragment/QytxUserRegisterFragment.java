/*
 * Shows the account-and-password registration screen, sends the trimmed credentials through
 * SdkManager, and turns the result into UI work through a Handler. On success the network callback
 * parses the reply, copies session values into static AppConfig fields, stores the account,
 * reports the login result and Adjust events, and posts code 4. Every failure path posts code 20
 * with a text instead. The handler shows toasts for codes 3 and 20. For code 4 it saves the user,
 * opens the returned URL and finishes the activity. initViews needs the inflated view, so it runs
 * from onActivityCreated, after onCreateView.
 */
package com.pellaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.StatusMessage;
import com.pellaro.model.UserResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.DeviceUtils;

public class QytxUserRegisterFragment extends QytxBaseFragment implements
		View.OnClickListener {

	private EditText passwordEdit, userNameEdit;

	private Button registerButton;

	private ImageView backImage;

	private TextView phoneRegisterLink, userMsgText, accountLabel,
			passwordLabel, agreementLinkText, agreementText, adviceText,
			suggestText;

	private CheckBox agreementCheckBox;

	private String username, password;
	private String centerTitle, accountTitle, pwdTitle, accountHint, pwdHint,
			agreementString, registerLabel, suggestLabel, adviceLabel,
			accountSuggestLabel, requestErrorMsg, accountEmptyMsg, pwdEmptyMsg;

	/**
	 * Receives what postMessage sends from the network callback and runs it on the handler's
	 * thread. msg.what picks the action, and msg.obj must hold the type that case casts to:
	 * StatusMessage for 3, UserResponse for 4, String for 20. Other codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				StatusMessage statusMessage = (StatusMessage) msg.obj;
				showToast(statusMessage.getMessage());
				break;
			case 4:
				UserResponse response = (UserResponse) msg.obj;
				// This call runs before the null check, with whatever getActivity() returns. The
				// check below only stops the navigation and finish.
				QYTXApi.saveUserToSd(getActivity());
				if (getActivity() == null) {
					break;
				}
				openUserInfo(response.getValidUrl());
				getActivity().finish();
				break;
			case 20:
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Finds each view by resource name through AppConfig.getResourceId, wires the click listeners,
	 * and overrides texts with localized strings. It needs getView() to be non-null.
	 */
	private void initViews() {
		passwordEdit = (EditText) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "qy_edit_rgpwd", "id"));
		userNameEdit = (EditText) getView().findViewById(
				AppConfig
						.getResourceId(getActivity(), "qy_editrg_user", "id"));
		registerButton = (Button) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "qy_userregiseter_bt",
						"id"));
		registerButton.setOnClickListener(this);
		backImage = (ImageView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "qy_ivback", "id"));
		backImage.setOnClickListener(this);
		phoneRegisterLink = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "qy_phonetv", "id"));
		phoneRegisterLink.setOnClickListener(this);
		// The lookups for agreementLinkText and agreementText both use "agreement_tv", so they
		// resolve to the same TextView. It gets both the click listener and the agreement text.
		agreementLinkText = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "agreement_tv", "id"));
		agreementLinkText.setOnClickListener(this);
		userMsgText = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "user_msg", "id"));
		accountLabel = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "userr_icon", "id"));
		passwordLabel = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "userr_pwd", "id"));
		agreementText = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "agreement_tv", "id"));
		adviceText = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "advicetv", "id"));
		suggestText = (TextView) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "acosugtv", "id"));
		agreementCheckBox = (CheckBox) getView().findViewById(
				AppConfig.getResourceId(getActivity(), "cb_agreemrnt", "id"));
		// The checkbox gates registration. Checked makes the button clickable with one drawable,
		// unchecked makes it non-clickable with the other. Until the first toggle, the button
		// keeps whatever state the layout gives it.
		agreementCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							registerButton.setClickable(true);
							registerButton.setBackgroundResource(AppConfig
									.getResourceId(getActivity(),
											"qygreenrect_gray", "drawable"));
						} else {
							registerButton.setClickable(false);
							registerButton.setBackgroundResource(AppConfig
									.getResourceId(getActivity(),
											"qygraynessrect_gray", "drawable"));
						}
					}
				});

		// Each label is read with preferences.getString using the shared first argument and a
		// per-label key. The setters below run only for non-empty results, so a null or empty
		// value keeps the layout's own text.
		centerTitle = preferences.getString("sdklaguage", "CenterAT2");
		accountTitle = preferences.getString("sdklaguage", "AcountTitle");
		pwdTitle = preferences.getString("sdklaguage", "PwdTitle");
		accountHint = preferences.getString("sdklaguage", "AcoAcPl");
		pwdHint = preferences.getString("sdklaguage", "AcoPwdP1");
		agreementString = preferences.getString("sdklaguage", "AgreementTv");
		registerLabel = preferences.getString("sdklaguage", "RegBtnT1");
		suggestLabel = preferences.getString("sdklaguage", "AcoSug2T1");
		adviceLabel = preferences.getString("sdklaguage", "AdviceT1");
		accountSuggestLabel = preferences.getString("sdklaguage", "AcoSug2T2");
		// When this is empty, every failure path in register falls back to the resource string
		// "qytx_request_error_msg".
		requestErrorMsg = preferences.getString("sdklaguage", "MsgT2");
        accountEmptyMsg = preferences.getString("sdklaguage", "TipT9");
        pwdEmptyMsg = preferences.getString("sdklaguage", "TipT10");
		if (!TextUtils.isEmpty(centerTitle)) {
			userMsgText.setText(centerTitle);
		}
		if (!TextUtils.isEmpty(accountTitle)) {
			accountLabel.setText(accountTitle);
		}

		if (!TextUtils.isEmpty(pwdTitle)) {
			passwordLabel.setText(pwdTitle);
		}

		if (!TextUtils.isEmpty(accountHint)) {
			userNameEdit.setHint(accountHint);
		}

		if (!TextUtils.isEmpty(pwdHint)) {
			passwordEdit.setHint(pwdHint);
		}

		if (!TextUtils.isEmpty(agreementString)) {
			agreementText.setText(agreementString);
		}

		if (!TextUtils.isEmpty(registerLabel)) {
			registerButton.setText(registerLabel);
		}

		if (!TextUtils.isEmpty(suggestLabel)) {
			phoneRegisterLink.setText(suggestLabel);
		}

		if (!TextUtils.isEmpty(adviceLabel)) {
			adviceText.setText(adviceLabel);
		}

		if (!TextUtils.isEmpty(accountSuggestLabel)) {
			suggestText.setText(accountSuggestLabel);
		}
	}

	/**
	 * Sends the app id, key, channel and credentials through SdkManager, and the outcome arrives
	 * in the callback. account and pwd are final because the callback stores them on success.
	 * onClick passes empty strings for verifyCode and visitor.
	 */
	public void register(final String account, final String pwd,
			String verifyCode, String visitor) {
		SdkManager.getInstance().register(getActivity(), AppConfig.appId,
				AppConfig.appKey, DeviceUtils.getChannel(getActivity()),
				account, pwd, verifyCode, visitor, new ResponseCallback() {

					@Override
					public void onFailure(int statusCode, String error_msg) {
						// statusCode and error_msg are not shown. The user sees the localized or
						// resource error text.
						postMessage(
								20,
								TextUtils.isEmpty(requestErrorMsg) ? AppConfig
										.getString(getActivity(),
												"qytx_request_error_msg")
										: requestErrorMsg, handler);
					}

					@Override
					public void onResponse(Object content) {
						handleResponse((String) content);
					}

					// Null content, a parse failure, or any exception while storing results all
					// end in the same generic error post. Example: if the reply has no success
					// value, isSuccess returns null, unboxing it in the if throws, and the catch
					// posts code 20.
					public void handleResponse(String content) {
						if (content != null) {
							try {
								UserResponse response = (UserResponse) ResponseParser
										.parseGameLogin(content);
								if (response.isSuccess()) {
									// These assignments go by the code, not the names: avatar
									// takes getOrderUrl, city takes getServiceUrl, and country
									// takes getTuijianUrl.
									AppConfig.gametoken = response.getGametoken();
									AppConfig.loginTime = response.getTime();
									AppConfig.token = response.getUid();
									AppConfig.account = account;
									AppConfig.loginUserUrl = response.getUserUrl();
									AppConfig.avatar = response.getOrderUrl();
									AppConfig.loginLibaoUrl = response.getLibaoUrl();
									AppConfig.city = response.getServiceUrl();
									AppConfig.country = response.getTuijianUrl();
									AppConfig.loginFudianUrl = response.getFudianUrl();
									DeviceUtils.saveGameUrls(getActivity(),
											response);
									sendLoginResult("success",
											response.getMessage(),
											account,
											response.getUid(),
											response.getTime(),
											response.getGametoken(),
											AppConfig.loginExtra);
									// The credentials are stored twice, in preferences and in
									// AppConfig, together with the uid from the reply.
									preferences.saveAccount(account, pwd,
											response.getUid());
									AppConfig.saveAccount(account, pwd,
											response.getUid());
									Adjust.trackEvent(new AdjustEvent(
											AppKeys.configKey5));
									DeviceUtils.trackAdjustEvent(response
											.getRemain());
									// Posted last, so the handler opens the next screen only after
									// all session state above has been written.
									postMessage(4, response, handler);
								} else {
									// When the server rejects the request, its own message is
									// shown unchanged.
									postMessage(20, response.getMessage(),
											handler);
								}
							} catch (Exception e) {
								postMessage(
										20,
										TextUtils.isEmpty(requestErrorMsg) ? AppConfig
												.getString(getActivity(),
														"qytx_request_error_msg")
												: requestErrorMsg, handler);
							}
						} else {
							postMessage(
									20,
									TextUtils.isEmpty(requestErrorMsg) ? AppConfig
											.getString(getActivity(),
													"qytx_request_error_msg")
											: requestErrorMsg, handler);
						}
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click. They are not compile-time constants, so they
		// can't be switch labels and are compared in an if chain.
		int id = v.getId();
		if (id == AppConfig.getResourceId(getActivity(), "qy_userregiseter_bt",
				"id")) {
			// Both inputs are trimmed, so "  ab " becomes "ab", and input made only of spaces
			// counts as empty.
			username = userNameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			// The account is checked first, so when both fields are empty only the account message
			// appears.
			if (TextUtils.isEmpty(username)) {
				showToast(TextUtils.isEmpty(accountEmptyMsg) ? AppConfig
						.getString(getActivity(),
								"qytx_regist_hint_string")
						: accountEmptyMsg);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showToast(TextUtils.isEmpty(pwdEmptyMsg) ? AppConfig
						.getString(getActivity(),
								"qytx_account_pwd_hint_string") : pwdEmptyMsg);
				return;
			}
			register(username, password, "", "");
		} else if (id == AppConfig
				.getResourceId(getActivity(), "qy_ivback", "id")) {
			getActivity().onBackPressed();
		} else if (id == AppConfig
				.getResourceId(getActivity(), "qy_phonetv", "id")) {
			// Hands a new phone-registration fragment to addFragment for the "qycontent"
			// container.
			QytxPhoneRegisterFragment phoneRegisterFragment = new QytxPhoneRegisterFragment();
			addFragment(
					getFragmentManager(),
					phoneRegisterFragment,
					AppConfig.getResourceId(getActivity(), "qycontent", "id"));
		} else if (id == AppConfig.getResourceId(getActivity(), "agreement_tv",
				"id")) {
			// Opens the agreement page with NEW_TASK and SINGLE_TOP flags, passing
			// AppConfig.agreementUrl under the extra "url".
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", AppConfig.agreementUrl);
			intent.setClass(getActivity(), QytxUserinfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated by name with attachToRoot false. Making the root clickable means
		// taps on empty areas are consumed here rather than reaching views behind it.
		View view = inflater.inflate(AppConfig.getResourceId(getActivity(),
				"qyuserregiseter", "layout"), container, false);
		view.setClickable(true);
		return view;
	}
}
