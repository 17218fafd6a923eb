// Stand-in for the language runtime's lambda base class.
package lambdas;

/** A lambda with its arity. */
public abstract class LambdaBase {
	public final int arity;

	public LambdaBase(int arity) {
		this.arity = arity;
	}
}
