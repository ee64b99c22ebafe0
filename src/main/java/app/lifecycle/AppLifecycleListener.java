/*
 * Firebase app lifecycle listener whose deletion callback is empty, so an app deletion triggers no
 * action here.
 */
package app.lifecycle;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseOptions;

public final class AppLifecycleListener implements FirebaseAppLifecycleListener {
  @Override
  public void onDeleted(String firebaseAppName, FirebaseOptions options) {
  }
}
