/*
 * Listens to the system's notification stream and keeps per-conversation message state for
 * registered apps. It also watches configured folders through file observers. Posted notifications
 * from monitored packages are queued as message 4 on two handlers. The handler on the fileWork
 * looper filters them, parses them into conversations and routes changes. The handler on the
 * textWork looper passes them to a legacy helper. Removals become either a conversation delete
 * (message 2) or a re-check with no messages (message 7). The ContentSink callbacks record the
 * last title and content with a timestamp, and the ObserverCallback methods use these to skip
 * records that echo something seen in the last second.
 */
package color.dev.com.notificationlistener.service.legacy;

import bundles.FileHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import color.WRApplication;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.settings.ActivityPermanentNotification;

import callbacks.ObserverCallback;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;
import tags.LogTags;
import apps.AppInfo;
import apps.AppRegistry;
import parsing.TitleFormatter;
import parsing.MessageTextReader;
import parsing.ContactUriResolver;
import parsing.TemplateParser;
import filters.StyleFilter;
import filters.OrcaFilter;
import filters.SummaryFilter;
import filters.TemplateFilter;
import filters.TitleFilter;
import conversations.ConversationHandle;
import conversations.ConversationCleaner;
import state.ConversationState;
import replies.ReplyRouter;
import uris.NotificationUriBuilder;
import wakelock.ServiceWakeLock;
import workers.WorkerThread;
import workers.ServiceRestarter;
import folders.ObserverSettings;
import preferences.PreferenceReader;
import settings.TextMatcher;
import settings.SettingsChecker;
import observers.FileObserver;
import observers.ObserverListener;
import notifications.NotificationBase;
import dispatch.ObservedFolder;
import dispatch.NotificationDispatcher;
import dispatch.NotificationRecord;
import dispatch.ConversationFileWriter;
import sinks.ContentSink;
import helpers.LegacyNotificationHelper;

public class NotificationListenerLegacy extends NotificationListenerService implements ContentSink, ObserverListener, ObserverCallback {

    /**
     * Static, so every service instance, including one recreated after a restart, shares the same
     * loaded apps and preferences; find returns null for packages that are not registered.
     */
    private static final AppRegistry appRegistry = new AppRegistry();
    /**
     * Both worker threads are static and outlive any one instance; the constructor binds one
     * handler to each thread's looper, so messages for each handler run in order on that thread.
     */
    public static final WorkerThread fileWork = new WorkerThread("fwork", 0);
    public static final WorkerThread textWork = new WorkerThread("twork", 0);
    /**
     * Despite the names, foregroundHandler runs on fileWork and handles codes 1, 2, 4 and 7, while
     * backgroundHandler runs on textWork and handles codes 4, 5 and 9.
     */
    private final Handler foregroundHandler;
    private final Handler backgroundHandler;
    /**
     * Read in onCreate and again when the reserved reload id arrives; passed to ReplyRouter.route
     * for each changed conversation.
     */
    private boolean enabled;
    /**
     * Written on the textWork thread and cleared in onDestroy; copy-on-write iteration works on a
     * snapshot, so a concurrent add or clear cannot throw ConcurrentModificationException during a
     * loop.
     */
    private final CopyOnWriteArrayList<FileObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Zero means no title has been recorded yet, which isRecentTitle treats as not recent;
     * lastTitle holds the author argument of onTitleChanged, not the title.
     */
    private long titleTime = 0L;
    private String lastTitle = "";
    /**
     * Same scheme as the title pair; lastContent holds the chatId argument of onContentChanged.
     */
    private long contentTime = 0L;
    private String lastContent = "";
    /**
     * Set to null in onDestroy, which is why the textWork handler checks it before use.
     */
    private LegacyNotificationHelper legacyHelper = new LegacyNotificationHelper(this);

    /**
     * The identity hash code as text, prefixed to every log line so lines from instances that
     * overlap across restarts can be told apart.
     */
    private String instanceId() {
        return "" + hashCode();
    }

    // Retries until the dispatcher reports success or an error occurs
    private void retryRemove(final NotificationRecord r) {
        // i runs 1 to 4, so there are at most four attempts, after waits of 700, 1400, 2100 and
        // 2800 ms (7000 ms in all); an interrupted sleep is ignored and the attempt still happens.
        for (int i = 1; i < 5; i++) {
            try {
                try {
                    Thread.sleep(i * 700);
                } catch (Exception ignored) {
				}
                // A true result ends the loop; any Throwable from the dispatcher is logged and
                // also ends it, so a failing record is not retried.
                if (NotificationDispatcher.tryRemove(this, r))
                    break;
            } catch (Throwable t) {
                Logger.error(t);
                break;
            }
        }
    }

    private void retryUpdate(final NotificationRecord r) {
        // i runs 2 to 3, giving two attempts after waits of 1400 and 2100 ms (3500 ms in all);
        // unlike retryRemove, a failed sleep is logged.
        for (int i = 2; i < 4; i++) {
            try {
                try {
                    Thread.sleep(i * 700);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
                if (NotificationDispatcher.tryDispatch(this, r, this))
                    break;
            } catch (Throwable t) {
                Logger.error(t);
                break;
            }
        }
    }

    /**
     * Turns a removal into a message for the fileWork handler; the work is done there, not on the
     * caller's thread.
     */
    private void handleRemoved(final StatusBarNotification sbn, final int reason) {
        Logger.debug(LogTags.TAG, instanceId() + " # On notification removed, reason = " + reason);

        if (null == sbn)
            return;

        try {
            final String packageName = sbn.getPackageName();

            // Removals from packages the registry does not know are ignored.
            AppInfo a = appRegistry.find(packageName);

            if (null == a)
                return;

            Notification notification = sbn.getNotification();
            if (null == notification)
                return;

            Bundle bundle = notification.extras;
            if (null == bundle)
                return;

            // Only on API 26+ is a real reason available; an app cancelling its own notification
            // counts as deleted. Before API 26 the reason passed in is 0, so those removals always
            // take the else branch.
            boolean deleted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (reason == NotificationListenerService.REASON_APP_CANCEL ||
					reason == NotificationListenerService.REASON_APP_CANCEL_ALL);

            // Message 7 carries the notification's full extras, so the handler re-parses the
            // conversations and compares them with an empty message list.
            if (deleted) {
                bundle.putString("package", packageName);
                Message m = new Message();
                m.what = 7;
                m.setData(bundle);
                foregroundHandler.sendMessage(m);
            } else {
                // Any other removal becomes message 2, which carries only the package and a title
                // formatted from the app's type and variant; the handler deletes the conversation
                // by that pair.
                Message m = new Message();
                m.what = 2;
                Bundle b = new Bundle();
                b.putString("package", packageName);
                b.putString("title", TitleFormatter.format(a.getType(), a.getVariant(), bundle));
                m.setData(b);
                foregroundHandler.sendMessage(m);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    private void reloadEnabled() {
        // Changes here affect later ReplyRouter.route calls only; messages already queued still
        // read the field when they run.
        this.enabled = PreferenceReader.read();
    }

    private void startForegroundNotification() {
        // Runs only when the permanent-notification setting is on; any Throwable is swallowed, so
        // the service keeps running without foreground status.
        if (ActivityPermanentNotification.isPermanentEnabled(this)) {
            try {
                String title = getResources().getString(R.string.ongoing_notification_title);
                String description = getResources().getString(R.string.activate_permanent_notification_description);
                Intent notificationIntent = new Intent(this, ActivityPermanentNotification.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                String CHANNEL_ID = "999912";
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (null != notificationManager) {
                    // Notification channels exist only from API 26; on older levels the channel id
                    // given to NotificationCompat.Builder is ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationBase.ensureChannelSupport();

						NotificationChannel channel = NotificationBase.createChannel(
								CHANNEL_ID, description, NotificationManager.IMPORTANCE_LOW);
						channel.enableLights(false);
						channel.enableVibration(false);
						channel.setShowBadge(false);
						channel.setLightColor(Color.GREEN);
						channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
						notificationManager.createNotificationChannel(channel);
					}

					Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
							.setContentTitle(title)
							.setOngoing(true)
							.setSmallIcon(R.drawable.notificacion)
							.setContentIntent(pendingIntent)
							.setWhen(System.currentTimeMillis())
							.build();

					// Promotes the service to the foreground with this ongoing notification under
					// a fixed id.
					startForeground(989898, notification);
				}
			} catch (Throwable t) {
				// ignore
			}
		}
	}

    // implements ContentSink

    @Override
    public void onTitleChanged(String title, String author) {
        try {
            // Records the author and time before delegating, so any record callback arriving
            // within the next second can be matched by isRecentTitle.
            lastTitle = author;
            titleTime = System.currentTimeMillis();
            NotificationDispatcher.storeTitle(title, author, this);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public void insertValues(String uri, ContentValues values) {
        try {
            // The uri string is first turned into a Uri by NotificationUriBuilder; insert failures
            // are only logged, and no result is returned.
            getContentResolver().insert(NotificationUriBuilder.build(uri), values);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onContentChanged(String content, String chatId) {
        try {
            // Records chatId and time before delegating, for isRecentContent.
            lastContent = chatId;
            contentTime = System.currentTimeMillis();
            NotificationDispatcher.storeContent(content, chatId, this, this);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    // implements ObserverListener

    @Override
    public void onFolderCreated(File folder) {
        try {
            // Only existing directories are queued. A File is Serializable, so it can travel in
            // the Bundle to the textWork handler as message 9, which skips a path that is already
            // observed.
            if (folder.exists() && folder.isDirectory()) {
                Message m = new Message();
                m.what = 9;
                Bundle b = new Bundle();
                b.putSerializable("file", folder);
                m.setData(b);
                backgroundHandler.sendMessage(m);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    // implements ObserverCallback

    public boolean isRecentTitle(NotificationRecord r) {
        // True only if a title was recorded less than 1000 ms ago and TextMatcher matches it to
        // the record. For example, with titleTime 10000 and now 10400, 400 < 1000, so the match is
        // checked; at now 11000 the gap of 1000 is not below 1000, so the result is false.
        long currentTime;

        if (titleTime == 0)
            return false;

        currentTime = System.currentTimeMillis();
        if ((currentTime - titleTime) < 1000)
            return TextMatcher.matches(lastTitle, r);

        return false;
    }

    public boolean isRecentContent(NotificationRecord r) {
        // Same rule as isRecentTitle, using lastContent and contentTime.
        long currentTime;

        if (contentTime == 0)
            return false;

        currentTime = System.currentTimeMillis();
        if ((currentTime - contentTime) < 1000)
            return TextMatcher.matches(lastContent, r);

        return false;
    }

    @Override
    public void onRecordAdded(final NotificationRecord r) {
        try {
            if (!SettingsChecker.isActive(this))
                return;

            if (isRecentTitle(r))
                return;

            new Thread(() -> retryRemove(r)).start();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public void onRecordUpdated(final NotificationRecord r) {
        try {
            if (!SettingsChecker.isActive(this))
                return;

            if (isRecentContent(r))
                return;

            new Thread(() -> retryUpdate(r)).start();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    // overrides NotificationListenerService

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // On API 26+ the three-argument overload handles removals, so this overload acts only on
        // older levels, where the reason is unknown and 0 is passed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            handleRemoved(sbn, 0);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int reason) {
        // The SDK checks in the two overloads split the work, so each removal reaches
        // handleRemoved only once on any platform level.
        super.onNotificationRemoved(sbn, rankingMap, reason);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            handleRemoved(sbn, reason);
    }

    public void requestLoadApps() {
        // Queues message 1 so app loading runs on the fileWork thread, in order with the
        // notification messages queued there.
        Logger.debug(LogTags.TAG, instanceId() + " # Loading apps");
        try {
            Message m = new Message();
            m.what = 1;
            foregroundHandler.sendMessage(m);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    public void requestReloadObservers() {
        // Queues message 5 on the textWork thread, where the observer list is rebuilt.
        Logger.debug(LogTags.TAG, instanceId() + " # Reload Observers");
        try {
            Message m = new Message();
            m.what = 5;
            backgroundHandler.sendMessage(m);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    public void requestReloadPreferences() {
        // Unlike the other request methods, this reloads preferences at once on the calling
        // thread.
        Logger.debug(LogTags.TAG, instanceId() + " # Reload Preferences");
        appRegistry.loadPreferences(this);
    }

    public NotificationListenerLegacy() {
        // The handlers are created here, before onCreate. Because the worker threads are static, a
        // new instance shares them with any earlier one.
        Logger.debug(LogTags.TAG, instanceId() + " # Creating instance");

        foregroundHandler = new Handler(fileWork.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Codes: 1 loads apps, 2 deletes a conversation, 4 handles a posted
                    // notification, and 7 re-checks conversations after the app cancelled its
                    // notification.
                    switch (msg.what) {
                        case 1:
                            Logger.debug(LogTags.TAG, instanceId() + " # Load apps");
                            appRegistry.loadApps(NotificationListenerLegacy.this);
                            break;
                        case 2:
                            Logger.debug(LogTags.TAG, instanceId() + " # Delete conversation");
                            ConversationHandle d = new ConversationHandle(msg.getData().getString("package"), msg.getData().getString("title"));
                            // The delete is followed by save so that the deletion is persisted.
                            d.delete();
                            d.save();
                            break;
                        case 7:
                        // Cases 7 and 4 share one path. Code 7 differs only in skipping
                        // TemplateFilter and comparing against an empty message list.
                        case 4:
                            Logger.debug(LogTags.TAG, instanceId() + " # Update conversation");
                            Bundle bbb = msg.getData();
                            String packageName = msg.getData().getString("package");
                            AppInfo a = appRegistry.find(packageName);

                            // A return inside the switch leaves handleMessage, which is harmless
                            // because nothing follows the switch; the app may have been
                            // unregistered after the message was queued.
                            if (a == null)
                                return;

                            // Filters run in order (title, then template for code 4 only, then
                            // style, orca and summary), and any match drops the whole
                            // notification.
                            if (TitleFilter.matches(a.getType(), a.getVariant(), bbb)) {
                                Logger.debug(LogTags.TAG, instanceId() + " # Skip title");
                                return;
                            }

                            String fullText = MessageTextReader.read(msg.getData());

                            if (msg.what != 7) {
                                if (TemplateFilter.matches(a.getType(), fullText)) {
                                    Logger.debug(LogTags.TAG, instanceId() + " # Skip template");
                                    return;
                                }
                            }

                            if (StyleFilter.matches(a.getType(), fullText)) {
                                Logger.debug(LogTags.TAG, instanceId() + " # Skip style");
                                return;
                            }

                            if (OrcaFilter.matches(a.getType(), fullText)) {
                                Logger.debug(LogTags.TAG, instanceId() + " # Skip orca");
                                return;
                            }

                            if (SummaryFilter.matches(a.getType(), fullText, bbb)) {
                                Logger.debug(LogTags.TAG, instanceId() + " # Skip summary");
                                return;
                            }

                            // Each parsed conversation is a String array. The chat id is the text
                            // of its first entry before the first ": ", so "Group: hello" gives
                            // "Group", and an entry without ": " is used whole.
                            for (String[] conversation : TemplateParser.parse(TemplateParser.extract(a.getType(), a.getVariant(), bbb))) {
                                String chatId = conversation[0].split(": ")[0];
                                ConversationHandle conversationHandle = new ConversationHandle(packageName, chatId);
                                ConversationState conversationState = conversationHandle.getState();
                                // For code 7 the list is empty, so the comparison below sees every
                                // stored message as gone and the contact loop does nothing.
                                String[] initialMessages = msg.what == 7 ? new String[]{} : conversation;

                                // When the stored and new message lists differ, the handle is
                                // updated and ReplyRouter.route gets the state's messages, the new
                                // ones, the app, the strict flag, enabled and the state's
                                // timestamp, with this service as its sinks. When they are
                                // covered, only the stored messages are replaced.
                                if (!ReplyRouter.matches(conversationState.getMessages(), initialMessages)) {
                                    try {
                                        conversationHandle.setMessages(initialMessages, true);
                                    } catch (Exception ex) {
                                        Logger.error(ex);
                                    }

                                    ReplyRouter.route(conversationState.getMessages(), initialMessages, a, appRegistry.isStrict(), enabled, conversationState.getTimestamp(), NotificationListenerLegacy.this, NotificationListenerLegacy.this, NotificationListenerLegacy.this);
                                } else if (ReplyRouter.isCovered(conversationState.getMessages(), initialMessages)) {
                                    try {
                                        conversationHandle.setMessages(initialMessages, true);
                                    } catch (Exception ex) {
                                        Logger.error(ex);
                                    }
                                }

                                for (String k : initialMessages) {
                                    // Each message that resolves to a contact Uri is handed to
                                    // ConversationFileWriter; messages that resolve to null are
                                    // skipped.
                                    Uri uri = ContactUriResolver.resolve(k);
                                    if (null != uri) {
                                        ConversationFileWriter.write(uri, NotificationListenerLegacy.this);
                                    }
                                }

                                try {
                                    // Saved per conversation with errors logged, so one failure
                                    // does not stop the remaining conversations.
                                    conversationHandle.save();
                                } catch (Exception ex) {
                                    Logger.error(ex);
                                }
                            }

                            break;
                    }
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        };

        backgroundHandler = new Handler(textWork.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Codes: 5 rebuilds all observers, 9 adds one for a new folder, and 4 passes a
                    // posted notification to the legacy helper.
                    switch (msg.what) {
                        case 5:
                            Logger.debug(LogTags.TAG, instanceId() + " # Update observers " + instanceId());

                            // A rebuild needs both the observer setting and active settings. Old
                            // observers are stopped and cleared before one is created per
                            // configured folder; otherwise all are stopped.
                            if (ObserverSettings.isEnabled(NotificationListenerLegacy.this) && SettingsChecker.isActive(NotificationListenerLegacy.this)) {
                                NotificationDispatcher.refreshObservers(NotificationListenerLegacy.this);
                                ObservedFolder[] folders = ObserverSettings.getFolders(NotificationListenerLegacy.this);

                                if (observers.size() > 0) {
                                    for (FileObserver r : observers) {
                                        r.stop();
                                    }
                                    observers.clear();
                                }
                                if (folders.length > 0) {
                                    for (ObservedFolder folder : folders) {
                                        observers.add(FileObserver.create(folder.getFolder(), NotificationListenerLegacy.this));
                                    }
                                }
                            } else if (observers.size() > 0) {
                                for (FileObserver r : observers) {
                                    r.stop();
                                }
                                observers.clear();
                            }
                            break;
                        case 9:
                            Logger.debug(LogTags.TAG, instanceId() + " # New observer " + instanceId());

                            File file = FileHelper.getSerializable(msg.getData(), "file", File.class);
                            if (null != file) {
                                // A folder already watched under the same absolute path is
                                // skipped; the return leaves handleMessage.
                                for (FileObserver i : observers) {
                                    if (i.getPath().equals(file.getAbsolutePath()))
                                        return;
                                }
                                observers.add(FileObserver.create(file, NotificationListenerLegacy.this));
                            }
                            break;
                        case 4:
                            // This is the same Bundle instance that the fileWork handler receives
                            // for code 4, since onNotificationPosted sends one bundle to both
                            // handlers.
                            Bundle bundle = msg.getData();
                            String p = bundle.getString("package");
                            // legacyHelper is null after onDestroy; a message that was already
                            // being handled can still get here.
                            if (legacyHelper != null)
                                legacyHelper.process(p, bundle);
                            break;
                    }
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        // Order matters only partly here: the foreground notification goes first, preferences and
        // apps load at once on the main thread, and observers are rebuilt later on textWork.
        super.onCreate();

        Logger.debug(LogTags.TAG, instanceId() + " # On Create");
        Logger.debug(LogTags.TAG, instanceId() + " # UI=" + ((WRApplication) getApplication()).getUi());

        startForegroundNotification();

        reloadEnabled();

        appRegistry.loadPreferences(this);
        appRegistry.loadApps(this);

        requestReloadObservers();

        Logger.debug(LogTags.TAG, instanceId() + " # On Create End");
    }

    @Override
    public void onDestroy() {
        // Stops the observers, drops queued work, releases the helper and then asks
        // ServiceRestarter to start the service again.
        super.onDestroy();

        Logger.debug(LogTags.TAG, instanceId() + " # On Destroy");

        try {
            if (observers.size() > 0) {
                for (FileObserver o : observers) {
                    o.stop();
                }
                observers.clear();
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        try {
            // The worker threads are static and shared, so they keep running; only this
            // instance's queued handler messages are dropped.
            foregroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler.removeCallbacksAndMessages(null);
            legacyHelper = null;
        } catch (Throwable t) {
            Logger.error(t);
        }

        // Runs even if the cleanup steps above threw, since each of them catches its own errors.
        ServiceRestarter.restart(this, NotificationListenerLegacy.class);
    }

    @Override
    public void onListenerConnected() {
        // Logs only; no state is reset on connection.
        super.onListenerConnected();
        Logger.debug(LogTags.TAG, instanceId() + " # On Listener Connected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.debug(LogTags.TAG, instanceId() + " # On Listener Disconnected");
        try {
            // requestRebind exists only from API 24, hence the guard; it asks the system to
            // reconnect this listener after it was disconnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), NotificationListenerLegacy.class));
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(LogTags.TAG, instanceId() + " # On Start");
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.debug(LogTags.TAG, instanceId() + " # On notification posted");
        if (null != sbn) {
            try {
                // A null Notification throws here and is caught below, so no message is queued for
                // it.
                int flags = sbn.getNotification().flags;

                // Group summaries, ongoing notifications and foreground-service notifications are
                // dropped before the package is looked up.
                if ((flags & Notification.FLAG_GROUP_SUMMARY) != 0) return;
                if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) return;
                if ((flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) return;

                final String packageName = sbn.getPackageName();

                if (appRegistry.isMonitored(packageName)) {
                    Notification no = sbn.getNotification();
                    if (null == no) return;
                    Bundle b = no.extras;
                    if (null == b) return;

                    // The package is added to the extras so both handlers can look the app up
                    // again; the same bundle is then queued to each handler as code 4.
                    b.putString("package", packageName);

                    Message foregroundMessage = new Message();
                    foregroundMessage.what = 4;
                    foregroundMessage.setData(b);
                    foregroundHandler.sendMessage(foregroundMessage);

                    Message backgroundMessage = new Message();
                    backgroundMessage.what = 4;
                    backgroundMessage.setData(b);
                    backgroundHandler.sendMessage(backgroundMessage);
                } else if (packageName.equals("color.dev.com.whatsremoved")) {
					// The app signals the service through notifications with reserved ids
					switch (sbn.getId()) {
						case 2222222:
							// The wake lock is taken before the reload requests are queued; the
							// cleaner case runs at once on this thread without one.
							ServiceWakeLock.acquire(getApplicationContext());
							requestLoadApps();
							break;
						case 3333333:
							ServiceWakeLock.acquire(getApplicationContext());
							requestReloadObservers();
							break;
						case 111111:
							ConversationCleaner.clean(this);
							break;
						case 4444444:
							ServiceWakeLock.acquire(getApplicationContext());
							requestReloadPreferences();
							break;
						case 6666666:
							ServiceWakeLock.acquire(getApplicationContext());
							reloadEnabled();
							break;
					}
				}
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }
}
