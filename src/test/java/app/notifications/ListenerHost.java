package app.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import color.dev.com.whatsremoved.NotificationListenerWhite;

import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host side of the listener process: Android runs the listener service in the process
 * "color.dev.com.whatsremoved:listener" (tests take @Config(shadows = ListenerHost.ListenerProcess.class)),
 * binds the service and posts real StatusBarNotifications to it.
 */
public final class ListenerHost {
    private ListenerHost() {
    }

    /** The running process WRApplication reads is the listener process. */
    @Implements(ActivityManager.class)
    public static class ListenerProcess extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            // The process name marks this as the listener process, and Process.myPid() lets
            // WRApplication find its own pid in the list.
            return Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                    "color.dev.com.whatsremoved:listener", Process.myPid(), null));
        }
    }

    /** Android creates and binds the listener service, then tells it that it is connected. */
    public static ServiceController<NotificationListenerWhite> bindListener() {
        ServiceController<NotificationListenerWhite> controller =
                Robolectric.buildService(NotificationListenerWhite.class).create().bind();
        // bind() does not call onListenerConnected. It is called here as the system does once the
        // listener is connected.
        controller.get().onListenerConnected();
        return controller;
    }

    /** A messaging-style notification of one chat, as a messaging app posts it. */
    public static StatusBarNotification chat(String pkg, int id, String chat, String... texts) {
        Context context = RuntimeEnvironment.getApplication();
        Person sender = new Person.Builder().setName(chat).build();
        NotificationCompat.MessagingStyle style =
                new NotificationCompat.MessagingStyle(new Person.Builder().setName("Me").build());
        // A fixed base time, one millisecond apart per message, gives every message a distinct,
        // ascending timestamp, e.g. three texts get ...000, ...001 and ...002.
        long time = 1_700_000_000_000L;
        for (String text : texts) {
            style.addMessage(text, time++, sender);
        }
        // The content text is the last message, as a messaging app shows the newest one.
        Notification notification = new NotificationCompat.Builder(context, "chats")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(chat)
                .setContentText(texts[texts.length - 1])
                .setStyle(style)
                .build();
        return new StatusBarNotification(pkg, pkg, id, null, 10_123, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    /** Runs the engine's capture thread and the main looper until both are idle. */
    public static void idle() {
        // Work run on one looper may post to another. A single pass could leave that queued, so
        // all loopers are idled three times.
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }
}
