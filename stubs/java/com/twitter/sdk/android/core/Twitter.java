// Stand-in for the Twitter Kit's Twitter entry point: keeps the config it is set up with.
package com.twitter.sdk.android.core;

public class Twitter {
	private static TwitterConfig config;

	public static void initialize(TwitterConfig twitterConfig) {
		config = twitterConfig;
	}
}
