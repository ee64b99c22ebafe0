/*
 * A notification listener service that passes system notification events to the process-wide
 * NotificationListener held in WRApplication.sharedMonitor. When the user has enabled it, the
 * service also posts an ongoing notification. Each forwarding call checks the monitor for null,
 * since the application creates it only in the listener process, and reports exceptions instead of
 * letting them leave the callback. Binding with one of three custom actions triggers a reload on
 * the monitor and returns no binder. On disconnect the service logs the stop and asks the system
 * to rebind it.
 */
package color.dev.com.notificationlistener.service.estatico;

import components.ComponentToggler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import color.WRApplication;
import color.dev.com.whatsremoved.ui.settings.ActivityPermanentNotification;

import es.torrivex.api.application.ApplicationBase;

import app.notifications.NotificationListener;

import notifications.NotificationBase;
import color.dev.com.whatsremoved.R;

public class NotificationListenerStatic extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        // The permanent notification is posted before the monitor hears of the connection, and a
        // failure inside it cannot stop the service from starting.
        showPermanentNotification();
        try {
            NotificationListener monitor = WRApplication.sharedMonitor;
            if (monitor != null) {
                // The monitor is told of the connection already at creation. The system's own
                // connection callback below only makes it log that the listener is running.
                monitor.onListenerConnected();
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // A null intent or a null action skips the custom actions and falls through to the
            // framework binding.
            String action = (intent != null) ? intent.getAction() : null;
            if (action != null) {
                if (action.equals("color.dev.com.whatsremoved.bind.reload_preferences")) {
                    try {
                        NotificationListener monitor = WRApplication.sharedMonitor;
                        if (monitor != null) {
                            monitor.reloadRules();
                        }
                    } catch (Throwable throwable) {
                        ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
                    }
                    // Returning null gives the caller no binder, so binding with this action
                    // serves only to trigger the reload in the running service.
                    return null;
                } else if (action.equals("color.dev.com.whatsremoved.bind.reload_folders")) {
                    try {
                        NotificationListener monitor = WRApplication.sharedMonitor;
                        if (monitor != null) {
                            monitor.requestCacheRefresh();
                        }
                    } catch (Throwable throwable) {
                        ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
                    }
                    return null;
                } else if (action.equals("color.dev.com.whatsremoved.bind.reload_apps")) {
                    try {
                        NotificationListener monitor = WRApplication.sharedMonitor;
                        if (monitor != null) {
                            monitor.requestRulesReload();
                        }
                    } catch (Throwable throwable) {
                        ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
                    }
                    return null;
                }
            }
        } catch (Throwable ignore) {
        }
        // Any other action, or an exception while the intent is read, ends in the framework's own
        // binding, through which the system delivers notifications to this listener.
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return NotificationListenerService.START_STICKY;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        try {
            NotificationListener monitor = WRApplication.sharedMonitor;
            if (monitor != null) {
                monitor.logListenerRunning();
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            NotificationListener monitor = WRApplication.sharedMonitor;
            if (monitor != null) {
                monitor.onNotificationPosted(sbn);
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int i) {
        super.onNotificationRemoved(sbn, rankingMap, i);
        try {
            // The system calls this three-argument overload from API 26, with the removal reason
            // in i. The version checks here and in the one-argument overload split the work, so
            // only one of them forwards a given removal.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationListener monitor = WRApplication.sharedMonitor;
                if (monitor != null) {
                    monitor.handleNotificationUpdate(sbn, i);
                }
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        try {
            // Below API 26 this overload is the one the system calls, and no reason is available,
            // so 0 is passed.
            if (Build.VERSION.SDK_INT < 26) {
                NotificationListener monitor = WRApplication.sharedMonitor;
                if (monitor != null) {
                    monitor.handleNotificationUpdate(sbn, 0);
                }
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ComponentToggler.disable(this, NotificationListenerStatic.class);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        try {
            NotificationListener monitor = WRApplication.sharedMonitor;
            if (monitor != null) {
                monitor.logListenerStop();
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
        try {
            // requestRebind exists from API 24 and asks the system to connect this listener again.
            // It sits in its own try block, so a failure while logging the stop cannot prevent it.
            if (Build.VERSION.SDK_INT >= 24) {
                NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), getClass()));
            }
        } catch (Throwable throwable) {
            ApplicationBase.findReporter(getApplicationContext()).report(null, null, throwable);
        }
    }

    private void showPermanentNotification() {
        boolean isEnabled = ActivityPermanentNotification.isEnabled(this);
        if (isEnabled) {
            try {
                Intent intent = new Intent(this, ActivityPermanentNotification.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tapping the notification opens ActivityPermanentNotification. FLAG_IMMUTABLE is
                // set because recent Android versions require a PendingIntent to state its
                // mutability.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                String channelName = getResources().getString(R.string.permanent_notification_channel);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    // Notification channels exist only from API 26. The builder below names
                    // channel "999912" on every version, and older versions ignore it.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationBase.ensureChannelSupport();
                        NotificationChannel nc = NotificationBase.createChannel("999912", channelName, NotificationManager.IMPORTANCE_LOW);
                        nc.enableLights(false);
                        nc.enableVibration(false);
                        nc.setShowBadge(false);
                        nc.setLightColor(Color.GREEN);
                        nc.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        manager.createNotificationChannel(nc);
                    }
                    NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "999912")
                            .setContentTitle(getResources().getString(R.string.ongoing_notification_title))
                            .setOngoing(true).setSmallIcon(R.drawable.notificacion).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis());
                    // The fixed id 989898 means each creation of the service replaces the same
                    // notification instead of adding another. setOngoing keeps the user from
                    // swiping it away.
                    manager.notify(989898, notification.build());
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
