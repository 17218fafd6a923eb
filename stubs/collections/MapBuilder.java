// Stand-in for the language runtime's map builder.
package collections;

import core.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds maps from pairs. */
public final class MapBuilder {
	/** A map of the pairs, in their order. */
	public static Map<Object, Object> mapOf(Pair... pairs) {
		Map<Object, Object> map = new LinkedHashMap<>();
		for (Pair pair : pairs) {
			map.put(pair.first, pair.second);
		}
		return map;
	}
}
