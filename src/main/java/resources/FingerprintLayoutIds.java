/*
 * Integer resource identifier of the fingerprint dialog layout, kept as a constant.
 */
package resources;

public final class FingerprintLayoutIds {
    public static final int fingerprint_dialog_layout = 2131558581;
}
