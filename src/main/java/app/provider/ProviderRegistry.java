/*
 * Picks the vendor settings resolver for the current ROM: it reads every line printed by the
 * getprop command and returns the first resolver, in list order, whose matchesRom accepts those
 * lines. With no match it returns null, or in debug mode a placeholder resolver named Debug that
 * matches nothing and offers empty candidate lists. hasAvailableTarget and hasAvailableFallback
 * build a fresh resolver on each call, running getprop again, and report whether findAvailable or
 * findAvailableFallback returns a target.
 */
package app.provider;

import app.detector.DetectorA;
import app.detector.DetectorB;
import app.detector.DetectorC;
import app.detector.DetectorD;
import app.detector.DetectorE;
import app.detector.DetectorF;
import app.detector.DetectorG;
import app.detector.DetectorH;
import app.detector.DetectorI;
import app.detector.DetectorJ;
import app.detector.DetectorK;
import app.detector.DetectorL;
import app.detector.DetectorM;
import app.detector.DetectorN;
import app.detector.DetectorO;
import app.detector.DetectorP;
import app.detector.DetectorQ;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.intent.IntentTarget;
import app.intent.VendorSettingsResolver;

public class ProviderRegistry {

    public static VendorSettingsResolver createProvider(boolean debug) {

        ArrayList<VendorSettingsResolver> providers = new ArrayList<>();
        providers.add(new DetectorA());
        providers.add(new DetectorB());
        providers.add(new DetectorC());
        providers.add(new DetectorD());
        providers.add(new DetectorE());
        providers.add(new DetectorF());

        providers.add(new DetectorG());
        providers.add(new DetectorI());
        providers.add(new DetectorH());
        providers.add(new DetectorK());
        providers.add(new DetectorJ());
        providers.add(new DetectorL());
        providers.add(new DetectorM());
        providers.add(new DetectorN());
        providers.add(new DetectorO());
        providers.add(new DetectorP());
        providers.add(new DetectorQ());

        ArrayList<String> list = new ArrayList<>();

        // Collect the system properties so each resolver can recognise its ROM
        try {
            // Output is read line by line until the stream ends; if the command cannot start, the
            // IOException is swallowed and every resolver sees an empty property list.
            Process process = Runtime.getRuntime().exec("getprop");
            BufferedReader reader = new BufferedReader(
                  new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (IOException ignored) {

        }

        for (VendorSettingsResolver provider : providers) {
            if (provider.matchesRom(list)) {
                return provider;
            }
        }

        // In debug mode callers still get a non-null resolver on an unrecognised ROM; both its
        // candidate and fallback arrays are empty.
        if(debug) {
            return new VendorSettingsResolver() {
                @Override
                public String getRomName() {
                    return "Debug";
                }

                @Override
                public boolean matchesRom(ArrayList<String> systemProps) {
                    return false;
                }

                @Override
                public IntentTarget[] getCandidates(Context context) {
                    return new IntentTarget[0];
                }

                @Override
                public IntentTarget[] getFallbackCandidates(Context context) {
                    return new IntentTarget[0];
                }
            };
        }

        return null;
    }


    public static boolean hasAvailableTarget(boolean debug, Context context) {
        VendorSettingsResolver provider = createProvider(debug);

        // Null means no resolver matched and debug mode was off.
        if (provider == null) {
            return false;
        }

        IntentTarget target = provider.findAvailable(debug,context);

        return target != null;
    }

    public static boolean hasAvailableFallback(boolean debug, Context context) {
        VendorSettingsResolver provider = createProvider(debug);

        if (provider == null) {
            return false;
        }

        IntentTarget target = provider.findAvailableFallback(debug,context);
        return target != null;
    }

}
