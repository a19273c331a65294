// Stand-in for the NetEase crash SDK's CrashReport: one report (its id, language, type, detail,
// the threads of the ANR trace and of this JVM); toString gives it as JSON.
package com.netease.nis.bugrpt.crash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReport {
	public final String id;
	public String language;
	public String type;
	public String detail;
	public JSONArray anrThreads;
	public JSONArray threads;

	public CrashReport(String id) {
		this.id = id;
	}

	public CrashReport setLanguage(String language) {
		this.language = language;
		return this;
	}

	public CrashReport setType(String type) {
		this.type = type;
		return this;
	}

	public CrashReport setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	public CrashReport setAnrThreads(JSONArray anrThreads) {
		this.anrThreads = anrThreads;
		return this;
	}

	public CrashReport setThreads(JSONArray threads) {
		this.threads = threads;
		return this;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("id", id).put("language", language).put("type", type)
					.put("detail", detail).put("anrThreads", anrThreads).put("threads", threads).toString();
		} catch (JSONException e) {
			return id;
		}
	}
}
