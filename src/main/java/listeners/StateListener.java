package listeners;

/**
 * Loading and empty states a list reports to its screen.
 */
public interface StateListener {

    /**
     * @param mode 1 for the one-column list, 2 for the two-column grid
     */
    void setLoading(boolean loading, int mode);

    /**
     * Reported apart from setLoading, so a list can be both done loading and empty.
     */
    void onEmptyState(boolean isEmpty);
}
