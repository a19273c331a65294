/*
 * Turns close-after-write events in one watched folder into full file paths and posts them to
 * AnrMonitor, which decides whether each one is handled.
 */
package com.netease.nis.bugrpt.crash.anr;

import android.os.FileObserver;

/**
 * Watches the ANR folder and hands each trace file written there (closed after writing) to the
 * monitor by its full path.
 */
final class AnrFileObserver extends FileObserver
{
	private final AnrMonitor monitor;
	private final String     dir;

	AnrFileObserver(AnrMonitor monitor, String dir)
	{
		super(dir, FileObserver.CLOSE_WRITE);
		this.monitor = monitor;
		// The slash is added only when missing, so "/data/anr" and "/data/anr/" both give
		// "/data/anr/traces.txt" for the name "traces.txt".
		this.dir = dir.endsWith("/") ? dir : dir + "/";
	}

	@Override
	public void onEvent(int event, String path)
	{
		if (path != null)
			monitor.postAnrFile(dir + path);
	}
}
