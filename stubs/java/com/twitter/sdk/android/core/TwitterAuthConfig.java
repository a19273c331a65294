// Stand-in for the Twitter Kit's TwitterAuthConfig: the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
	public final String consumerKey;
	public final String consumerSecret;

	/**
	 * Accepts a null key or secret; the kit's constructor throws IllegalArgumentException for
	 * either.
	 */
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}
}
