// Stand-in for the Twitter Kit's TwitterAuthClient. There is no Twitter here: a sign-in answers
// failure "cancelled" unless a run has named the signed-in user with signedInUser(id, name, token,
// secret) (null token: nobody); then it answers that user's session. The answer travels as an
// activity result (request code 140, extras "user_id", "screen_name", "token", "secret") through
// onActivityResult to the pending callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
	private static final int REQUEST_CODE = 140;
	private static long userId;
	private static String userName;
	private static String userToken;
	private static String userSecret;
	private Callback<TwitterSession> pending;

	public static void signedInUser(long id, String name, String token, String secret) {
		userId = id;
		userName = name;
		userToken = token;
		userSecret = secret;
	}

	/**
	 * Answers before returning by calling onActivityResult itself, replacing any pending callback;
	 * the kit instead opens the Twitter app or a web sign-in, answers later, and fails a second
	 * authorize while one runs.
	 */
	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		pending = callback;
		Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (userToken != null) {
			data.putExtra("user_id", userId).putExtra("screen_name", userName)
					.putExtra("token", userToken).putExtra("secret", userSecret);
			resultCode = Activity.RESULT_OK;
		}
		onActivityResult(REQUEST_CODE, resultCode, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback<TwitterSession> callback = pending;
		if (requestCode != REQUEST_CODE || callback == null)
			return;
		pending = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null)
			callback.success(new Result<TwitterSession>(new TwitterSession(
					new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret")),
					data.getLongExtra("user_id", 0L), data.getStringExtra("screen_name"))));
		else
			callback.failure(new TwitterException("Authorization failed, request was canceled."));
	}
}
