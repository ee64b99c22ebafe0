package app.lifecycle;

import com.google.firebase.FirebaseAppLifecycleListener;

/**
 * Implements the Firebase app lifecycle callback interface and adds no members of its own.
 */
public final class AppLifecycleListener implements FirebaseAppLifecycleListener {
}
