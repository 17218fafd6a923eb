// Stand-in for the language runtime's array helpers.
package collections;

import functions.Function1;

/** Joins arrays into text. */
public final class ArrayUtilsKt {
	/** Each byte through {@code transform}, joined by {@code separator}; {@code mask} marks the caller's defaults. */
	public static String joinToString(byte[] bytes, String separator, Function1 transform, int mask) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// mask is ignored here, whereas the runtime fills masked parameters with their
			// defaults.
			out.append(i == 0 ? "" : separator).append(transform.apply(bytes[i]));
		}
		return out.toString();
	}
}
