/*
 * Hosts the member and visitor login form: onCreate inflates a container layout and adds a
 * QytxUserLoginFragment to its qycontent view. The back key returns to the QytxHaiwaiActivity
 * chooser.
 */
package com.pellaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellaro.api.AppConfig;
import com.pellaro.fragment.QytxUserLoginFragment;

public class QytxLoginActivity extends QytxBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.getResourceId(QytxLoginActivity.this,
				"qyloginbase", "layout"));
		addLoginFragment();
	}

	/**
	 * A new fragment is added on every onCreate; the container id is looked up by name at run
	 * time.
	 */
	private void addLoginFragment() {
		QytxUserLoginFragment fragment = new QytxUserLoginFragment();
		addFragmentToActivity(
				getFragmentManager(),
				fragment,
				AppConfig.getResourceId(QytxLoginActivity.this, "qycontent",
						"id"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back reopens the chooser before finishing, so leaving this form never ends the login
        // flow.
        case KeyEvent.KEYCODE_BACK:
        	startActivity(new Intent(QytxLoginActivity.this, QytxHaiwaiActivity.class)) ;
			finish();
			break;
		}
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
