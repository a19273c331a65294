/*
 * Opens a WebView on the address passed in the "url" extra, with JavaScript on and a JsInterface
 * bound into the page. Both the back icon and the back key step back through the page history
 * before they close the screen.
 */
package com.pellaro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pellaro.api.AppConfig;
import com.pellaro.utils.JsInterface;

/**
 * Shows the web page named by the "url" extra (user centre, agreement, password reset ...).
 */
public class QytxUserinfoActivity extends QytxBaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and views are found by resource name at runtime through
		// AppConfig.getResourceId, so "qyuserinfo", "iphoneback" and "webview" must exist in the
		// host app's resources.
		setContentView(AppConfig.getResourceId(this, "qyuserinfo", "layout"));
		backButton = (ImageView) findViewById(AppConfig.getResourceId(this, "iphoneback", "id"));
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(AppConfig.getResourceId(this, "webview", "id"));
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// Page scripts reach the JsInterface as window.AndroidWebView, which works only because
		// JavaScript is enabled above.
		webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus(View.FOCUS_DOWN);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// The back icon pops one page of history when there is one, and closes the screen only
		// from the first page.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Other keys, and back on the first page, get the default handling, which for back
		// finishes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
