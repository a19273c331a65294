/*
 * Builds an exit confirmation dialog: the layout is inflated in the constructor, then onCreate
 * looks up the exit button, cancel button and message text by resource name and fills in their
 * text. Each text comes from AccountStore under the "sdklaguage" group and falls back to a
 * built-in string when the lookup yields null or empty. Both buttons route to one
 * Exitdialoglistener, which receives the clicked view and must tell exit from cancel itself.
 */
package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellaro.api.AppConfig;
import com.pellaro.utils.AccountStore;

public class Exitdialog extends Dialog implements View.OnClickListener {

	private TextView messageView;
	private String messageText;
	private String cancelText;
	private String exitText;
	private Button exitButton;
	private Button cancelButton;
	private View contentView;
	private Context context;
	private Exitdialoglistener exitListener;
	public AccountStore languageHelper;

	public interface Exitdialoglistener {
		public void onClick(View v);// 点击退出
	}

	public Exitdialog(Context context, int theme,
			Exitdialoglistener listener) {
		super(context, theme);
		this.context = context;
		this.exitListener = listener;
		this.contentView = LayoutInflater.from(this.context).inflate(
				AppConfig.getResourceId(this.context, "qyexitdialog", "layout"),
				null);
		languageHelper = new AccountStore(context);
	}

	@Override
	public void onClick(View v) {
		// The exit and cancel buttons both land here, so v is the only way the listener can tell
		// them apart.
		exitListener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.contentView);
		this.exitButton = (Button) findViewById(AppConfig.getResourceId(
				this.context, "dialog_exit", "id"));
		this.cancelButton = (Button) findViewById(AppConfig.getResourceId(
				this.context, "dialog_cancel", "id"));
		this.messageView = (TextView) findViewById(AppConfig.getResourceId(
				context, "tvexitmsg", "id"));
		this.exitButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

		// 显示多语言
		messageText = languageHelper.getString("sdklaguage", "MsgT1");
		// 显示多语言
		cancelText = languageHelper.getString("sdklaguage", "GameT1");
		// 显示多语言
		exitText = languageHelper.getString("sdklaguage", "GameT2");
		// TextUtils.isEmpty treats null and "" alike, so a missing key also gets the fallback
		// text.
		if (!TextUtils.isEmpty(messageText)) {
			messageView.setText(messageText);
		} else {
			messageView.setText("ゲームを退出しますか？");
		}

		if (!TextUtils.isEmpty(exitText)) {
			exitButton.setText(exitText);
		} else {
			exitButton.setText("退出");
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		} else {
			cancelButton.setText("続ける");
		}

	}
}
