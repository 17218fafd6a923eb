// Stand-in for the language runtime's Pair.
package core;

/** Two values together. */
public final class Pair {
	public final Object first;
	public final Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
