/*
 * Holds one Signature, Cipher or Mac in a single Object field set at construction; each getter
 * tests the held object with instanceof and returns it cast, or null when it is of another type.
 */
package com.huawei.hms.support.api.fido.bioauthn;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class CryptoObject {
    /**
     * If a constructor received null, instanceof fails for every type and all three getters return
     * null.
     */
    public final Object a;

    public CryptoObject(Signature signature) {
        a = signature;
    }

    public CryptoObject(Cipher cipher) {
        a = cipher;
    }

    public CryptoObject(Mac mac) {
        a = mac;
    }

    public Cipher getCipher() {
        if (a instanceof Cipher) {
            return (Cipher) a;
        } else {
            return null;
        }
    }

    public Mac getMac() {
        if (a instanceof Mac) {
            return (Mac) a;
        } else {
            return null;
        }
    }

    public Signature getSignature() {
        if (a instanceof Signature) {
            return (Signature) a;
        } else {
            return null;
        }
    }
}
