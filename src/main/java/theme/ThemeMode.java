/*
 * Theme choices with the integer codes kept in preferences. fromValue maps an unknown code back to
 * AUTO, so 5 gives AUTO.
 */
package theme;

public enum ThemeMode {
    AUTO(0),
    CLARO(2),
    OSCURO(1);

    private final int value;

    ThemeMode(int value) {
        this.value = value;
    }
    public static ThemeMode fromValue(int value) {
        for (ThemeMode mode : values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return AUTO;
    }

    public int getValue() {
        return value;
    }

}
