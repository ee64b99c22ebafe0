/*
 * Integer resource identifiers for the fingerprint description, error, icon and subtitle views,
 * kept as constants.
 */
package resources;

public final class FingerprintIds {
    public static final int fingerprint_description = 2131362334;
    public static final int fingerprint_error = 2131362335;
    public static final int fingerprint_icon = 2131362336;
    public static final int fingerprint_subtitle = 2131362337;
}
