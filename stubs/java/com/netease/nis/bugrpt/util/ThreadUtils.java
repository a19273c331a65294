// Stand-in for the NetEase crash SDK's ThreadUtils: sleep that returns early, keeping the
// interrupt flag, when the thread is interrupted.
package com.netease.nis.bugrpt.util;

public final class ThreadUtils {
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
