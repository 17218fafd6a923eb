/*
 * Re-enters StoreOwner.update after a suspension: invokeSuspend keeps the delivered result in a
 * field and passes this continuation back to update.
 */
package app.datastore;

import continuations.ContinuationWithContext;

/**
 * Continuation that resumes {@link StoreOwner#update}.
 */
public final class StoreContinuation extends ContinuationWithContext {

  public final StoreOwner owner;

  public StoreOwner savedOwner;

  public Object result;

  public int labelBits;

	/**
	 * @param owner the {@link StoreOwner} instance to resume the coroutine to
	 * @param continuation the continuation handed to the superclass
	 */
  public StoreContinuation(StoreOwner owner, ContinuationWithContext continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Sets only the sign bit of labelBits and leaves the lower 31 bits as they were, before
		// update is called with this object.
		labelBits |= Integer.MIN_VALUE;
		return owner.update(null, this);
	}
}
