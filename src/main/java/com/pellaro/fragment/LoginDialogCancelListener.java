/*
 * Handles the login dialog's cancel click by turning off the fragment's auto-login flag and
 * dismissing its dialog.
 */
package com.pellaro.fragment;

import android.view.View;

import com.pellaro.view.AutiLoginDialog;

//登录框取消弹窗
class LoginDialogCancelListener implements AutiLoginDialog.CancelListener {	
	QytxUserLoginFragment loginFragment;
	@Override
	public void onClick(View v) {
		loginFragment.autoLoginAllowed = false;
		loginFragment.loginDialog.dismiss();
	}

}
