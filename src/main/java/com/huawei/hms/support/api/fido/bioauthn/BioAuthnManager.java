/*
 * Thin facade over a c_2 delegate built from the caller's Context: the constructor logs a fixed
 * SDK version line and then creates the delegate, and canAuth returns the delegate's integer
 * result unchanged.
 */
package com.huawei.hms.support.api.fido.bioauthn;

import android.content.Context;

import com.huawei.hms.fido_bioauthn_androidx.c_2;
import com.huawei.hms.support.log.HMSLog;

public final class BioAuthnManager {
    public final c_2 a;

    public static final int BIO_AUTHN_ERROR_HW_UNAVAILABLE = 1;

    public static final int BIO_AUTHN_ERROR_NONE_ENROLLED = 11;

    public static final int BIO_AUTHN_ERROR_NO_HARDWARE = 12;

    public static final int BIO_AUTHN_ERROR_UNSUPPORTED_OS_VER = 1004;

    public static final int BIO_AUTHN_SUCCESS = 0;

    /**
     * BioAuthnManager constructor
     *
     */
    public BioAuthnManager(Context context) {
        HMSLog.i("BioAuthnManager", "fido sdk version 60300304");
        a = new c_2(context);
    }

    /**
     * Checks whether biometric authentication is available.
     *
     * @return an integer represent the corresponding check result.
     */
    public int canAuth() {
        // The BIO_AUTHN_* constants above list codes such as 0, 11 or 1004, but this method does
        // not check the value against them.
        return a.a();
    }
}
