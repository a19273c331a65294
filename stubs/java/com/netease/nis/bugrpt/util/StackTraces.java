// Stand-in for the NetEase crash SDK's StackTraces: dumps this JVM's live threads as a JSON array
// of {"name", "stack"}, the stack one "\tat frame" line per frame.
package com.netease.nis.bugrpt.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class StackTraces {
	public static JSONArray dumpAllThreads() throws JSONException {
		JSONArray threads = new JSONArray();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement el : e.getValue())
				sb.append("\tat ").append(el).append('\n');
			threads.put(new JSONObject().put("name", e.getKey().getName()).put("stack", sb.toString()));
		}
		return threads;
	}
}
