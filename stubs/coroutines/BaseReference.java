// Stand-in for the coroutine library's reference base class.
package coroutines;

/** A reference. */
public class BaseReference {
}
