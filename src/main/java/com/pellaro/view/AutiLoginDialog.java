/*
 * Shows a modal dialog whose layout is looked up by name through AppConfig and inflated when the
 * dialog is constructed, then installed in onCreate. Only the cancel button is wired up, and its
 * clicks pass straight to the CancelListener given at construction, so the caller decides what
 * cancelling does.
 */
package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pellaro.api.AppConfig;

public class AutiLoginDialog extends Dialog implements View.OnClickListener {
	public interface CancelListener {
		public void onClick(View v);
	}

	private Button cancelButton;
	private View contentView;// 显示的视图
	private Context context;
	private CancelListener cancelListener;

	public AutiLoginDialog(Context context, int theme, CancelListener listener) {
		super(context, theme);
		this.context = context;
		this.cancelListener = listener;
		this.contentView = LayoutInflater.from(context).inflate(
				AppConfig.getResourceId(context, "qylogindialog", "layout"), null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.contentView);
		// The button is found by resource name at run time, so the inflated layout must contain an
		// id named button_cancel or this lookup yields null.
		cancelButton = (Button) findViewById(AppConfig.getResourceId(context,
				"button_cancel", "id"));
		cancelButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		cancelListener.onClick(v);
	}

}
