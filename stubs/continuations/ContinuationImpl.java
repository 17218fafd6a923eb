// Stand-in for the coroutine library's continuation base.
package continuations;

import async.Continuation;

import coroutines.CoroutineContext;

/** A continuation that resumes through {@link #invokeSuspend}. */
public abstract class ContinuationImpl implements Continuation {
	/**
	 * completion is dropped here, whereas the runtime's continuation keeps it and resumes it.
	 */
	public ContinuationImpl(CoroutineContext completion) {
	}

	public abstract Object invokeSuspend(Object result);
}
