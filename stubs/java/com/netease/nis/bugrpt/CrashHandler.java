// Stand-in for the NetEase crash SDK's CrashHandler and its crash server: a report "sent" to the
// server is kept in REPORTS (newest last) and logged.
package com.netease.nis.bugrpt;

import android.util.Log;

import com.netease.nis.bugrpt.crash.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CrashHandler {
	public static final List<CrashReport> REPORTS = Collections.synchronizedList(new ArrayList<CrashReport>());
	private static final CrashHandler INSTANCE = new CrashHandler();

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void asySendReportToServer(CrashReport report) {
		REPORTS.add(report);
		Log.i("CrashHandler", "report: " + report);
	}
}
