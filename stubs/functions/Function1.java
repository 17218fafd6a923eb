// Stand-in for the language runtime's function type.
package functions;

/** A function of one argument. */
public interface Function1 {
	Object apply(Object obj);
}
