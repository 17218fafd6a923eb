// Stand-in for the coroutine library's continuation type.
package async;

import coroutines.CoroutineContext;

/** What a coroutine resumes. */
public interface Continuation extends CoroutineContext {
}
