/*
 * Reads and writes string values in private SharedPreferences files through a context. On top of
 * that it keeps an ordered list of saved logins with their passwords and uids. Every write uses
 * commit(), so the value is stored before the method returns.
 */
package com.pellaro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Values kept in SharedPreferences files. The saved accounts live in the file
 * "account_file_name", newest first, as account_N, password_N and uid_N (N from 1).
 * The agreement is kept in file "agreement" under key "agreed" ("1" once given).
 */
public class AccountStore {

	public static final String ACCOUNT_FILE = "account_file_name";
	public static final String AGREEMENT_FILE = "agreement";
	public static final String AGREEMENT_KEY = "agreed";

	private Context context;

	public AccountStore(Context context) {
		this.context = context;
	}

	/**
	 * A missing key returns "", never null, so callers test for emptiness rather than null.
	 */
	public String getString(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Reads from the account file, the same file saveAccount clears and rewrites.
	 */
	public String getString(String key) {
		return getString(ACCOUNT_FILE, key);
	}

	public void saveValue(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Puts the account first; an earlier entry of the same account is dropped. */
	public void saveAccount(String account, String password, String uid) {
		// Searches from the end so that removing an entry does not shift the ones still to be
		// checked. Every entry with the same account is removed, not just the first.
		List<HashMap<String, String>> accounts = loadAccounts();
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).get("account").equals(account)) {
				accounts.remove(i);
			}
		}
		HashMap<String, String> entry = new HashMap<String, String>();
		entry.put("account", account);
		entry.put("password", password);
		entry.put("uid", uid);
		// Putting the account at index 0 makes the latest saved account account_1. For example,
		// with [a, b] saved, saving b again gives account_1=b and account_2=a.
		accounts.add(0, entry);
		// Clearing first wipes the whole account file, including any other keys kept in it. It
		// also renumbers entries from 1 with no gaps, which loadAccounts and hasSavedAccounts
		// depend on.
		SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE).edit().clear();
		for (int i = 0; i < accounts.size(); i++) {
			editor.putString("account_" + (i + 1), accounts.get(i).get("account"));
			editor.putString("password_" + (i + 1), accounts.get(i).get("password"));
			editor.putString("uid_" + (i + 1), accounts.get(i).get("uid"));
		}
		editor.commit();
	}

	/** The saved accounts, newest first, as maps with keys account, password and uid. */
	public List<HashMap<String, String>> loadAccounts() {
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE);
		List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();
		// Stops at the first missing account_N. If a value such as password_N is missing, it is
		// read as "".
		for (int i = 1; prefs.contains("account_" + i); i++) {
			HashMap<String, String> entry = new HashMap<String, String>();
			entry.put("account", prefs.getString("account_" + i, ""));
			entry.put("password", prefs.getString("password_" + i, ""));
			entry.put("uid", prefs.getString("uid_" + i, ""));
			accounts.add(entry);
		}
		return accounts;
	}

	public boolean hasSavedAccounts() {
		// Checking account_1 alone is enough because saveAccount always numbers entries from 1
		// with no gaps.
		return context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE).contains("account_1");
	}

	public boolean isAgreed() {
		// An absent agreement reads as "", so it counts as not agreed.
		return "1".equals(getString(AGREEMENT_FILE, AGREEMENT_KEY));
	}
}
