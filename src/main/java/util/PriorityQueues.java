/*
 * Factory for a PriorityQueue ordered by the given comparator, with default initial capacity.
 */
package util;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class PriorityQueues {

    public static <E> PriorityQueue<E> create(Comparator<? super E> comparator) {
        return new PriorityQueue<>(comparator);
    }
}
