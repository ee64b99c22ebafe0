/*
 * Null checks that throw when a value is missing. Builder fields get an IllegalStateException
 * naming the type's canonical name; other values get a NullPointerException. Non-null values are
 * returned, so a check can wrap an expression inline.
 */
package app.di;

public final class Preconditions {
    public static <T> void checkBuilderRequirement(T target, Class<T> targetType) {
        if (target == null) {
            throw new IllegalStateException(targetType.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new java.lang.NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNullFromProvides(T value) {
        if (value == null) {
            throw new java.lang.NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
