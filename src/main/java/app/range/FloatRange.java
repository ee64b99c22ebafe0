/*
 * Closed interval of floats that implements the raw ComparableRange by unboxing each Number
 * argument. A range is empty when start is not less than or equal to end. Every empty range
 * compares equal to every other one and hashes to -1, which keeps equals and hashCode consistent
 * for them.
 */
package app.range;

final class FloatRange implements ComparableRange {
    private final float start, endInclusive;

    public FloatRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public boolean lessThanOrEqual(Comparable a, Comparable b) {
        // A non-Number argument throws ClassCastException, and Double or Long values lose
        // precision when converted to float.
        return isLessOrEqual(((Number) a).floatValue(), ((Number) b).floatValue());
    }

    public boolean containsFloat(float value) {
        // Comparisons with NaN are false, so a NaN value or a NaN bound means nothing is
        // contained.
        return value >= start && value <= endInclusive;
    }

    @Override
    public boolean contains(Comparable value) {
        return containsFloat(((Number) value).floatValue());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof FloatRange) {
            // Empty ranges are equal whatever their bounds; for example, 5..1 equals 3..0.
            return (isEmpty() && ((FloatRange) other).isEmpty()) ||
                    (start == ((FloatRange) other).start && endInclusive == ((FloatRange) other).endInclusive);
        } else {
            return false;
        }
    }

    @Override
    public Float getStart() {
        return start;
    }

    @Override
    public Float getEndInclusive() {
        return endInclusive;
    }

    public boolean isLessOrEqual(float a, float b) {
        return a <= b;
    }

    @Override
    public boolean isEmpty() {
        // Written as a negated <= so that NaN bounds also count as empty.
        return !isLessOrEqual(start, endInclusive);
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1, matching equals, which ignores the bounds of empty
        // ranges.
        return isEmpty() ? -1 : 31 * Float.floatToIntBits(start) + Float.floatToIntBits(endInclusive);
    }

    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }
}
