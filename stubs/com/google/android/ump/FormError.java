// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform, not
// served): a consent error.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static final class ErrorCode {
        public static final int INTERNAL_ERROR = 1;

        private ErrorCode() {
        }
    }
}
