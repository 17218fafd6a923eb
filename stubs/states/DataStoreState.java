// Stand-in for the preferences store library's state.
package states;

import preferences.MutablePreferences;

import writers.DataStoreWriter;

/** An open store: its writer and its current preferences. */
public final class DataStoreState {
	public final DataStoreWriter writer;
	public final MutablePreferences preferences;

	public DataStoreState(DataStoreWriter writer, MutablePreferences preferences) {
		this.writer = writer;
		this.preferences = preferences;
	}
}
