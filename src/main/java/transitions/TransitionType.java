package transitions;

/**
 * The screen change animations of UiHelper.overrideTransition.
 */
public enum TransitionType {
    NEXT,
    BACK,
    UP,
    DOWN
}
