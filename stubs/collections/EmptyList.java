// Stand-in for the language runtime's empty list.
package collections;

import java.util.Collections;
import java.util.List;

/** The shared empty list. */
public final class EmptyList {
	public static final List<Object> INSTANCE = Collections.emptyList();
}
