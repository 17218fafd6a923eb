/*
 * Resumes with the delivered result unchanged: a failed result is rethrown by
 * ResultKt.throwOnFailure, and any other value is returned as it is.
 */
package app.coroutine;

import continuations.ContinuationImpl;

import coroutines.CoroutineContext;

import kotlin.ResultKt;

/**
 * Continuation that passes its result through unchanged.
 */
public final class ResultContinuation extends ContinuationImpl {

  /**
   * @param context The continuation handed to the superclass.
   */
  public ResultContinuation(CoroutineContext context) {
    super(context);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return result;
  }
}
