/*
 * Worker that the application's listener process schedules through Reloader; it tells the
 * inherited reloader logic which listener service to act on, here NotificationListenerWhite.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.service.notification.NotificationListenerService;

import androidx.work.WorkerParameters;

import es.renlarel.notificationlistener.reloader.NotificationListenerReloaderWorker;

public class NotificationWorkerNotificationListener extends NotificationListenerReloaderWorker {
    public NotificationWorkerNotificationListener(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Class<? extends NotificationListenerService> getListenerClass() {
        return NotificationListenerWhite.class;
    }
}
