// Stand-in for the language runtime's string helpers.
package text;

/** String helpers. */
public final class StringUtilsKt {
	/** The number the text holds, or null. */
	public static Long parseLongOrNull(String text) {
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Unlike Kotlin, no-break space counts as non-blank.
	 */
	public static boolean isBlank(String text) {
		return text.isBlank();
	}

	public static CharSequence trim(String text) {
		return text.strip();
	}
}
