/*
 * Opens a preferences store and tidies it. The constructor gets the store's file from
 * StoreProducer and reads it when it exists; otherwise it seeds the preferences from the
 * SharedPreferences of the same name. update then changes state.preferences in place and hands
 * them, in a DataUpdate, to StoreProducer together with state.
 */
package app.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import app.plugins.TransformFunction;

import config.DataStoreConfig;

import continuations.ContinuationWithContext;

import core.Unit;

import dates.DateFormatter;

import events.DataUpdate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import preferences.MutablePreferences;
import preferences.PreferenceKey;

import states.DataStoreState;

import writers.DataStoreWriter;

/**
 * Owns the app's preferences store: opens it and keeps only today's entry in its day sets.
 */
public final class StoreOwner {

	public final DataStoreState state;
	public final DateFormatter formatter = new DateFormatter();

	/**
	 * Opens the store's file; while there is none, starts from the shared preferences of the store's name.
	 */
	public StoreOwner(Context context, DataStoreConfig config) {
		File file = (File) new StoreProducer(1, context, config).invoke();
		DataStoreWriter writer = new DataStoreWriter(file);
		// Once the file exists, the SharedPreferences are no longer read.
		if (file.exists()) {
			state = new DataStoreState(writer, writer.read());
			return;
		}
		Map<PreferenceKey, Object> values = new HashMap<>();
		SharedPreferences shared = (SharedPreferences) new StoreProducer(0, context, config.name).invoke();
		// Each value is kept as stored and only the key is wrapped, by name, so an empty
		// SharedPreferences gives an empty store.
		for (Map.Entry<String, ?> entry : shared.getAll().entrySet()) {
			values.put(new PreferenceKey(entry.getKey()), entry.getValue());
		}
		state = new DataStoreState(writer, new MutablePreferences(values));
	}

	public Object update(Object argument, ContinuationWithContext continuation) {
		// Must run before the DataUpdate is built. StoreTest expects a set holding today and an
		// older day to keep only today.
		new TransformFunction(formatter).apply(state.preferences);
		new StoreProducer(2, state, new DataUpdate(state.preferences)).invoke();
		return Unit.INSTANCE;
	}
}
