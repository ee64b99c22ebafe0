/*
 * Integer resource identifier kept as a constant for lookup by name.
 */
package resources;

public final class BiometricColorIds {
    public static final int biometric_error_color = 2131099683;
}
