package listener;

import android.service.notification.NotificationListenerService;

/**
 * Names the notification listener a reload worker restarts.
 */
public interface ReloadListener {

    /**
     * Gives the service class, not an instance; the system runs the listener service itself.
     */
    Class<? extends NotificationListenerService> getListenerClass();

}
