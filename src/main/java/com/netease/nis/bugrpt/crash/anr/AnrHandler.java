/*
 * Passes the path carried by each MESSAGE_ANR message to handleAnrFile on the looper given here,
 * so handling runs on that looper's thread; messages with any other code are ignored.
 */
package com.netease.nis.bugrpt.crash.anr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs on the monitor's own thread: message MESSAGE_ANR carries a trace file name to handle. */
final class AnrHandler extends Handler
{
	private final AnrMonitor monitor;

	AnrHandler(AnrMonitor monitor, Looper looper)
	{
		super(looper);
		this.monitor = monitor;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == AnrMonitor.MESSAGE_ANR)
			monitor.handleAnrFile((String) msg.obj);
	}
}
