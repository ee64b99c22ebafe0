/*
 * Declares a generic interface over T that has no members.
 */
package functional;

public interface Provider<T> {
}
