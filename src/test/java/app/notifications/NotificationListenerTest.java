/*
 * Drives the notification listener through Robolectric. Each test binds a listener instance with
 * ListenerHost, whose ListenerProcess shadow the class @Config installs. It then feeds the
 * listener StatusBarNotifications, built by ListenerHost.chat or by hand, and calls idle() before
 * asserting on MessageStore rows or on notifications in the shadow NotificationManager. App
 * selections and preferences are written before binding. When they change afterwards, the test
 * either binds a fresh listener or pushes a reload through ListenerBinder. The private helpers
 * grant listener access, run ListenerCheck on a bare activity and wrap the context so bindService
 * reaches the live service.
 */
package app.notifications;

import static app.notifications.ListenerHost.chat;
import static app.notifications.ListenerHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import app.notification.ListenerCheck;
import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.reload.ListenerBinder;
import app.removed.MessageStore;

import color.WRApplication;
import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.ui.splash.Splash;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import records.NotificationRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListenerHost.ListenerProcess.class)
public class NotificationListenerTest {
    /**
     * Used both as the app chosen in AppSelection and as the posting package, so
     * MessageStore.of(WHATSAPP, ...) reads the rows these posts produce.
     */
    private static final String WHATSAPP = "com.whatsapp";

    private Context context;

    @Before
    public void setUp() {
        // The application Robolectric set up for the current test; selections, settings and stores
        // are all written through it.
        context = RuntimeEnvironment.getApplication();
    }

    /** Job 1: a message of a chosen app goes to that app's history; one of another app does not. */
    @Test
    public void storesMessagesOfChosenAppsOnly() {
        // Confirms application start-up has created the shared monitor before any listener is
        // bound.
        assertNotNull(WRApplication.sharedMonitor);
        // Selected before binding, so the newly bound listener already counts this package as
        // chosen.
        AppSelection.addSelectedApp(WHATSAPP, context);
        NotificationListenerWhite service = ListenerHost.bindListener().get();

        service.onNotificationPosted(chat(WHATSAPP, 1, "Ana", "see you at 8"));
        // Same id and sender layout as the first post but from an unselected package, so its own
        // store must stay empty.
        service.onNotificationPosted(chat("org.other.chat", 1, "Bob", "hello"));
        // Lets the work the posts queued finish before the stores are read.
        idle();

        NotificationRecord row = MessageStore.of(WHATSAPP, context).getLatest();
        // Stored text is the title and the message joined as "sender: text".
        assertEquals("Ana: see you at 8", row.getMessage());
        assertFalse(MessageStore.of("org.other.chat", context).hasRecords());
    }

    /** An inbox notification's lines are each stored; an empty line among them is skipped. */
    @Test
    public void inboxLinesAreStoredPastAnEmptyLine() {
        AppSelection.addSelectedApp(WHATSAPP, context);
        NotificationListenerWhite service = ListenerHost.bindListener().get();
        Notification inbox = new NotificationCompat.Builder(context, "chats")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle("Ana").setContentText("2 messages")
                .setStyle(new NotificationCompat.InboxStyle().addLine("one").addLine("").addLine("two")).build();
        // Wrapped by hand because the message lines live in the InboxStyle. Package and id 1 match
        // what the chat helper would use for this chat.
        service.onNotificationPosted(new StatusBarNotification(WHATSAPP, WHATSAPP, 1, null, 10_123, 0, 0, inbox,
                Process.myUserHandle(), System.currentTimeMillis()));
        idle();

        // The do/while reads a row before moving, so this relies on the cursor coming back
        // positioned on its first row; an empty result would fail on the first getString.
        Cursor rows = MessageStore.of(WHATSAPP, context).query(null, null, false, -1, -1);
        List<String> stored = new ArrayList<>();
        do {
            // "mensaje" is the column holding the stored message text.
            stored.add(rows.getString(rows.getColumnIndexOrThrow("mensaje")));
        } while (rows.moveToNext());
        rows.close();
        // Only requires both non-empty lines to be present; the failure message prints everything
        // that was stored.
        assertTrue(stored.toString(), stored.contains("Ana: one") && stored.contains("Ana: two"));
    }

    /** Job 2: the app withdraws a message the sender deleted: it goes to the deleted feed and the user is told. */
    @Test
    public void messageDeletedBySenderIsRecordedAndNotified() {
        AppSelection.addSelectedApp(WHATSAPP, context);
        NotificationListenerWhite service = ListenerHost.bindListener().get();

        // Establishes three visible lines for chat id 1, the baseline later posts are compared
        // against.
        service.onNotificationPosted(chat(WHATSAPP, 1, "Ana", "one", "two", "three"));
        // The chat posted again with an empty text shows no message: nothing was deleted
        Notification empty = new NotificationCompat.Builder(context, "chats")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle("Ana").setContentText("").build();
        // Same package and id 1 as the chat post, so it replaces that notification rather than
        // adding one.
        service.onNotificationPosted(new StatusBarNotification(WHATSAPP, WHATSAPP, 1, null, 10_123, 0, 0, empty,
                Process.myUserHandle(), System.currentTimeMillis()));
        idle();
        // The default store is the deleted feed; the empty repost must not have moved anything
        // into it.
        assertFalse(MessageStore.ofDefault(context).hasRecords());
        // No alert with id 987687 may have been posted yet; the same id is read back once a
        // deletion is detected.
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(987687));

        // "two" is now missing between "one" and "three", which is the case recorded as deleted.
        service.onNotificationPosted(chat(WHATSAPP, 1, "Ana", "one", "three"));
        idle();

        NotificationRecord row = MessageStore.ofDefault(context).getLatest();
        assertEquals("Ana: two", row.getMessage());
        // The feed row keeps the source package in its info field.
        assertEquals(WHATSAPP, row.getInfo());
        assertEquals(1, row.getState());
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(987687);
        // getSavedIntent returns the intent wrapped by the alert's PendingIntent, whose component
        // is the screen a tap opens.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
    }

    /** Job 3: the listener sees the app's test notification, so ListenerCheck reports it working. */
    @Test
    public void testNotificationMakesListenerCheckReportWorking() {
        // Bound first, because ListenerCheck's test notification has to be forwarded to this
        // instance.
        NotificationListenerWhite service = ListenerHost.bindListener().get();
        List<String> results = startCheck();

        // The shadow manager keeps what ListenerCheck posted under id 111111 but does not pass it
        // to listeners. The test therefore hands it on itself, with the app's own package and uid.
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(111111);
        service.onNotificationPosted(new StatusBarNotification(context.getPackageName(), context.getPackageName(),
                111111, null, Process.myUid(), 0, 0, posted, Process.myUserHandle(), System.currentTimeMillis()));
        idle();

        // Exactly one callback, and it is the success one.
        assertEquals("[detected]", results.toString());
    }

    /**
     * A check the listener misses reports it broken, and re-arms it, once its last detection is
     * over 30 s old (ListenerCheck instrumented, so that its clock is Robolectric's).
     */
    @Test
    @Config(instrumentedPackages = "app.notification")
    public void missedCheckReportsBrokenOnceTheLastDetectionIsOld() {
        // Records a detection now, then advancing the main looper by a minute makes it older than
        // 30 s.
        ListenerCheck.sendDetectionBroadcast(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        List<String> results = startCheck();

        // Seven seconds of looper time with no test notification delivered is enough for the check
        // to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertEquals("[broken]", results.toString());
        // After re-arming, the listener component is left explicitly enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class)));
    }

    /** Job 4: ListenerBinder's reloads (apps, preferences) reach the running service's engine. */
    @Test
    public void reloadsReachTheRunningService() {
        // Granted before binding, so that the reloads, which go through bindService, find the
        // listener enabled.
        grantListenerAccess();
        NotificationListenerWhite service = ListenerHost.bindListener().get();
        // ListenerBinder receives this wrapper, so its bind requests are answered by this service
        // instance.
        Context app = bindingTo(service);

        AppSelection.addSelectedApp(WHATSAPP, context);
        // The selection was added after binding; without this reload the post below would not be
        // stored.
        ListenerBinder.reloadApps(app);
        service.onNotificationPosted(chat(WHATSAPP, 1, "Ana", "first"));
        idle();
        assertTrue(MessageStore.of(WHATSAPP, context).hasRecords());

        // With history recording switched off and reloaded, the second message must leave the
        // latest row unchanged.
        SettingsStore.setHistoryRecord(false, context);
        ListenerBinder.reloadPreferences(app);
        service.onNotificationPosted(chat(WHATSAPP, 2, "Bob", "second"));
        idle();
        assertEquals("Ana: first", MessageStore.of(WHATSAPP, context).getLatest().getMessage());
    }

    /**
     * A message that left with its notification may only have been read: the feed keeps it as
     * "possibly deleted" (estado 1|8) only when the messaging app removed the notification and the
     * sensitivity is high enough; a notification the user dismissed is forgotten.
     */
    @Test
    public void possibleDeletionDependsOnSensitivityAndOnWhoRemovedTheNotification() {
        AppSelection.addSelectedApp(WHATSAPP, context);
        // Bound at the default sensitivity, so an app-cancelled message is not kept.
        NotificationListenerWhite service = ListenerHost.bindListener().get();
        StatusBarNotification bob = chat(WHATSAPP, 1, "Bob", "hi");
        service.onNotificationPosted(bob);
        service.onNotificationRemoved(bob, null, NotificationListenerService.REASON_APP_CANCEL);
        idle();
        assertFalse(MessageStore.ofDefault(context).hasRecords());

        // The sensitivity is raised and a new listener is bound, so the following posts run under
        // the new value.
        SettingsStore.setSensitivity(10, context);
        service = ListenerHost.bindListener().get();
        StatusBarNotification one = chat(WHATSAPP, 2, "Ana", "one");
        service.onNotificationPosted(one);
        // REASON_CANCEL is a user dismissal; this message must be forgotten whatever the
        // sensitivity.
        service.onNotificationRemoved(one, null, NotificationListenerService.REASON_CANCEL);
        StatusBarNotification two = chat(WHATSAPP, 2, "Ana", "two");
        service.onNotificationPosted(two);
        // REASON_APP_CANCEL, the messaging app withdrawing the notification, is the case kept at
        // this sensitivity.
        service.onNotificationRemoved(two, null, NotificationListenerService.REASON_APP_CANCEL);
        idle();

        NotificationRecord row = MessageStore.ofDefault(context).getLatest();
        assertEquals("Ana: two", row.getMessage());
        // 1 | 8 is 9: the deleted state with the "possibly" flag added.
        assertEquals(1 | 8, row.getState());
        // With Long.MAX_VALUE as the bound every row counts, so the single row shows the dismissed
        // message added nothing.
        assertEquals(1, MessageStore.ofDefault(context).countOlderThan(Long.MAX_VALUE));
    }

    /** ListenerCheck as the main screen runs it, on a plain activity, with access and permission given. */
    private List<String> startCheck() {
        grantListenerAccess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A plain activity is enough to host the check; setup() takes it through its normal
        // start-up lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Filled by the callbacks after this method returns, so callers read it only after
        // advancing the looper.
        final List<String> results = new ArrayList<>();
        new ListenerCheck(activity, new ListenerCheck.CheckCallback() {
            @Override public void onPermissionMissing() { results.add("missing"); }
            @Override public void onNotificationBroken() { results.add("broken"); }
            @Override public void onDetected() { results.add("detected"); }
        }).start();
        return results;
    }

    private void grantListenerAccess() {
        // Android lists enabled listeners in this secure setting as flattened component names;
        // writing it is how access counts as granted.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationListenerWhite.class).flattenToString());
    }

    /** The app's context, with Android's binding: the running service answers the bind intent. */
    private Context bindingTo(final NotificationListenerWhite service) {
        // Unlike Android, where callbacks arrive later on the main thread, bindService here
        // connects synchronously before it returns.
        return new ContextWrapper(context) {
            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
                // Calls onBind on the running service directly instead of going through the
                // system.
                IBinder binder = service.onBind(intent);
                ComponentName name = intent.getComponent();
                // Mirrors Android's contract: a null binder is reported through onNullBinding, not
                // onServiceConnected.
                if (binder == null) {
                    connection.onNullBinding(name);
                } else {
                    connection.onServiceConnected(name, binder);
                }
                // Always reports the bind as accepted.
                return true;
            }
        };
    }
}
