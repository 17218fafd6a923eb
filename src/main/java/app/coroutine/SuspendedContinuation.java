/*
 * Runs body at most once per instance as a two-step state machine. The first resume starts body
 * with receiver and this continuation, and the second returns the value body resumed it with. Any
 * later resume fails.
 */
package app.coroutine;

import async.Continuation;

import checks.ErrorChecks;

import continuations.ContinuationImpl;

import functions.SuspendBody;

import kotlin.ResultKt;

/**
 * Continuation that runs a suspend body once and then hands back its result.
 */
public final class SuspendedContinuation extends ContinuationImpl {

  public final SuspendBody body;
  public final Continuation receiver;
  /**
   * Holds 0 before the body starts, 1 while it runs, and 2 once its result has been returned.
   */
  public int state;

  /**
   * @param body The coroutine body.
   * @param completion The continuation to be invoked on completion.
   * @param receiver The receiver passed to the body.
   */
  public SuspendedContinuation(SuspendBody body, Continuation completion, Continuation receiver) {
    super(completion);
    this.body = body;
    this.receiver = receiver;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    switch (state) {
      case 0: {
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
    ErrorChecks.fail("This coroutine had already completed");
    return null;
  }
}
