/*
 * Declares a no-argument, no-result action usable as a lambda target.
 */
package functional;

@FunctionalInterface
public interface Action {
    void run();
}
