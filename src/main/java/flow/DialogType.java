package flow;

import android.content.Intent;

/**
 * How an onboarding step was opened: as part of the first-run installer chain, from the settings
 * screen, or as a single dialog-like step. Carried between steps as a string extra.
 */
public enum DialogType {
    INSTALLER,
    SETTINGS,
    DIALOG;

    /**
     * Key of the extra that carries the type; EXTRA_TYPE is the same key, so every step reads what
     * any other step wrote.
     */
    public static final String EXTRA_DIALOG_TYPE = "dialog_type";
    /**
     * The same key under a second name; both must stay equal for steps to read each other's extra.
     */
    public static final String EXTRA_TYPE = EXTRA_DIALOG_TYPE;

    /**
     * Value written into the extra: the constant's name, e.g. "SETTINGS".
     */
    public String getName() {
        // The constant's name is the stored value, so renaming a constant makes intents carrying
        // the old name read as INSTALLER.
        return name();
    }

    /**
     * Same value as getName.
     */
    public String getKey() {
        return getName();
    }

    /**
     * Reads the type from the launching intent; a missing or unknown value gives INSTALLER.
     */
    public static DialogType fromIntent(Intent intent) {
        // Null intent falls back to the first-run chain.
        if (intent == null) {
            return INSTALLER;
        }
        String value = intent.getStringExtra(EXTRA_DIALOG_TYPE);
        if (value != null) {
            for (DialogType type : values()) {
                // The match is exact and case-sensitive.
                if (type.getName().equals(value)) {
                    return type;
                }
            }
        }
        return INSTALLER;
    }
}
