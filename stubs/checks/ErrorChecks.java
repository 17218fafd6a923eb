// Stand-in for the language runtime's checks.
package checks;

/** Throws the runtime's errors. */
public final class ErrorChecks {
	public static void fail(String message) {
		throw new IllegalStateException(message);
	}

	public static void failWith(Object element, String message) {
		throw new IllegalArgumentException(message + element);
	}
}
