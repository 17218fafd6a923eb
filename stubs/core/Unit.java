// Stand-in for the language runtime's Unit.
package core;

/** The one value of a call that answers nothing. */
public final class Unit {
	public static final Unit INSTANCE = new Unit();
}
