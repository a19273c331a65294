// Stand-in for the Twitter Kit's TwitterConfig and its Builder.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Builder keeps the application context of the context it is given, and build copies each setting
 * into the config.
 */
public class TwitterConfig {
	public final Context context;
	public final DefaultLogger logger;
	public final TwitterAuthConfig twitterAuthConfig;
	public final boolean debug;

	TwitterConfig(Builder b) {
		context = b.context;
		logger = b.logger;
		twitterAuthConfig = b.twitterAuthConfig;
		debug = b.debug;
	}

	public static class Builder {
		private final Context context;
		private DefaultLogger logger;
		private TwitterAuthConfig twitterAuthConfig;
		private boolean debug;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder logger(DefaultLogger logger) {
			this.logger = logger;
			return this;
		}

		public Builder twitterAuthConfig(TwitterAuthConfig twitterAuthConfig) {
			this.twitterAuthConfig = twitterAuthConfig;
			return this;
		}

		public Builder debug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public TwitterConfig build() {
			return new TwitterConfig(this);
		}
	}
}
