// Stand-in for the preferences store library's key.
package preferences;

import java.io.Serializable;

/** A preference's name; keys are equal by name. */
public final class PreferenceKey implements Serializable {
	public final String name;

	public PreferenceKey(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PreferenceKey && ((PreferenceKey) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
