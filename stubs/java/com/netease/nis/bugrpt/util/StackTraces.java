// Stand-in for the NetEase crash SDK's StackTraces: dumps this JVM's live threads as a JSON array
// of {"name", "stack"}, the stack one "\tat frame" line per frame. As on a device, the main looper's
// thread is named "main" (and comes first, ahead of a host thread that is also called so).
package com.netease.nis.bugrpt.util;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class StackTraces {
	public static JSONArray dumpAllThreads() throws JSONException {
		JSONArray threads = new JSONArray();
		JSONArray others = new JSONArray();
		Thread main = Looper.getMainLooper() == null ? null : Looper.getMainLooper().getThread();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement el : e.getValue())
				sb.append("\tat ").append(el).append('\n');
			if (e.getKey() == main)
				threads.put(new JSONObject().put("name", "main").put("stack", sb.toString()));
			else
				others.put(new JSONObject().put("name", e.getKey().getName()).put("stack", sb.toString()));
		}
		for (int i = 0; i < others.length(); i++)
			threads.put(others.get(i));
		return threads;
	}
}
