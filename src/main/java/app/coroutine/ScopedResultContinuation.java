package app.coroutine;

import continuations.ContinuationWithContext;

import coroutines.ContinuationParams;

import coroutines.CoroutineContext;

/**
 * Continuation with parameters that passes its result through unchanged.
 */
public final class ScopedResultContinuation extends ContinuationWithContext {

  /**
   * @param context The continuation handed to the superclass.
   * @param params The parameters of this continuation.
   */
  public ScopedResultContinuation(CoroutineContext context, ContinuationParams params) {
    super(context, params);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    android.support.v4.media.session.a_2.T($result);
    return $result;
  }
}
