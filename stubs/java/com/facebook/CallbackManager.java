// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the handler
// registered for its request code (LoginManager registers the sign-in under 64206).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

/**
 * A class here; in the Facebook SDK it is an interface.
 */
public class CallbackManager {
	public interface Handler {
		boolean onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final HashMap<Integer, Handler> handlers = new HashMap<Integer, Handler>();

	public void register(int requestCode, Handler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Handler handler = handlers.get(requestCode);
		return handler != null && handler.onActivityResult(resultCode, data);
	}
}
