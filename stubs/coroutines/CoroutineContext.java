// Stand-in for the coroutine library's context type.
package coroutines;

/** Where a coroutine runs. */
public interface CoroutineContext {
}
