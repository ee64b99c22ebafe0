package app.notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import alerts.AlertStore;

import app.install.BundleUtils;
import app.messaging.MessageParser;
import app.messaging.MessageStore;
import app.messaging.NotificationMessage;
import app.notification.ListenerCheck;
import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import app.restore.FileRestorer;
import app.restore.MediaFile;
import app.storage.ContentWriter;
import app.storage2.FileDirs;

import apps.AppEntry;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.AppLogger;
import logging.LogLevel;

import media.ChangeApplier;

import messages.removed.MessageHelper;
import messages.removed.RemovedMessageProcessor;

import prefs.Preferences;

import records.RecordFactory;

import settings.MessageSettings;
import settings.NotificationSettings;

/**
 * The capture engine of the listener process (WRApplication.sharedMonitor). The notification
 * listener service hands it every callback; it keeps the selected apps and the settings, reads the
 * messages of each notification of a selected app, compares them with the ones seen before in the
 * same conversation (RemovedMessageProcessor) and records what changed, and watches the selected
 * folders so that created files are backed up and deleted ones restored (FileRestorer).
 * <p>
 * All work runs in order on one background thread, so a conversation is never compared twice at
 * the same time and the service's main thread is not held up.
 */
public class NotificationListener {
    private static final String TAG = "NotificationListener";

    /** Id of the test notification ListenerCheck posts to see that the listener works. */
    private static final int TEST_NOTIFICATION_ID = 111111;

    /** Store holding the last status written to the feed, to write only changes. */
    private static final String STATUS_STORE = "listener_status";
    private static final String RUNNING = "SERVICE.RUNNING";
    private static final String STOPPED = "SERVICE.STTOPED";

    private final Context context;
    private final Handler worker;
    private final ContentWriter writer;
    private final ChangeApplier applier;
    /**
     * Copy-on-write, so a loop over the observers is never upset by a watch being added or the
     * list being cleared.
     */
    private final CopyOnWriteArrayList<FolderObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Both fields are replaced whole, never changed in place. A task keeps the list or settings it
     * read, even if a reload replaces them.
     */
    private volatile List<AppEntry> apps = Collections.emptyList();
    /**
     * Used only until the first loadSettings, queued by the constructor, replaces it.
     */
    private volatile NotificationSettings settings = new NotificationSettings(true, true, 7);

    public NotificationListener(Context context) {
        // The application context outlives the service that creates this engine. The given context
        // is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One thread runs all capture work in order. Nothing in this class quits it, so it lasts
        // as long as the engine.
        HandlerThread thread = new HandlerThread("capture");
        thread.start();
        this.worker = new Handler(thread.getLooper());
        this.writer = new AlertStore(this.context.getContentResolver());
        this.applier = new ChangeApplier(writer, this.context);
        // Queued first, so every callback posted later already sees the apps and the settings.
        run(new Runnable() {
            @Override
            public void run() {
                loadApps();
                loadSettings();
            }
        });
    }

    // ---- calls of the listener service

    /**
     * The listener service was created: the apps, the settings and the folder watch are loaded
     * anew.
     */
    public void onListenerConnected() {
        run(new Runnable() {
            @Override
            public void run() {
                loadApps();
                loadSettings();
                loadObservers();
            }
        });
    }

    public void logListenerRunning() {
        AppLogger.logInfoWithTag("Listener connected", TAG);
        run(new Runnable() {
            @Override
            public void run() {
                writeStatus(RUNNING);
            }
        });
    }

    public void logListenerStop() {
        AppLogger.logWarningWithTag(TAG, "Listener disconnected");
        run(new Runnable() {
            @Override
            public void run() {
                writeStatus(STOPPED);
            }
        });
    }

    /**
     * The settings were changed (ListenerBinder.reloadPreferences).
     */
    public void reloadRules() {
        run(new Runnable() {
            @Override
            public void run() {
                loadSettings();
            }
        });
    }

    /**
     * The watched folders or the file detection setting were changed
     * (ListenerBinder.reloadFolders).
     */
    public void requestCacheRefresh() {
        run(new Runnable() {
            @Override
            public void run() {
                loadObservers();
            }
        });
    }

    /**
     * The selected apps were changed (ListenerBinder.reloadApps).
     */
    public void requestRulesReload() {
        run(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        });
    }

    public void onNotificationPosted(final StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        // The app's own notifications return before they are queued, so they are never parsed as a
        // conversation.
        if (context.getPackageName().equals(sbn.getPackageName())) {
            // The app's own test notification: tell ListenerCheck that notifications arrive
            if (sbn.getId() == TEST_NOTIFICATION_ID) {
                ListenerCheck.sendDetectionBroadcast(context);
            }
            return;
        }
        run(new Runnable() {
            @Override
            public void run() {
                handlePosted(sbn);
            }
        });
    }

    /**
     * A notification was removed. When the app itself cancelled it (from API 26 the reason says
     * so) its messages may have been deleted, and they are compared with an empty list; any
     * other removal (the user dismissed or opened it, or no reason is known) only forgets the
     * conversation's messages.
     */
    public void handleNotificationUpdate(final StatusBarNotification sbn, final int reason) {
        if (sbn == null || context.getPackageName().equals(sbn.getPackageName())) {
            return;
        }
        run(new Runnable() {
            @Override
            public void run() {
                handleRemoved(sbn, reason);
            }
        });
    }

    // ---- work on the capture thread

    private void run(Runnable task) {
        // One failing task is reported, and the thread goes on to the next one. Without the catch,
        // the throwable would reach the thread's uncaught handler.
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    report(t);
                }
            }
        });
    }

    private void handlePosted(StatusBarNotification sbn) {
        Conversation conversation = readConversation(sbn);
        if (conversation == null) {
            return;
        }
        // Never null; gaps and bare-prefix lines are already left out.
        NotificationMessage[] messages = readMessages(conversation);
        // A notification without messages (a progress or summary update) says nothing about the
        // ones shown before.
        if (messages.length == 0) {
            return;
        }
        RemovedMessageProcessor.handleRemovals(conversation.key, messages, false,
                conversation.settings(), settings, writer, context, applier);
    }

    private void handleRemoved(StatusBarNotification sbn, int reason) {
        Conversation conversation = readConversation(sbn);
        if (conversation == null) {
            return;
        }
        // The removal reasons exist only from API 26. Below that, every removal only clears the
        // stored messages.
        boolean cancelledByApp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (reason == NotificationListenerService.REASON_APP_CANCEL
                || reason == NotificationListenerService.REASON_APP_CANCEL_ALL);
        if (cancelledByApp) {
            // An empty list with the removal flag set: every message shown before is compared as
            // gone.
            RemovedMessageProcessor.handleRemovals(conversation.key, new NotificationMessage[0], true,
                    conversation.settings(), settings, writer, context, applier);
        } else {
            // Clearing records nothing as removed; the next notification starts a fresh list.
            new MessageStore(conversation.app.getPackageName(), conversation.key).clear();
        }
    }

    /**
     * The conversation a notification shows, or null when it is not one to capture: an app that
     * is not selected, a group summary, an ongoing or foreground-service notification, or a title
     * that names no conversation (for instance the app's own name).
     */
    private Conversation readConversation(StatusBarNotification sbn) {
        AppEntry app = findApp(sbn.getPackageName());
        if (app == null) {
            return null;
        }
        Notification notification = sbn.getNotification();
        if (notification == null || notification.extras == null) {
            return null;
        }
        int flags = notification.flags;
        // Summaries, ongoing events and foreground-service notifications carry no single
        // conversation's messages.
        if ((flags & Notification.FLAG_GROUP_SUMMARY) != 0) return null;
        if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) return null;
        if ((flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) return null;

        // A copy, with the title as plain text (a styled title would read as missing to the
        // parsers); the notification's own extras are left as they are.
        Bundle extras = new Bundle(notification.extras);
        String title = BundleUtils.getText(extras, Notification.EXTRA_TITLE);
        if (title == null || title.trim().length() == 0) {
            // A conversation notification may carry its name only in the messaging style
            title = BundleUtils.getText(extras, Notification.EXTRA_CONVERSATION_TITLE);
        }
        if (title == null || title.trim().length() == 0) {
            return null;
        }
        // From here on, the parsers see the plain-text title, or the conversation title in its
        // place.
        extras.putString(Notification.EXTRA_TITLE, title);

        int type = appType(app.getPackageName());
        String label = app.getValue() != null ? app.getValue() : app.getPackageName();
        String key = MessageHelper.extractTitle(type, label, extras);
        // Trimmed, so "Kim" and "Kim " are stored as one conversation.
        if (key == null || key.trim().length() == 0) {
            return null;
        }
        return new Conversation(app, label, type, key.trim(), title, extras);
    }

    private static NotificationMessage[] readMessages(Conversation conversation) {
        NotificationMessage[] parsed = MessageParser.parse(conversation.type, conversation.title, conversation.extras);
        ArrayList<NotificationMessage> messages = new ArrayList<>();
        if (parsed != null) {
            for (NotificationMessage message : parsed) {
                // Empty lines leave gaps in the parsed array; an empty text comes back as the
                // chat's prefix alone ("Kim: ")
                if (message != null && !bareTitle(message.getText()).isEmpty()
                        && !bareTitle(message.getText()).equals(bareTitle(conversation.title))) {
                    messages.add(message);
                }
            }
        }
        return messages.toArray(new NotificationMessage[0]);
    }

    /** The text trimmed, without the ":" that ends a prefix. */
    private static String bareTitle(String text) {
        String trimmed = text.trim();
        // For example, " Kim: " gives "Kim", and "Kim" stays "Kim".
        return trimmed.endsWith(":") ? trimmed.substring(0, trimmed.length() - 1).trim() : trimmed;
    }

    /**
     * How an app writes its notifications, for MessageParser and MessageHelper.extractTitle:
     * Telegram (2) may post one summary line ("5 new messages") instead of the messages; the
     * others (4) title a group conversation "Group: Sender".
     */
    private static int appType(String packageName) {
        // Every package starting with org.telegram counts as Telegram, as does this one exact
        // other package. Every other app gets type 4.
        if (packageName.startsWith("org.telegram") || packageName.equals("org.thunderdog.challegram")) {
            return 2;
        }
        return 4;
    }

    private AppEntry findApp(String packageName) {
        if (packageName == null) {
            return null;
        }
        for (AppEntry app : apps) {
            // The package case is ignored. The first selected entry that matches wins.
            if (packageName.equalsIgnoreCase(app.getPackageName())) {
                return app;
            }
        }
        return null;
    }

    private void loadApps() {
        // A private unmodifiable copy, so a later change to the selection can't alter a list being
        // read.
        apps = Collections.unmodifiableList(new ArrayList<>(AppSelection.getSelectedApps(context)));
    }

    private void loadSettings() {
        settings = NotificationSettings.load(context);
    }

    /**
     * Watches every selected folder (and the folders below it, as SettingsStore expands them)
     * while file detection is on and storage can be read; stops every watch otherwise.
     */
    private void loadObservers() {
        // Every watch stops first. Turning detection off, losing storage access or removing a
        // folder leaves nothing watched.
        stopObservers();
        if (!SettingsStore.isDetectFiles(context) || !FileDirs.hasStorageAccess(context)) {
            return;
        }
        for (MediaFile folder : SettingsStore.getFolderArray(context)) {
            watch(new File(folder.getFullPath()));
        }
    }

    private void watch(File dir) {
        // A folder that is missing now is not watched until the next reload.
        if (!dir.isDirectory()) {
            return;
        }
        String path = dir.getAbsolutePath();
        // Paths are compared as absolute paths, so one folder listed twice, or reached again
        // through a new subfolder event, gets a single watch.
        for (FolderObserver observer : observers) {
            if (observer.path.equals(path)) {
                return;
            }
        }
        FolderObserver observer = new FolderObserver(path);
        observers.add(observer);
        observer.startWatching();
    }

    private void stopObservers() {
        for (FolderObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    /**
     * Writes a status row (listener running or stopped) to the feed when it differs from the last
     * one written.
     */
    private void writeStatus(String status) {
        Preferences preferences = new Preferences(STATUS_STORE, context);
        // The default is RUNNING. The first RUNNING ever seen writes nothing, while the first
        // STOPPED is written.
        if (status.equals(preferences.getString("last", RUNNING))) {
            return;
        }
        preferences.putString("last", status);
        // The row is written only after the new status is stored, so each change gives one row.
        writer.write(null, RecordFactory.create(status, System.currentTimeMillis(), 1));
    }

    private void report(Throwable t) {
        try {
            // If the reporter can't be reached, the error still goes to the local log.
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, t);
        } catch (Throwable ignored) {
            AppLogger.logException(t);
        }
    }

    /**
     * One conversation of a notification: its app, the name it is stored under, and what the
     * message parser reads.
     */
    private static final class Conversation {
        final AppEntry app;
        final String label;
        final int type;
        final String key;
        final String title;
        final Bundle extras;

        Conversation(AppEntry app, String label, int type, String key, String title, Bundle extras) {
            this.app = app;
            this.label = label;
            this.type = type;
            this.key = key;
            this.title = title;
            this.extras = extras;
        }

        MessageSettings settings() {
            return new MessageSettings(app.getPackageName(), key, label);
        }
    }

    /**
     * Watches one folder: a file created or moved in is backed up (FileRestorer waits a moment
     * for it to be written), a file deleted or moved out is restored from its backup, and a new
     * folder inside is watched too.
     */
    private final class FolderObserver extends FileObserver {
        /**
         * No modify or close events are watched. A file still being written is caught at CREATE,
         * and FileRestorer waits for it to finish.
         */
        private static final int EVENTS = FileObserver.CREATE | FileObserver.MOVED_TO
                | FileObserver.DELETE | FileObserver.MOVED_FROM;

        final String path;

        @SuppressWarnings("deprecation")
        FolderObserver(String path) {
            // The path-string constructor is deprecated but takes a plain String on every API
            // level.
            super(path, EVENTS);
            this.path = path;
        }

        @Override
        public void onEvent(int event, final String name) {
            // Events about the watched folder itself come with no name and are skipped.
            if (name == null) {
                return;
            }
            try {
                // Extra flag bits above ALL_EVENTS (such as a directory mark) would stop the cases
                // from matching, so they are masked off first.
                switch (event & FileObserver.ALL_EVENTS) {
                    case FileObserver.CREATE:
                    case FileObserver.MOVED_TO:
                        final File created = new File(path, name);
                        if (created.isDirectory()) {
                            // onEvent runs on the FileObserver's own thread. The watch is posted
                            // to the capture thread, where every other change to the observers
                            // happens.
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    watch(created);
                                }
                            });
                        } else {
                            // Backup and restore run on the FileObserver thread, not the capture
                            // thread.
                            FileRestorer.backupFileIfMissing(path, name, context);
                        }
                        break;
                    case FileObserver.DELETE:
                    case FileObserver.MOVED_FROM:
                        FileRestorer.moveFileAndNotify(path, name, writer, context);
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
                report(t);
            }
        }
    }
}
