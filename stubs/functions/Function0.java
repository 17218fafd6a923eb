// Stand-in for the language runtime's function type.
package functions;

/** A function of no argument. */
public interface Function0 {
	Object invoke();
}
