// Stand-in for the Twitter Kit's DefaultLogger: the log level the kit is set up with.
package com.twitter.sdk.android.core;

public class DefaultLogger {
	public final int level;

	public DefaultLogger(int level) {
		this.level = level;
	}
}
