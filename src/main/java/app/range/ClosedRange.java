/*
 * Range of comparable values bounded by a start and an inclusive end, which may be empty.
 */
package app.range;

public interface ClosedRange<T extends Comparable<? super T>> {
    T getStart();
    T getEndInclusive();
    boolean isEmpty();
}
