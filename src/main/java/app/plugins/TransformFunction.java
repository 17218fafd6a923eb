/*
 * A Function1 whose kind picks the behaviour. Kind 0 is the per-byte formatter
 * PackageInstallerHandler uses to join a SHA-256 digest into hex. Kind 2 trims the day sets stored
 * in MutablePreferences down to today's date.
 */
package app.plugins;

import async.ReferenceWrapper;

import checks.ErrorChecks;

import coroutines.BaseReference;

import dates.DateFormatter;

import functions.Function1;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import preferences.MutablePreferences;
import preferences.PreferenceKey;

/**
 * Small functions selected by {@code kind}: 0 formats a byte as hex, 1 narrows a
 * reference, others keep only today's entry in each stored day set.
 */
public final class TransformFunction implements Function1 {

	public final int kind;

	public TransformFunction(int kind) {
		this.kind = kind;
	}

	public TransformFunction(DateFormatter formatter) {
		this.kind = 2;
	}

	@Override
	public final Object apply(Object obj) {
		switch (kind) {
			case 0:
				// %02x prints a Byte as two lowercase hex digits, and a negative byte as its
				// unsigned value: 10 gives "0a" and -1 gives "ff".
				return String.format("%02x", obj);
			case 1:
				BaseReference reference = (BaseReference) obj;
				return reference instanceof ReferenceWrapper ? reference : null;
			default:
				MutablePreferences mutablePreferences = (MutablePreferences) obj;
				PreferenceKey dayKey = DateFormatter.DAY_KEY;
				long kept = 0;
				for (Map.Entry entry : (Set<Map.Entry>) mutablePreferences.asMap().entrySet()) {
					Object stored = entry.getValue();
					// Only Set values are pruned, so the Long count stored under dayKey is skipped
					// on later runs.
					if (!(stored instanceof Set)) {
						continue;
					}
					PreferenceKey key = (PreferenceKey) entry.getKey();
					Set<String> days = (Set<String>) stored;
					String today = DateFormatter.format(System.currentTimeMillis());
					// Example: a set {yesterday, today} becomes the unmodifiable {today} and
					// counts as 1, while a set without today is removed entirely.
					if (days.contains(today)) {
						HashSet<Object> set = new HashSet<>(1);
						Objects.requireNonNull(today);
						if (!set.add(today)) {
							ErrorChecks.failWith(today, "duplicate element: ");
							return null;
						}
						mutablePreferences.put(key, Collections.unmodifiableSet(set));
						kept += 1;
					} else {
						mutablePreferences.remove(key);
					}
				}
				// When no set holds today, dayKey is removed; otherwise it stores how many sets
				// were kept.
				if (kept == 0) {
					mutablePreferences.remove(dayKey);
				} else {
					mutablePreferences.put(dayKey, kept);
				}
				return null;
		}
	}
}
