// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform, not
// served): debug settings of a consent update (none set).
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
