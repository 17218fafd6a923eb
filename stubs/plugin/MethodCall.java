// Stand-in for the screen engine's method call.
package plugin;

import java.util.Map;

/** A method's name and its arguments. */
public final class MethodCall {
	public final String method;
	public final Map<String, Object> arguments;

	public MethodCall(String method, Map<String, Object> arguments) {
		this.method = method;
		this.arguments = arguments;
	}

	public <T> T argument(String key) {
		// A null arguments map throws here, whereas the engine's MethodCall answers null.
		return (T) arguments.get(key);
	}
}
