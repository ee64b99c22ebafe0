/*
 * Iterates ints from start toward end in fixed steps, never going past end, as a Kotlin
 * IntIterator. The field more records whether a value remains and next holds that value; nextInt
 * returns next, then advances it or clears more.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean more;
    private int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;

        this.end = end;
        // A positive step needs start <= end, and any other step needs start >= end; otherwise the
        // iterator begins exhausted.
        this.more = this.step > 0 ? start <= end : start >= end;

        // An exhausted iterator keeps next at end, so the first nextInt call throws.
        this.next = this.more ? start : end;
    }

    @Override
    public boolean hasNext() {
        return (more);
    }

    @Override
    public int nextInt() {
        int value = next;

        // Stops at end or at the last value before passing it, e.g. 0..6 step 2 gives 0, 2, 4, 6.
        if (value == end) {
            // Both ways of ending leave next equal to end, so any call after the last value
            // reaches this check and throws.
            if (!more) throw new NoSuchElementException();
            more = false;
        } else {
            // The sum is done in long so next + step cannot overflow. For example, 0..5 with step
            // 2 yields 0, 2, 4 and then reports no more values.
            long following = (long) next + step;
            if (step > 0 ? following > end : following < end) {
                more = false;
                next = end;
            } else {
                next = (int) following;
            }
        }

        return value;
    }
}
