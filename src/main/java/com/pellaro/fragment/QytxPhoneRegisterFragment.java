/*
 * Phone-number registration screen: the user requests an SMS code, then registers with the phone
 * number and that code. The layout and view ids are looked up by resource name through AppConfig,
 * and initViews overrides labels with localized strings read from preferences when those are
 * non-empty. Network callbacks never touch views directly; they post to mUiHandler with what = 20
 * (toast text), 3 (SMS reply) or 4 (successful registration). The send-code button starts a
 * background thread that posts what = 19 about every 900 ms, and the handler counts down and stops
 * the thread through the shared isCounting flag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.network.ResponseCallback;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.ResponseData;
import com.pellaro.model.UserResponse;
import com.pellaro.parser.ResponseParser;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.DeviceUtils;

/**
 * @描述:手机号注册片段
 */
public class QytxPhoneRegisterFragment extends QytxBaseFragment implements
        View.OnClickListener {

    /**
     * 验证码
     */
    private String smsCode;
    /**
     * Phone number last read from the input by either button; set in onClick before any request is
     * made.
     */
    private String phoneNumber;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button registerButton;
    private TextView headerView;
    private TextView phoneLabelView;
    private TextView codeLabelView;
    private LinearLayout termsLayout;
    private ImageView backButton;
    /**
     * Loop condition of the countdown thread; it is set false when the countdown ends, on back and
     * in onDestroy, and set true again by each send-code click.
     */
    private boolean isCounting = true;
    // 倒计时
    private int mTime = 0;
    /**
     * Optional localized texts, read once in initViews; an empty value keeps the layout text or
     * falls back to an AppConfig string.
     */
    private TextView agreementView;
    private TextView registerMsgView;

    private String headerText;
    private String phoneLabelText;
    private String codeLabelText;
    private String phoneHint;
    private String codeHint;
    private String sendCodeText;
    private String agreementText;
    private String registerText;
    private String registerProtocolText;

    private String errorMsg;
    private String sendingText;
    private String sendPrefix;
    private String sendSuffix;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment, which is where the views it updates must be touched.
     */
    private Handler mUiHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 20:

                    String text = (String) message.obj;
                    showToast(text);
                    break;

                case 19:
                    // Each tick shows 60 - mTime and then increments mTime: the first tick shows
                    // 60, the sixtieth shows 1, and on the sixty-first mTime is 60, so the button
                    // is restored and the thread's loop ends.
                    if (60 - mTime == 0) {
                        // Undoes the setClickable(false) made when the code was requested.
                        sendCodeButton.setClickable(true);
                        isCounting = false;
                        if (TextUtils.isEmpty(sendCodeText)) {
                            sendCodeButton.setText(AppConfig
                                    .getString(getActivity(), "qytx_regist_mobile_code_bt"));
                        } else {
                            sendCodeButton.setText(sendCodeText);
                        }
                        // Reset only here, so the next countdown starts again from 60.
                        mTime = 0;
                        break;
                    } else {
                        // The remaining seconds are placed between a prefix and a suffix, taken
                        // from preferences when sendPrefix is set and otherwise from AppConfig
                        // strings.
                        if (TextUtils.isEmpty(sendPrefix)) {
                            sendCodeButton.setText(AppConfig
                                    .getString(getActivity(),
                                            "qytx_regist_mobile_send_msg")
                                    + (60 - mTime)
                                    + AppConfig
                                    .getString(getActivity(),
                                            "qytx_regist_mobiletiem_msg"));
                        } else {
                            sendCodeButton.setText(sendPrefix + (60 - mTime)
                                    + sendSuffix);
                        }

                    }
                    mTime++;
                    break;

                case 3:
                    ResponseData smsReply = (ResponseData) message.obj;
                    // A successful SMS request only shows the server's message; the countdown
                    // already started in onClick.
                    showToast(smsReply.getMessage());

                    break;
                case 4:
                    UserResponse userinfo = (UserResponse) message.obj;
                    // The user data is saved before the activity check below.
                    QYTXApi.saveUserToSd(getActivity());

                    // Left with back while the request ran: no activity to open from or finish.
                    if (getActivity() == null) {
                        break;
                    }
                    // Opens the valid URL from the registration reply in the user-info activity,
                    // then finishes the host so the registration screen closes.
                    openUserInfo(userinfo.getValidUrl());
                    getActivity().finish();

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Must run after onCreateView, because every lookup goes through getView(), and after
     * onCreate, because the texts come from preferences.
     */
    private void initViews() {
        headerView = (TextView) getView().findViewById(
                AppConfig.getResourceId(getActivity(),
                        "phonemsgtv", "id"));
        phoneLabelView = (TextView) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "user_icon", "id"));
        codeLabelView = (TextView) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "user_pwd", "id"));
        backButton = (ImageView) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "qy_ivback", "id"));
        backButton.setOnClickListener(this);
        phoneInput = (EditText) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "qy_edit_phone", "id"));
        codeInput = (EditText) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "qy_edit_code", "id"));
        sendCodeButton = (Button) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "qy_btcode", "id"));
        sendCodeButton.setOnClickListener(this);
        registerButton = (Button) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "qy_phoneregister", "id"));
        registerButton.setOnClickListener(this);
        termsLayout = (LinearLayout) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "termsofservice", "id"));
        termsLayout.setOnClickListener(this);
        agreementView = (TextView) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "tvagreement", "id"));
        registerMsgView = (TextView) getView().findViewById(
                AppConfig.getResourceId(getActivity(), "tvregistmsg", "id"));
        // Each text is read from the "sdklaguage" store under its own key; the values are applied
        // just below only when non-empty.
        headerText = preferences.getString( "sdklaguage",
                "AcoSug2T1");
        phoneLabelText = preferences.getString( "sdklaguage",
                "PhoneT1");
        codeLabelText = preferences.getString( "sdklaguage",
                "VerT1");
        phoneHint = preferences.getString("sdklaguage", "PhoneP1");
        codeHint = preferences.getString( "sdklaguage",
                "VerP1");
        sendCodeText = preferences.getString( "sdklaguage",
                "VerBtnT1");
        registerText = preferences.getString( "sdklaguage",
                "RegBtnT1");
        agreementText = preferences.getString( "sdklaguage",
                "AgreementTv");
        registerProtocolText = preferences.getString( "sdklaguage",
                "RegProT1");
        // errorMsg, sendingText, sendPrefix and sendSuffix are not applied here; they are used
        // later by the callbacks and the countdown, each with an AppConfig fallback.
        errorMsg = preferences.getString("sdklaguage", "MsgT2");

        sendingText = preferences.getString(
                "sdklaguage", "SendB1");
        sendPrefix = preferences.getString(
                "sdklaguage", "SendB2");
        sendSuffix = preferences.getString(
                "sdklaguage", "SendB3");


        if (!TextUtils.isEmpty(headerText)) {
            headerView.setText(headerText);
        }
        if (!TextUtils.isEmpty(phoneLabelText)) {
            phoneLabelView.setText(phoneLabelText);
        }
        if (!TextUtils.isEmpty(codeLabelText)) {
            codeLabelView.setText(codeLabelText);
        }
        if (!TextUtils.isEmpty(phoneHint)) {
            phoneInput.setHint(phoneHint);
        }
        if (!TextUtils.isEmpty(codeHint)) {
            codeInput.setHint(codeHint);
        }
        if (!TextUtils.isEmpty(sendCodeText)) {
            sendCodeButton.setText(sendCodeText);
        }
        if (!TextUtils.isEmpty(registerText)) {
            registerButton.setText(registerText);
        }
        if (!TextUtils.isEmpty(agreementText)) {
            agreementView.setText(agreementText);
        }
        if (!TextUtils.isEmpty(registerProtocolText)) {
            registerMsgView.setText(registerProtocolText);
        }


    }

    /**
     * 请求注册接口
     */
    public void requestRegister(String phone, String pwd, String code,
                                String visitor) {
        // Both callback paths end in a message to mUiHandler: what = 4 with the parsed reply on
        // success, or what = 20 with text to toast in every other case.
        SdkManager.getInstance().register(getActivity(), AppConfig.appId,
                AppConfig.appKey, DeviceUtils.getChannel(getActivity()), phone,
                pwd, code, visitor, new ResponseCallback() {

                    public void handleResult(String result) {

                        if (result != null) {
                            try {
                                // A parse failure or any exception in the success branch shows
                                // the request error, as a null body does.
                                UserResponse info = (UserResponse) ResponseParser
                                        .parseGameLogin(result);

                                // On success the reply fills the global session fields in
                                // AppConfig, and the game URLs are stored, before the login result
                                // is reported.
                                if (info.isSuccess()) {
                                    AppConfig.gametoken = info.getGametoken();
                                    AppConfig.loginTime = info
                                            .getTime();
                                    AppConfig.token = info
                                            .getUid();
                                    AppConfig.account = phone;
                                    AppConfig.loginUserUrl = info.getUserUrl();
                                    AppConfig.avatar = info.getOrderUrl();
                                    AppConfig.loginLibaoUrl = info.getLibaoUrl();
                                    AppConfig.city = info.getServiceUrl();
                                    AppConfig.country = info
                                            .getTuijianUrl();
                                    DeviceUtils.saveGameUrls(getActivity(),
                                            info);
                                    // The login result carries AppConfig.sessionId, not a value
                                    // from this reply.
                                    sendLoginResult("success",
                                            info.getMessage(), phone,
                                            info.getUid(),
                                            info.getTime(),
                                            info.getGametoken(), AppConfig.sessionId);
                                    // smsCode is the field set by the register click, read when
                                    // this callback runs; it is stored with the phone number and
                                    // uid in both stores.
                                    preferences.saveAccount(phone, smsCode,
                                            info.getUid());
                                    AppConfig.saveAccount(phone, smsCode,
                                            info.getUid());
                                    Adjust.trackEvent(new AdjustEvent(
                                            AppKeys.configKey13));
                                    postMessage(4,
                                            info, mUiHandler);

                                } else {
                                    // A reply that parses but reports failure shows the server's
                                    // own message.
                                    postMessage(20,
                                            info.getMessage(), mUiHandler);
                                }
                            } catch (Exception e) {
                                postMessage(20, TextUtils.isEmpty(errorMsg) ? AppConfig.getString(
                                        getActivity(), "qytx_request_error_msg") : errorMsg, mUiHandler);
                            }
                        } else {
                            // A null body shows errorMsg, or the AppConfig request-error text when
                            // errorMsg is empty.
                            if (TextUtils.isEmpty(errorMsg)) {
                                postMessage(
                                        20,
                                        AppConfig.getString(getActivity(),
                                                "qytx_request_error_msg"),
                                        mUiHandler);
                            } else {
                                postMessage(20, errorMsg,
                                        mUiHandler);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure ignores `code` and `msg` and shows the same generic
                        // error as a null body.
                        if (TextUtils.isEmpty(errorMsg)) {
                            postMessage(
                                    20,
                                    AppConfig.getString(getActivity(),
                                            "qytx_request_error_msg"),
                                    mUiHandler);
                        } else {
                            postMessage(20, errorMsg,
                                    mUiHandler);
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to String and passed through the same path as the
                        // parsed-result handling above.
                        handleResult((String) response);

                    }
                });
    }

    /**
     * 请求手机验证
     */
    public void requestSmsCode(String phone) {
        // The literal "1" is sent as-is with the phone number; the reply is parsed with parseCode
        // rather than parseGameLogin.
        SdkManager.getInstance().requestSms(getActivity(), AppConfig.appId,
                AppConfig.appKey, DeviceUtils.getChannel(getActivity()), phone,
                "1", new ResponseCallback() {

                    public void handleResult(String result) {
                        if (result != null) {
                            try {
                                ResponseData model = (ResponseData) ResponseParser
                                        .parseCode(result);

                                // Only a reply whose getSuccess() is true posts what = 3;
                                // otherwise its message is toasted.
                                if (model.getSuccess()) {

                                    postMessage(3,
                                            model, mUiHandler);
                                } else {
                                    postMessage(20,
                                            model.getMessage(), mUiHandler);
                                }

                            } catch (Exception e) {
                                // Parse errors and any other exception show the generic request
                                // error, as in requestRegister.
                                postMessage(20, TextUtils.isEmpty(errorMsg) ? AppConfig.getString(
                                        getActivity(), "qytx_request_error_msg") : errorMsg, mUiHandler);
                            }

                        } else {
                            if (TextUtils.isEmpty(errorMsg)) {
                                postMessage(
                                        20,
                                        AppConfig.getString(getActivity(),
                                                "qytx_request_error_msg"),
                                        mUiHandler);
                            } else {
                                postMessage(20, errorMsg,
                                        mUiHandler);
                            }

                        }


                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        // A failed SMS request does not stop the countdown, so the button stays
                        // disabled until it runs out.
                        if (TextUtils.isEmpty(errorMsg)) {
                            postMessage(
                                    20,
                                    AppConfig.getString(getActivity(),
                                            "qytx_request_error_msg"),
                                    mUiHandler);
                        } else {
                            postMessage(20, errorMsg,
                                    mUiHandler);
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResult((String) response);

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is resolved by name at run time; attachToRoot is false because the
        // fragment manager adds the view to the container itself.
        return inflater.inflate(AppConfig.getResourceId(
                getActivity(), "qyphoneregister", "layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here because getView() and getActivity() are both available by this
        // point.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by comparing ids resolved by name, as there are no compile-time R
        // ids here.
        if (v.getId() == AppConfig.getResourceId(
                getActivity(), "qy_ivback", "id")) {
            // Stopping the countdown before leaving ends the background loop after its current
            // sleep.
            isCounting = false;
            getActivity().onBackPressed();
        } else if (v.getId() == AppConfig.getResourceId(
                getActivity(), "qy_btcode", "id")) {

            phoneNumber = phoneInput.getText().toString().trim();
            // An empty phone number toasts the phone hint and sends nothing.
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(TextUtils.isEmpty(phoneHint) ? AppConfig.getString(
                        getActivity(), "qytx_regist_mobile_hint_string")
                        : phoneHint);
                return;
            }
            // The countdown starts as soon as the request is sent, whatever its outcome.
            requestSmsCode(phoneNumber);

            isCounting = true;
            // Disabled until the countdown ends, so one countdown runs per click.
            sendCodeButton.setClickable(false);
            if (TextUtils.isEmpty(sendingText)) {
                sendCodeButton.setText(AppConfig.getString(
                        getActivity(),
                        "qytx_regist_mobiletime_code_bt"));
            } else {
                sendCodeButton.setText(sendingText);
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Only posts ticks; all counting and view changes happen on mUiHandler. The
                    // loop checks isCounting before each post, so it stops within one 900 ms sleep
                    // after the flag is cleared.
                    while (isCounting) {
                        mUiHandler.sendEmptyMessage(19);
                        try {
                            Thread.sleep(900);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        } else if (v.getId() == AppConfig.getResourceId(
                getActivity(), "qy_phoneregister", "id")) {

            phoneNumber = phoneInput.getText().toString().trim();
            smsCode = codeInput.getText().toString().trim();
            // The phone number is checked first, then the code; each empty field toasts its own
            // hint and returns.
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(TextUtils.isEmpty(phoneHint) ? AppConfig.getString(
                        getActivity(), "qytx_regist_mobile_hint_string")
                        : phoneHint);
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                showToast(TextUtils.isEmpty(codeHint) ? AppConfig.getString(
                        getActivity(), "qytx_regist_mobile_code_hint_string")
                        : codeHint);
                return;
            }

            // Registration sends an empty password and an empty visitor value; only the phone and
            // SMS code come from input.
            requestRegister(phoneNumber, "", smsCode, "");

        } else if (v.getId() == AppConfig.getResourceId(
                getActivity(), "termsofservice", "id")) {

            // Opens the agreement URL in the same user-info activity used after registration, with
            // the same flags as openUserInfo.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", AppConfig.agreementUrl);
            intent.setClass(getActivity(), QytxUserinfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting ticks once the fragment is destroyed.
        isCounting = false;
    }
}
