// Stand-in for the preferences store library's changeable preferences.
package preferences;

import java.util.HashMap;
import java.util.Map;

/** Preferences by key, open to change. */
public final class MutablePreferences {
	public final Map<PreferenceKey, Object> values;

	public MutablePreferences(Map<PreferenceKey, Object> values) {
		this.values = values;
	}

	/** A copy, so that entries may be changed while it is walked. */
	public Map asMap() {
		// This copy can be changed, whereas the store library's asMap is read-only.
		return new HashMap<>(values);
	}

	public void put(PreferenceKey key, Object value) {
		values.put(key, value);
	}

	public void remove(PreferenceKey key) {
		values.remove(key);
	}
}
