/*
 * Plain holder with no logic; AnrMonitor sets its package-private fields directly, and until then
 * time is 0, pid is -1, and reason and threads are null.
 */
package com.netease.nis.bugrpt.crash.anr;

import org.json.JSONArray;

/**
 * What AnrMonitor parses out of one trace file: the dump time, the pid, the process name it gives
 * as the reason, and the threads ({id, name, stack}) of that dump.
 */
final class AnrInfo
{
	final AnrMonitor monitor;
	long             time = 0L;
	long             pid = -1L;
	String           reason = null;
	JSONArray        threads = null;

	AnrInfo(AnrMonitor monitor)
	{
		this.monitor = monitor;
	}
}
