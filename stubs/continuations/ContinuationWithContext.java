// Stand-in for the coroutine library's continuation with parameters.
package continuations;

import coroutines.ContinuationParams;
import coroutines.CoroutineContext;

/** A continuation that may carry parameters. */
public abstract class ContinuationWithContext extends ContinuationImpl {
	public ContinuationWithContext(CoroutineContext completion, ContinuationParams params) {
		super(completion);
	}

	public ContinuationWithContext(CoroutineContext completion) {
		super(completion);
	}
}
