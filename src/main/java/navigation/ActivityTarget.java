package navigation;

/**
 * Where the secure splash goes once unlocked: the normal routing (onboarding, migration or the
 * main screen) or the security settings. Codes and key are those of the older lock screen's int
 * extra "ACTIVIDAD": 0 normal, 1 security.
 */
public enum ActivityTarget {
    NORMAL_ACTIVITY(0),
    SECURED_ACTIVITY(1);

    /**
     * Int extra that carries the code.
     */
    public static final String EXTRA_TARGET = "ACTIVIDAD";

    private final int code;

    /**
     * The codes travel in intents, so changing one makes intents built with the old value route
     * elsewhere.
     */
    ActivityTarget(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The target with the given code; an unknown code gives NORMAL_ACTIVITY.
     */
    public static ActivityTarget fromCode(int code) {
        // The codes are unique, so the first match is the only one.
        for (ActivityTarget target : values()) {
            if (target.getCode() == code) {
                return target;
            }
        }
        return NORMAL_ACTIVITY;
    }
}
