/*
 * Shows a result message in a layout supplied by the caller. onCreate finds the confirm button,
 * result text and prompt text by resource name and sets the result message. It replaces the prompt
 * with the AccountStore value for "TipT1" only when that value is non-empty; otherwise the
 * layout's own prompt text remains.
 */
package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellaro.api.AppConfig;
import com.pellaro.utils.AccountStore;

public class ResultDialog extends Dialog implements View.OnClickListener {

	public interface ResultListener {
		public void onClick(String value);
	}

	
	private TextView promptView;
	private TextView resultView;
	private Button confirmButton;
	private String resultMessage;
	private View contentView;
	private Context context;
	private AccountStore languageHelper;
	private String promptText;

	/**
	 * contentView must contain views with the ids resultbutton, result and prompttv, or the
	 * lookups in onCreate return null.
	 */
	public ResultDialog(Context context, int theme, View contentView, String resultMessage) {
		super(context, theme);
		this.context = context;
		this.contentView = contentView;
		this.resultMessage = resultMessage;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		confirmButton = (Button) findViewById(AppConfig.getResourceId(context,
				"resultbutton", "id"));
		resultView = (TextView) findViewById(AppConfig.getResourceId(context,
				"result", "id"));
		resultView.setText(resultMessage);
		confirmButton.setOnClickListener(this);

		promptView = (TextView) findViewById(AppConfig.getResourceId(context,
				"prompttv", "id"));

		languageHelper = new AccountStore(context);
		promptText = languageHelper.getString("sdklaguage", "TipT1");
		if (!TextUtils.isEmpty(promptText)) {
			promptView.setText(promptText);
		}
	}

}
