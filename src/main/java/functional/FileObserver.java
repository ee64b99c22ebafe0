package functional;

/**
 * Single-method interface that takes one value of type T and returns nothing.
 */
@FunctionalInterface
public interface FileObserver<T> {
    /**
     * Accept a single input argument and return no result.
     *
     * @param t the input argument
     */
    void accept(T t);
}
