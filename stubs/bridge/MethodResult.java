// Stand-in for the screen engine's method call result.
package bridge;

import plugin.ResultHandle;

/** The answer to a method call. */
public interface MethodResult extends ResultHandle {
	void success(Object result);

	void error(String code, String message, Object details);

	void notImplemented();
}
