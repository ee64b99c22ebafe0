/*
 * Checks that PurchaseVerifier accepts a purchase only when the SHA1withRSA signature over the
 * JSON's UTF-8 bytes is checked against the public key of the pair that made it.
 */
package app.billing.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import es.torrivex.api.application.ApplicationBase;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVerifierTest {

    /**
     * A purchase signed the way the store signs it verifies only with the signer's key: the
     * app's own key (none is configured), no key, or altered data refuse it.
     */
    @Test
    public void refusesWithoutTheSignersKey() throws Exception {
        // A freshly generated RSA pair stands for the store's keys. The signature and the key both
        // reach the verifier as Base64 without line breaks.
        KeyPair store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String json = "{\"productId\":\"premium\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String storeKey = Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(PurchaseVerifier.verify(json, signature, storeKey));

        // This pair was generated moments ago, so the key the app holds through its interstitial
        // manager cannot belong to it, and the same signature must fail.
        String appKey = ApplicationBase.findComponent(RuntimeEnvironment.getApplication()).getInterstitialManager().getSdkKey();
        assertFalse(PurchaseVerifier.verify(json, signature, appKey));
        assertFalse(PurchaseVerifier.verify(json, signature, ""));
        // Changing the product id in the signed JSON breaks the signature even with the right key.
        assertFalse(PurchaseVerifier.verify(json.replace("premium", "premium2"), signature, storeKey));
    }
}
