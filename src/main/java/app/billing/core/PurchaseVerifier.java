package app.billing.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's data against the signature the store gave it, with the app's base64 RSA
 * public key. Without a key, data or signature nothing is trusted.
 */
public final class PurchaseVerifier {

    /**
     * Only static checks; no instances.
     */
    private PurchaseVerifier() {
    }

    /**
     * Returns true only when the signature over the purchase JSON verifies with the key. A
     * missing key, an unreadable key or signature, or any failure returns false.
     */
    public static boolean verify(String json, String signature, String key) {
        // Empty or missing input is refused before any decoding.
        if (key == null || key.isEmpty() || json == null || json.isEmpty() || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // The data is hashed with SHA-1 before the RSA check, so the signature must be made
            // the same way.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // Checked as UTF-8 bytes, so the JSON must be exactly the string that was signed;
            // reformatting it fails the check.
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Throwable error) {
            // Bad base64, a malformed key and a wrong algorithm all end here as false.
            return false;
        }
    }
}
