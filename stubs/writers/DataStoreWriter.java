// Stand-in for the preferences store library's writer; the file holds a serialized map.
package writers;

import events.DataUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import preferences.MutablePreferences;
import preferences.PreferenceKey;

/** Keeps a store's preferences in its file. */
public final class DataStoreWriter {
	public final File file;

	public DataStoreWriter(File file) {
		this.file = file;
	}

	/** Saves what the update holds. */
	public void write(DataUpdate update) {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(update.preferences.asMap());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The saved preferences. */
	public MutablePreferences read() {
		// A missing file throws here, unlike DataStore, which reads it as empty preferences.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return new MutablePreferences((Map<PreferenceKey, Object>) in.readObject());
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
