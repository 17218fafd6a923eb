// Stand-in for the screen engine's method channel: the engine's side of the calls, and what the app sends it.
package plugin;

import bridge.MethodResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named method channel with its handler; the engine keeps its channels by name. */
public final class ChannelHandle {
	public static final Map<String, ChannelHandle> channels = new LinkedHashMap<>();

	public final String name;
	public final MethodCallHandler handler;
	public final List<String> sent = new ArrayList<>();

	public ChannelHandle(String name, MethodCallHandler handler) {
		this.name = name;
		this.handler = handler;
		channels.put(name, this);
	}

	/** Hands the engine's call to the handler; the reply may come later. */
	public Reply call(String method, Map<String, Object> arguments) throws IOException {
		Reply reply = new Reply();
		handler.onMethodCall(new MethodCall(method, arguments), reply);
		return reply;
	}

	/** Takes what the app sends to the engine. */
	public void invokeMethod(String method, Object arguments) {
		// Only records the call as text, whereas the engine's channel sends it to the engine.
		sent.add(method + " " + arguments);
	}

	/** The reply to one call: a value, an error, not implemented, or none yet. */
	public static final class Reply implements MethodResult {
		public String text = "none yet";
		public Object value;

		public void success(Object result) {
			value = result;
			text = "success " + result;
		}

		public void error(String code, String message, Object details) {
			value = code;
			text = "error " + code + ": " + message;
		}

		public void notImplemented() {
			text = "not implemented";
		}
	}
}
