/*
 * Shows an agreement page in a WebView that has a JavaScript bridge, with buttons to go back,
 * close, accept or decline. Accepting records the agreement in AccountStore and starts InitFlow
 * with the shared QYTXApi context and listener, while declining runs QYTXApi.exit and ends the
 * process on success. The page URL comes from the "url" extra that onCreate reads before
 * initWebView loads it.
 */
package com.pellaro.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.pellaro.api.AppConfig;
import com.pellaro.common.ExitListener;
import com.pellaro.common.QYTXApi;
import com.pellaro.sdk.InitFlow;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.JsInterface;

public class QytxUseragrementActivity extends QytxBaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView backButton, closeButton;
	private Button agreeButton;
	private String url;

	/**
	 * View ids are looked up by resource name; agreeButton is assigned twice, so both buttons get
	 * this listener but the field ends holding agclose1.
	 */
	private void initWebView() {
		webView = (WebView) this.findViewById(AppConfig.getResourceId(this, "webview", "id"));

		backButton = (ImageView) this.findViewById(AppConfig.getResourceId(this, "iphoneback", "id"));
		backButton.setOnClickListener(this);
		agreeButton = (Button) this.findViewById(AppConfig.getResourceId(this, "agclose", "id"));
		agreeButton.setOnClickListener(this);
		agreeButton = (Button) this.findViewById(AppConfig.getResourceId(this, "agclose1", "id"));
		agreeButton.setOnClickListener(this);
		closeButton = (ImageView) this.findViewById(AppConfig.getResourceId(this, "ivclose", "id"));
		closeButton.setOnClickListener(this);

		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// 允许JS执行
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);

		// Page scripts reach JsInterface under the name "AndroidWebView".
		webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus(View.FOCUS_DOWN);
		// Touching the WebView gives it focus; returning false still lets the WebView handle the
		// touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so pages with certificate problems never show.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any navigation reveals the close button, which onClick hides again after going
				// back in history.
				closeButton.setVisibility(View.VISIBLE);
				if (url.startsWith("weixin://wap/pay")) {
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						view.getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Back steps through page history first and closes only when no history is left.
		if (v.getId() == AppConfig.getResourceId(this, "iphoneback", "id")) {
			if (webView.canGoBack()) {
				webView.goBack();
				closeButton.setVisibility(View.GONE);
				return;
			}
			finish();
		} else if (v.getId() == AppConfig.getResourceId(this, "ivclose", "id")) {
			finish();
		} else if (v.getId() == AppConfig.getResourceId(this, "agclose", "id")) {
			// Accepting stores "1" as the agreement flag before starting InitFlow, then closes
			// this page.
			new AccountStore(this).saveValue(AccountStore.AGREEMENT_FILE, AccountStore.AGREEMENT_KEY, "1");
			new InitFlow(QYTXApi.mcontext, DeviceUtils.getChannel(QYTXApi.mcontext), true, QYTXApi.mlistener);
			finish();
		} else if (v.getId() == AppConfig.getResourceId(this, "agclose1", "id")) {
			// Declining exits through QYTXApi; a failed exit does nothing, so the page stays open.
			QYTXApi.exit(this, new ExitListener() {

				@Override
				public void fail(String msg) {

				}

				@Override
				public void ExitSuccess(String msg) {
					System.exit(0);
					QytxUseragrementActivity.this.finish();
				}
			});

		}
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppConfig.getResourceId(this, "qyuseragrement", "layout"));
		url = this.getIntent().getStringExtra("url");
		initWebView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁用返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;

		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
