// Stand-in for the screen engine's logger: Android's log.
package bridge;

import android.util.Log;

/** Logs the app's errors. */
public final class Logger {
	public static void error(String message) {
		Log.e("app", message);
	}
}
