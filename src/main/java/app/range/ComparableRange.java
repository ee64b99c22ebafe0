/*
 * Closed range that also compares two values and tests membership, so each implementation supplies
 * the ordering.
 */
package app.range;

public interface ComparableRange<T extends Comparable<? super T>> extends ClosedRange<T> {
    boolean lessThanOrEqual(T x, T y);
    boolean contains(T value);
    @Override
    boolean isEmpty();
}
