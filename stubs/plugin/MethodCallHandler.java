// Stand-in for the screen engine's method call handler type.
package plugin;

import java.io.IOException;

/** Serves the method calls of a channel. */
public interface MethodCallHandler {
	/**
	 * The engine's handler declares no IOException.
	 */
	void onMethodCall(MethodCall call, ResultHandle result) throws IOException;
}
