/*
 * Declares a single-method mapping from a T argument to an R result.
 */
package functional;

@FunctionalInterface
public interface Function<T, R> {

    R apply(T t);
}
