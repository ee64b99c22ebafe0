/*
 * Integer resource identifiers for the fingerprint dialog, kept as constants.
 */
package resources;

public final class FingerprintDialogIds {
    public static final int fingerprint_dialog_error = 2131231027;
    public static final int fingerprint_dialog_fp_icon = 2131231028;
}
