// Stand-in for the coroutine library's continuation parameters.
package coroutines;

/** The parameters of a continuation. */
public interface ContinuationParams {
}
