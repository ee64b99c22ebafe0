/*
 * A List restricted to enum elements that also carries CollectionMarker.
 */
package collections;

import java.util.List;

public interface ExtendedList<E extends Enum<E>> extends List<E>, markers.CollectionMarker {
}
