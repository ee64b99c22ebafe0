package color.dev.com.whatsremoved;

/**
 * Holds the kinds of actions the main screen defers.
 */
public class ActionHolder {

    /**
     * An action run later, for example once an ad has closed.
     */
    public interface PendingAction {
        /**
         * Takes no arguments, so the action carries whatever state it needs.
         */
        void execute();
    }
}
