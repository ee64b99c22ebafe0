package app.detector;

import android.content.Context;

import java.util.ArrayList;

import app.intent.IntentTarget;
import app.intent.VendorSettingsResolver;

/**
 * One of the ROM resolvers that ProviderRegistry tries in turn. The ROM data (the properties that
 * identify the ROM and its autostart and battery settings screens) is not part of this source, so
 * this resolver matches no device and offers no screen.
 */
public class DetectorL extends VendorSettingsResolver {

    @Override
    public IntentTarget[] getCandidates(Context context) {
        // Empty, so this ROM offers no autostart screen and the next resolver is tried.
        return new IntentTarget[0];
    }

    @Override
    public IntentTarget[] getFallbackCandidates(Context context) {
        // Empty as well, so no fallback screen either.
        return new IntentTarget[0];
    }

    @Override
    public String getRomName() {
        // Shown as the ROM name; it only matters when matchesRom accepts a device.
        return "DetectorL";
    }

    @Override
    public boolean matchesRom(ArrayList<String> properties) {
        // Always false, so this resolver is never chosen whatever properties are read.
        return false;
    }
}
