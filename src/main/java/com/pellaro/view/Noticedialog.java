/*
 * Shows a web page in a dialog with a back button. Constructing the dialog stores the listener in
 * a static field and sets AppConfig.noticeShowing. onCreate configures the WebView, exposes a
 * JsInterface to the page under the name "AndroidWebView" and loads the URL. Pressing back reports
 * "back" to the listener and clears the flag.
 */
package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pellaro.api.AppConfig;
import com.pellaro.utils.JsInterface;

public class Noticedialog extends Dialog implements View.OnClickListener {

	/**
	 * Static, so each new dialog replaces the listener for every instance, and the back button of
	 * an older dialog reports to the newest listener.
	 */
	public static NoticeListener noticeListener;

	public interface NoticeListener {
		public void onClick(String value);
	}

	public WebView webView;
	public View contentView;
	public Context context;
	public ImageView backButton;
	public String url;

	@Override
	public void onClick(View v) {
		noticeListener.onClick("back");
		// Within this class the flag is cleared only here, so dismissing the dialog in any other
		// way leaves it as it was.
		AppConfig.noticeShowing = false;
	}

	public Noticedialog(Context context, int theme, String url,
			NoticeListener listener) {
		super(context, theme);
		this.context = context;
		this.url = url;
		noticeListener = listener;
		AppConfig.noticeShowing = true;
		this.contentView = LayoutInflater.from(this.context).inflate(
				AppConfig.getResourceId(this.context, "qyuserinfo", "layout"),
				null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.contentView);
		backButton = (ImageView) findViewById(AppConfig.getResourceId(
				this.context, "iphoneback", "id"));
		webView = (WebView) findViewById(AppConfig.getResourceId(this.context,
				"webview", "id"));
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);

		// The interface is registered before loadUrl, so the object is already present when the
		// page's scripts first run.
		webView.addJavascriptInterface(new JsInterface(context),
				"AndroidWebView");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus(View.FOCUS_DOWN);

		webView.loadUrl(url);
		backButton.setOnClickListener(this);
	}

}
