// Stand-in for the preferences store library's update.
package events;

import preferences.MutablePreferences;

/** The preferences to write. */
public final class DataUpdate {
	public final MutablePreferences preferences;

	public DataUpdate(MutablePreferences preferences) {
		this.preferences = preferences;
	}
}
