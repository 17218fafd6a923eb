/*
 * Turns epoch milliseconds into a yyyy-MM-dd day in the JVM's default time zone; for example, 0
 * gives 1970-01-01 under UTC.
 */
package dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import preferences.PreferenceKey;

/**
 * Formats a time as its day in the default time zone; names the stored day count.
 */
public final class DateFormatter {

	public static final PreferenceKey DAY_KEY = new PreferenceKey("day_count");

	public static String format(long millis) {
		// A new formatter is made for each call because SimpleDateFormat keeps mutable state
		// between calls.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
	}
}
