/*
 * Does the same pass-through as ResultContinuation, but builds on ContinuationWithContext, so the
 * superclass also receives the ContinuationParams given at construction.
 */
package app.coroutine;

import continuations.ContinuationWithContext;

import coroutines.ContinuationParams;

import coroutines.CoroutineContext;

import kotlin.ResultKt;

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
  public final Object invokeSuspend(Object result) {
    // A failed result is thrown here; anything else, including null, is returned unchanged.
    ResultKt.throwOnFailure(result);
    return result;
  }
}
