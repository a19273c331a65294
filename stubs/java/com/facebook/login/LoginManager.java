// Stand-in for the Facebook SDK's LoginManager. There is no Facebook here: a sign-in answers
// "cancelled" unless a run has named the signed-in user with signedInUser(id, token) (null id:
// nobody); then it answers that user's id and token. The answer travels as an activity result
// (request code 64206, extras "user_id" and "token") through the registered CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final int REQUEST_CODE = 64206;
	private static final LoginManager INSTANCE = new LoginManager();
	private static String userId;
	private static String userToken;
	private CallbackManager callbackManager;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public static void signedInUser(String id, String token) {
		userId = id;
		userToken = token;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		this.callbackManager = callbackManager;
		callbackManager.register(REQUEST_CODE, new CallbackManager.Handler() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("user_id") != null)
					callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"))));
				else
					callback.onCancel();
				return true;
			}
		});
	}

	/**
	 * Answers before returning, straight through the registered CallbackManager, and never with
	 * onError, unlike the SDK, which opens a sign-in screen and answers later; without
	 * registerCallback nothing happens.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (userId != null) {
			data.putExtra("user_id", userId).putExtra("token", userToken);
			resultCode = Activity.RESULT_OK;
		}
		if (callbackManager != null)
			callbackManager.onActivityResult(REQUEST_CODE, resultCode, data);
	}
}
