/*
 * Uses the same two-step state machine as SuspendedContinuation, but also passes
 * ContinuationParams to the superclass. The first resume starts body with receiver and this, and
 * the second hands back the value body resumed it with.
 */
package app.coroutine;

import async.Continuation;

import checks.ErrorChecks;

import continuations.ContinuationWithContext;

import coroutines.ContinuationParams;

import functions.SuspendBody;

import kotlin.ResultKt;

/**
 * Continuation that runs a suspend body once, with the given parameters,
 * and then hands back its result.
 */
public final class SuspendedCoroutine extends ContinuationWithContext {

  public final SuspendBody body;
  public final Continuation receiver;
  public int state;

  /**
   * @param completion The continuation handed to the superclass.
   * @param params The parameters of this continuation.
   * @param body The coroutine body.
   * @param receiver The receiver passed to the body.
   */
  public SuspendedCoroutine(Continuation completion, ContinuationParams params, SuspendBody body, Continuation receiver) {
    super(completion, params);
    this.body = body;
    this.receiver = receiver;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    switch (state) {
      case 0: {
        // The state moves before throwOnFailure, so even a failed first resume leaves state at 1,
        // and the next call takes the result branch.
        state = 1;
        ResultKt.throwOnFailure(result);
        return body.invoke(receiver, this);
      }
      case 1: {
        state = 2;
        ResultKt.throwOnFailure(result);
        return result;
      }
    }
    // Trace: the first call sets state to 1, the second sets it to 2, and a third call lands here.
    ErrorChecks.fail("This coroutine had already completed");
    return null;
  }
}
