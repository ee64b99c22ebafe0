/*
 * Checks the app's own signing certificates against expected fingerprints stored in configuration,
 * and reacts when none of them match. checkSignature reads a SignatureConfig and calls
 * matchesCertificate. On a mismatch it logs a support_valid_signature error event, and it also
 * resets the ads state manager when the config's error UI flag is on. matchesCertificate reads the
 * package signers and hashes each one through one of the three digestHex methods, chosen by the
 * entry's algorithm name. It then compares the uppercase hex result with the configured key. If
 * the signers cannot be read, the check passes.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import ads.control.AdsManager;
import app.config2.SignatureConfig;
import app.config2.SignatureInfo;
import events.EventParam;
import hashing.Algorithms;
import analytics.AnalyticsLogger;
import prefs.PrefKeys;
import text.AlgorithmCatalog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SignatureVerifier2 {

    /**
     * Each byte becomes two uppercase hex digits, high nibble first: byte 0xA5 gives "A5", and an
     * empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a negative byte such as -91 (0xA5) into 165, so v >>> 4 is 10 and
            // stays inside the 16-entry table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0xF];
        }
        return new String(hexChars);
    }

    /**
     * Does nothing when no config or an empty signature list is stored; any exception, including
     * one from the state reset, is logged and swallowed.
     */
    public static void checkSignature(final AdsManager adsManager) {
        try {
            SignatureConfig signatureConfig = adsManager.getConfig().get(PrefKeys.signaturesKey(), SignatureConfig.class);
            if (signatureConfig != null) {
                if (!signatureConfig.getAllSignatures().isEmpty()) {
                    boolean _match = matchesCertificate(signatureConfig.getAllSignatures(), adsManager.getConfig(), adsManager.getContext());
                    if (!_match) {
                        adsManager.getConfig().logEvent("support_valid_signature", new EventParam("value", "error"));
                        if (signatureConfig.isErrorUiActive())
                            adsManager.getStateManager().reset();
                    }
                }
            }
        } catch (Throwable t) {
            adsManager.getConfig().logError(null, null, t);
        }
    }

    /**
     * Returns null when the platform lacks the algorithm named by the catalog's primary entry, so
     * that signer then counts as not matching.
     */
    public static String digestHexPrimary(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(AlgorithmCatalog.instance().hashes().primary().digest().name());
            digest.update(data);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Tries the catalog's preferred secondary name first, then the plain secondary name; returns
     * null only when both lookups fail.
     */
    public static String digestHexSecondary(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(AlgorithmCatalog.instance().legacy().fallback().algorithms().preferred().secondary().name());
            digest.update(data);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            try {
                MessageDigest digest = MessageDigest.getInstance(AlgorithmCatalog.instance().legacy().fallback().algorithms().secondary().name());
                digest.update(data);
                return toHex(digest.digest());
            } catch (NoSuchAlgorithmException e1) {
                return null;
            }
        }
    }

    /**
     * Uses the same two-step lookup as digestHexSecondary, but with the tertiary digest variant
     * names.
     */
    public static String digestHexTertiary(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(AlgorithmCatalog.instance().legacy().fallback().algorithms().preferred().tertiary().digest().variant().name());
            digest.update(data);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            try {
                MessageDigest digest = MessageDigest.getInstance(AlgorithmCatalog.instance().legacy().fallback().algorithms().tertiary().digest().variant().name());
                digest.update(data);
                return toHex(digest.digest());
            } catch (NoSuchAlgorithmException e1) {
                return null;
            }
        }
    }

    /**
     * Returns true as soon as any configured entry's key equals the digest of any signer; returns
     * false only when signers were read and none matched.
     */
    public static boolean matchesCertificate(List<SignatureInfo> validSignatures, AnalyticsLogger configProvider, Context context) {
        try {
            boolean match = false;
            Signature[] signatures = null;
            // From API 28, SigningInfo gives the current APK signers when there are several, and
            // otherwise the certificate rotation history, so a key from an earlier certificate in
            // that history also matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo.hasMultipleSigners()) {
                    signatures = info.signingInfo.getApkContentsSigners();
                } else {
                    signatures = info.signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            // A null or empty signer array skips the loops and ends at the final return true, just
            // like a failed package lookup.
            if (signatures != null && signatures.length > 0) {
                for (SignatureInfo signatureInfo : validSignatures) {
                    for (Signature signature : signatures) {
                        String hex = null;
                        try {
                            // Names are compared case-insensitively; an entry whose algorithm
                            // matches none of the three leaves hex null and can never match.
                            if (Algorithms.primaryName().equalsIgnoreCase(signatureInfo.getAlgorithm().toLowerCase())) {
                                hex = digestHexPrimary(signature.toByteArray());
                            } else if (Algorithms.secondaryName().equalsIgnoreCase(signatureInfo.getAlgorithm().toLowerCase())) {
                                hex = digestHexSecondary(signature.toByteArray());
                            } else if (Algorithms.tertiaryName().equalsIgnoreCase(signatureInfo.getAlgorithm().toLowerCase())) {
                                hex = digestHexTertiary(signature.toByteArray());
                            }
                        } catch (Throwable t) {
                            // A hashing failure is logged and only skips this entry–signer pair.
                            configProvider.logError(null, null, t);
                        }
                        // Keys may contain colons: "AB:CD" is compared as "ABCD", in any letter
                        // case.
                        if (hex != null && signatureInfo.getKey().replace(":", "").equalsIgnoreCase(hex)) {
                            match = true;
                            break;
                        }
                    }

                    // The inner break leaves only the signer loop, so this check stops the outer
                    // loop too.
                    if (match) break;
                }
                return match;
            }
        } catch (Throwable t) {
            configProvider.logError(null, null, t);
        }
        // Could not read the signatures: treat as valid
        return true;
    }
}
