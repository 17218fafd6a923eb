// Stand-in for the language runtime's suspend function type.
package functions;

import async.Continuation;

/** A coroutine body, run with its receiver and its continuation. */
public interface SuspendBody {
	Object invoke(Continuation receiver, Continuation continuation);
}
