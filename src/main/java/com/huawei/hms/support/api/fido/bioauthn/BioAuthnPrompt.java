/*
 * Front end for starting and cancelling a biometric prompt: each constructor builds an e_2
 * delegate from a FragmentActivity or Fragment, an Executor and a BioAuthnCallback, and every auth
 * or cancel call is forwarded to that delegate. PromptInfo.Builder collects title, subtitle,
 * description, negative button text and flags into one Bundle under pk_* keys and checks their
 * combination in build. It then hands that same Bundle to PromptInfo, whose getters read it back.
 * The public ERROR_* constants list integer codes.
 */
package com.huawei.hms.support.api.fido.bioauthn;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.fido_bioauthn_androidx.e_2;

import java.util.concurrent.Executor;

public final class BioAuthnPrompt {
    public static final int ERROR_CANCELED = 5;

    public static final int ERROR_CRYPTO_VERIFY_FAILED = 1002;

    public static final int ERROR_HMS_FRAMEWORK_ERROR = 1003;

    public static final int ERROR_HW_NOT_PRESENT = 12;

    public static final int ERROR_HW_UNAVAILABLE = 1;

    public static final int ERROR_LOCKOUT = 7;

    public static final int ERROR_LOCKOUT_PERMANENT = 9;

    public static final int ERROR_NEGATIVE_BUTTON = 13;

    public static final int ERROR_NO_BIOMETRICS = 11;

    public static final int ERROR_NO_DEVICE_CREDENTIAL = 14;

    public static final int ERROR_NO_SPACE = 4;

    public static final int ERROR_SYS_INTEGRITY_FAILED = 1001;

    public static final int ERROR_TIMEOUT = 3;

    public static final int ERROR_UNABLE_TO_PROCESS = 2;

    public static final int ERROR_UNSUPPORTED_OS_VER = 1004;

    public static final int ERROR_USER_CANCELED = 10;

    public static final int ERROR_VENDOR = 8;

    /**
     * Delegate created once per prompt instance; both auth overloads and cancelAuth go through it,
     * so one BioAuthnPrompt is tied to one host and one callback.
     */
    public final e_2 a;

    public BioAuthnPrompt(FragmentActivity activity, Executor executor, BioAuthnCallback callback) {
        a = new e_2(activity, executor, callback);
    }

    public BioAuthnPrompt(Fragment fragment, Executor executor, BioAuthnCallback callback) {
        a = new e_2(fragment, executor, callback);
    }

    /**
     * Start to authenticate.
     *
     * @param promptInfo prompt information.
     */
    public void auth(PromptInfo promptInfo) {
        a.b(promptInfo);
    }

    /**
     * Start to authentication with crypto object.
     *
     * @param promptInfo prompt information.
     * @param object crypto object.
     */
    public void auth(PromptInfo promptInfo, CryptoObject object) {
        // Unlike the one-argument overload, which calls b, this forwards both the prompt info and
        // the crypto object to the delegate's a method.
        a.a(promptInfo, object);
    }

    /**
     * Cancel authentication.
     */
    public void cancelAuth() {
        a.a();
    }

    public static final class PromptInfo {
        /**
         * The Bundle is stored by reference, not copied; a Builder reused after build shares it,
         * so later setter calls change this PromptInfo too.
         */
        public Bundle a;

        public PromptInfo(Bundle bundle) {
            this.a = bundle;
        }

        public CharSequence getDescription() {
            return a.getCharSequence("pk_description");
        }

        public CharSequence getNegativeButtonText() {
            return a.getCharSequence("pk_negative_text");
        }

        public CharSequence getSubtitle() {
            return a.getCharSequence("pk_subtitle");
        }

        public CharSequence getTitle() {
            return a.getCharSequence("pk_title");
        }

        /**
         * Bundle.getBoolean yields false for an absent key, so a flag never set on the Builder
         * reads false; the CharSequence getters likewise return null for unset keys.
         */
        public boolean isConfirmationRequired() {
            return a.getBoolean("pk_require_confirmation");
        }

        public boolean isDeviceCredentialAllowed() {
            return a.getBoolean("pk_allow_device_credential");
        }

        public static final class Builder {
            public final Bundle a = new Bundle();

            public Builder() {
            }

            /**
             * Build prompt info.
             *
             * @return prompt info.
             * @throws IllegalArgumentException when <code>title</code> is empty or
             * <code>negativeButtonText</code> is empty and device credential is not allow.
             */
            public PromptInfo build() {
                CharSequence title = a.getCharSequence("pk_title");
                CharSequence negativeText = a.getCharSequence("pk_negative_text");
                boolean isDeviceCredentialAllowed = a.getBoolean("pk_allow_device_credential");
                // No Builder setter writes this key, so it reads false unless put directly into
                // the public Bundle field.
                boolean isDeviceCredentialSelected = a.getBoolean("pk_handling_device_credential_result");
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("Title must be set and non-empty");
                }

                // Together with the next check this requires exactly one way out of the prompt:
                // non-empty negative text with device credential off, or device credential on with
                // no negative text. For example, title Sign in, negative text Cancel and
                // credential false passes; the same with credential true throws at the following
                // check; empty negative text with credential true passes.
                if (TextUtils.isEmpty(negativeText) && !isDeviceCredentialAllowed) {
                    throw new IllegalArgumentException("Negative text must be set and non-empty");
                }

                if (!TextUtils.isEmpty(negativeText) && isDeviceCredentialAllowed) {
                    throw new IllegalArgumentException(
                            "Can't have both negative button behavior and device credential enabled");
                }

                if (isDeviceCredentialSelected && !isDeviceCredentialAllowed) {
                    throw new IllegalArgumentException(
                            "Can't be handling device credential result without device credential enabled");
                }
                return new PromptInfo(a);
            }

            /**
             * Each setter overwrites any earlier value under its key and returns this builder for
             * chaining; null or empty text is accepted here and is only rejected in build, and
             * only for title and negative text.
             */
            public Builder setConfirmationRequired(boolean val) {
                a.putBoolean("pk_require_confirmation", val);
                return this;
            }

            public Builder setDescription(CharSequence description) {
                a.putCharSequence("pk_description", description);
                return this;
            }

            public Builder setDeviceCredentialAllowed(boolean allowed) {
                a.putBoolean("pk_allow_device_credential", allowed);
                return this;
            }

            public Builder setNegativeButtonText(CharSequence text) {
                a.putCharSequence("pk_negative_text", text);
                return this;
            }

            public Builder setSubtitle(CharSequence subTitle) {
                a.putCharSequence("pk_subtitle", subTitle);
                return this;
            }

            public Builder setTitle(CharSequence title) {
                a.putCharSequence("pk_title", title);
                return this;
            }
        }
    }
}
