package adconsent;

/**
 * The user's answer on ad personalisation: not asked yet, generic ads only, or personalised ads.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED;

    /**
     * The status stored under the given name; UNKNOWN for null or a name no status has.
     */
    public static ConsentStatus fromName(String name) {
        // The match is exact and case-sensitive: "personalized" gives UNKNOWN.
        if (name != null) {
            for (ConsentStatus status : values()) {
                if (status.name().equals(name)) {
                    return status;
                }
            }
        }
        return UNKNOWN;
    }
}
