/*
 * Keeps a map from each file path to the last-modified time last seen for it, and posts a file
 * whenever its time differs from the stored one, including when no time was stored yet.
 */
package com.netease.nis.bugrpt.crash.anr;

import java.io.File;
import java.util.HashMap;

/**
 * Looks through the ANR folder once a second and hands each trace file that is new or changed
 * since the last look to the monitor, so a trace is still seen where the folder's file events do
 * not arrive. A file the observer already handed on is dropped by the monitor's 10-second window.
 * Runs until interrupted.
 */
final class AnrWatchdog extends Thread
{
	private static final String ANR_DIR = "/data/anr/";

	private final AnrMonitor           monitor;
	private final HashMap<String, Long> seen = new HashMap<String, Long>();

	AnrWatchdog(AnrMonitor monitor)
	{
		super("anr_watchdog");
		setDaemon(true);
		this.monitor = monitor;
	}

	@Override
	public void run()
	{
		// The first pass only records times and posts nothing, so traces already in the folder
		// when the thread starts are not reported.
		look(false);
		while (!isInterrupted()) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// An interrupt during the sleep clears the flag and throws, so the loop condition
				// would not see it; returning here ends the thread.
				return;
			}
			look(true);
		}
	}

	private void look(boolean post)
	{
		File[] files = new File(ANR_DIR).listFiles();
		// listFiles gives null when the folder is missing or unreadable; that pass is skipped and
		// the next one tries again.
		if (files == null)
			return;
		for (File f : files) {
			if (!f.isFile())
				continue;
			Long modified = f.lastModified();
			// put returns the previous time or null, and a new file's time never equals null, so
			// it is posted; a file seen at 5000 and now at 7000 is posted once, then not again
			// until its time changes.
			Long before = seen.put(f.getPath(), modified);
			if (post && !modified.equals(before))
				monitor.postAnrFile(f.getPath());
		}
	}
}
