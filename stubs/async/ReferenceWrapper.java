// Stand-in for the coroutine library's wrapped reference.
package async;

import coroutines.BaseReference;

/** A reference that wraps another. */
public class ReferenceWrapper extends BaseReference {
}
