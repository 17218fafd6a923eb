/*
 * Holds deferred work that runs through invoke(), where kind decides how context and argument are
 * cast. Each kind must be built with the matching pair, or the cast throws ClassCastException.
 */
package app.datastore;

import android.content.Context;

import config.DataStoreConfig;

import core.Unit;

import events.DataUpdate;

import functions.Function0;

import java.io.File;

import lambdas.LambdaBase;

import states.DataStoreState;

/**
 * Lazily produces a value for the data store; {@code kind} selects which:
 * 0 opens shared preferences, 1 resolves the preferences file, others write an update.
 */
public final class StoreProducer extends LambdaBase implements Function0 {

	public final int kind;
	public final Object context;
	public final Object argument;

  public StoreProducer(int kind, Object context, Object argument) {
    super(0);
    this.kind = kind;
    this.context = context;
    this.argument = argument;
  }

	@Override
	public final Object invoke() {
		switch (kind) {
			case 0: {
				return ((Context) context).getSharedPreferences((String) argument, Context.MODE_PRIVATE);
			}
			case 1: {
				Context context = (Context) this.context;
				// For a config named "settings", this yields
				// <filesDir>/datastore/settings.preferences_pb, resolved under the application
				// context.
				String name = ((DataStoreConfig) argument).name.concat(".preferences_pb");
				return new File(context.getApplicationContext().getFilesDir(), "datastore/".concat(name));
			}
			default:
				((DataStoreState) context).writer.write((DataUpdate) argument);
				return Unit.INSTANCE;
		}
	}
}
