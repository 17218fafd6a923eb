// Stand-in for the preferences store library's configuration.
package config;

/** Names a store. */
public final class DataStoreConfig {
	public final String name;

	public DataStoreConfig(String name) {
		this.name = name;
	}
}
