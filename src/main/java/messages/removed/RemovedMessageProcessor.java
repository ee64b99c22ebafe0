/*
 * Detects removed notification messages by diffing the previous and current message arrays and
 * acting on the outcome. computeDiff aligns the arrays: it searches for the nearest matching pair,
 * pads one side with placeholders, marks messages that match at the same index and recurses on the
 * padded arrays. buildChangeSet reads the aligned arrays and message states to fill a ChangeSet
 * with records, image inserts and updates, and delete and remove ids. handleRemovals caches
 * images, chooses the stored list to compare against and saves the current list. It then writes
 * records, shows notifications and applies media changes through the ChangeApplier.
 */
package messages.removed;

import android.content.Context;
import android.util.Log;

import es.torrivex.api.application.ApplicationBase;

import app.restore.NotificationImages;

import messaging.ChangeItem;
import messaging.ChangeSet;
import messaging.DiffResult;
import app.messaging.MessageStore;
import app.messaging.NotificationMessage;

import app.notification.MessageNameTracker;

import app.storage.ContentWriter;
import app.summary.DetectionSummary;
import records.RecordFactory;

import app.prefs.SettingsStore;

import settings.MessageSettings;
import settings.NotificationSettings;

import notification.SplashNotification;

import matching.SenderMatcher;

import media.ChangeApplier;

import debug.DiffFormatter;
import color.dev.com.whatsremoved.R;

/**
 * Extends MessageHelper to reach its protected static helpers, trailingStableCount and
 * padWithPlaceholders, without qualification.
 */
public class RemovedMessageProcessor extends MessageHelper {
    /**
     * Compares two arrays of notification messages and returns the differences.
     */
    public static
    DiffResult computeDiff(
        int max_diff, NotificationMessage[] oldMessages,
        NotificationMessage[] newMessages) {

        // Match candidates start at each array's trailing state-1 run, so earlier messages are
        // never tried as the anchoring pair, though the marking loop below still covers them.
        int newNotMatching = trailingStableCount(newMessages);
        int oldNotMatching = trailingStableCount(oldMessages);

        // A negative limit is replaced by the longer array length, with a floor of 6; lengths 3
        // and 4 give 6.
        if (max_diff < 0) {
            max_diff = Math.max(
                Math.max(newMessages.length, oldMessages.length),
                6);
        }

        // Search for a matching pair of messages at an increasing index
        // distance, padding one of the arrays with placeholders so that
        // the matching messages line up.

        int matchmax = 0;

        // Distances are tried smallest first, with sign -1 before +1 at each distance and diff 0
        // tried once. The first pair that matches in this order decides the padding, so a nearer
        // match always wins over a farther one.
        for (int diff = 0; diff < max_diff; ++diff) {
            for (int sign: MessageHelper.SIGNS) {
                if (sign == 1 && diff == 0) continue;

                for (int inew = newNotMatching; inew < newMessages.length; ++inew) {
                    int iold = inew + sign * diff;

                    // Stop once the old index leaves the array.

                    if (iold >= oldMessages.length) break;
                    // Negative indexes and indexes before the old trailing run are skipped rather
                    // than ending the loop, because iold grows with inew and may reach a valid
                    // slot later.
                    if (iold < 0) continue;
                    if (iold < oldNotMatching) continue;

                    // Example with old [X, A] and new [A], all in state 1: diff 0 compares X with
                    // A. At diff 1, sign -1 gives iold -1, then sign +1 pairs old[1] with new[0].
                    // If they match, new becomes [P, A], so both A sit at index 1.
                    if (oldMessages[iold].matches(newMessages[inew])) {
                        if (diff != 0) {
                            // Add placeholders if the index difference
                            // is other than zero.
                            if (sign == 1) {
                                // With sign +1 the old message lies diff slots further on, so new
                                // is padded; with sign -1 the old array is padded instead.
                                newMessages = MessageHelper.padWithPlaceholders(diff, newMessages);
                            } else {
                                oldMessages = MessageHelper.padWithPlaceholders(diff, oldMessages);
                            }
                        }

                        int minlen =
                            Math.min(
                                newMessages.length, oldMessages.length);

                        // Mark all messages that match at the same index.

                        for (int i = matchmax; i < minlen; ++i) {
                            // matchmax stays 0, so every common index from the start is re-checked
                            // on each recursive pass.
                            if (oldMessages[i].matches(newMessages[i])) {
                                oldMessages[i].markMatched();
                                newMessages[i].markMatched();
                            }
                        }

                        // Now we can compare the rest of the list.

                        DiffResult result = computeDiff(max_diff, oldMessages, newMessages);
                        // The result is reported as matched even when the recursive call found no
                        // further pair. It carries the arrays as padded by the deepest call.
                        result.setMatched(true);
                        return result;
                    }
                }
            }
        }

        // The lists cannot be matched.

        DiffResult result = new DiffResult(oldMessages, newMessages);
        // Reached when no pair matches within max_diff; the arrays may already have been padded by
        // outer calls.
        result.setMatched(false);
        return result;
    }

    /**
     * Builds a change set from the differences between two message arrays.
     */
    public static ChangeSet buildChangeSet(
        NotificationMessage[] before, NotificationMessage[] after) {

        if (after.length == 0 && before.length == 0) {
            // Two empty arrays give null, which handleRemovals treats as no change set.
            return null;
        } else if (before.length == 0) {
            for (int i = 0, len = after.length; i < len; ++i) {
                after[i].markAdded();
            }
            return new ChangeSet(after);
        } else if (after.length == 0) {
            for (int i = 0, len = before.length; i < len; ++i) {
                before[i].markRemoved();
            }
            return new ChangeSet(before);
        }

        // Measured before computeDiff pads either array; the check below uses it to tell that
        // padding lengthened the new array.
        boolean sameLength = before.length == after.length;

        // Passing -1 lets computeDiff choose its own distance limit.
        DiffResult result = computeDiff(-1, before, after);
        ChangeSet changeSet = new ChangeSet();

        // Without a successful comparison, all old and new records are
        // simply added to the set.

        if (result.isMatched()) {
            changeSet.setDiffFound(true);

            // Get the modified lists with correct indexing.

            before = result.getOld();
            after = result.getNew();

            // Images that appear in the new list only.

            int maxLen = Math.min(before.length, after.length);

            // At common indexes, a new message with an image whose old counterpart has none
            // becomes an insert.
            for (int i = 0; i < maxLen; ++i) {
                if (after[i].getImageId() != 0
                    && before[i].getImageId() == 0) {
                    changeSet.addInsert(after[i].toChangeItem());
                }
            }

            // Images of the extra messages of the new list.

            if (maxLen < after.length) {
                for (int i = maxLen; i < after.length; ++i) {
                    if (after[i].getImageId() != 0) {
                        changeSet.addInsert(after[i].toChangeItem());
                    }
                }
            }

            // True only when the arrays started equal in length and computeDiff padded the new
            // one. The leading insertCount slots are then marked matched while old is in state 1,
            // new is in state 2 and the mirrored slot from the end of new is in state 1. The first
            // slot that fails stops the pass.
            if (after.length > before.length && sameLength) {
                int insertCount = after.length - before.length;

                for (int i = 0; i < insertCount; ++i) {
                    if (before[i].getState() != 1) break;
                    if (after[i].getState() != 2) break;
                    if (after[after.length - i - 1].getState() != 1)
                        break;

                    before[i].markMatched();
                    after[i].markMatched();
                }
            }

            maxLen = Math.max(before.length, after.length);

            // isFirst is cleared only by iterations that reach the end of the loop body. Every
            // continue leaves it set, so it stays true across leading slots that took a continue.
            boolean isFirst = true;

            for (int i = 0; i < maxLen; ++i) {
                if (i < after.length && i < before.length) {
                    // When old is in state 1 and new is not, only new state 2 adds anything. While
                    // isFirst holds, the original old record is added alone; otherwise a copy is
                    // added with its image update and removal id.
                    if (before[i].getState() == 1) {
                        if (after[i].getState() != 1) {
                            if (after[i].getState() == 2) {
                                if (isFirst) {
                                    changeSet.addRecord(before[i].getOldRecord());
                                    continue;
                                }

                                changeSet.addRecord(before[i].getOldRecordCopy());

                                if (before[i].getImageId() != 0) {
                                    changeSet.addUpdate(before[i].toChangeItem());
                                }

                                if (before[i].getDeleteId() != 0) {
                                    changeSet.addRemoveId(before[i].getDeleteId());
                                }
                            }
                            continue;
                        }

                        // When both are in state 1, a matched record is added only if the texts
                        // differ under the suffix rule of namesDiffer.
                        if (namesDiffer(before[i].getText(), after[i].getText())) {
                            changeSet.addRecord(before[i].getMatchedRecord());

                            if (before[i].getImageId() != 0) {
                                changeSet.addUpdate(before[i].toChangeItem());
                            }

                            if (before[i].getDeleteId() != 0) {
                                changeSet.addRemoveId(before[i].getDeleteId());
                            }
                        }
                    } else if (before[i].getState() == 2 && isFirst && after[i].getState() == 1) {
                        continue;
                    }
                } else {
                    // Slots past the end of the new array add old state-1 records: the original
                    // while isFirst holds, a copy otherwise.
                    if (i >= after.length) {
                        // The new array is shorter than the old one.

                        if (before[i].getState() == 1) {
                            if (isFirst) {
                                changeSet.addRecord(before[i].getOldRecord());
                                continue;
                            }

                            changeSet.addRecord(before[i].getOldRecordCopy());
                        }
                        continue;
                    }

                    // For slots past the end of the old array, only state-1 new messages add a new
                    // record, an insert for an image and a delete id.
                    if (after[i].getState() != 1) continue;

                    changeSet.addRecord(after[i].getNewRecord());

                    if (after[i].getImageId() != 0) {
                        changeSet.addInsert(after[i].toChangeItem());
                    }

                    if (after[i].getDeleteId() != 0) {
                        changeSet.addDeleteId(after[i].getDeleteId());
                    }
                }

                isFirst = false;
            }
        } else {
            // Without alignment, every old message is reported as an old record with its update
            // and removal id, and every new one as a new record with its insert and delete id.
            changeSet.setDiffFound(false);

            for (NotificationMessage message : before) {
                changeSet.addRecord(message.getOldRecord());

                if (message.getImageId() != 0) {
                    changeSet.addUpdate(message.toChangeItem());
                }

                if (message.getDeleteId() != 0) {
                    changeSet.addRemoveId(message.getDeleteId());
                }
            }

            for (NotificationMessage message : after) {
                changeSet.addRecord(message.getNewRecord());

                if (message.getImageId() != 0) {
                    changeSet.addInsert(message.toChangeItem());
                }

                if (message.getDeleteId() != 0) {
                    changeSet.addDeleteId(message.getDeleteId());
                }
            }
        }

        // Logs the final arrays, which are padded when a match was found.
        Log.v(
            "Borde exterior",
            DiffFormatter.format(before, after));

        // Return the final change set.

        return changeSet;
    }

    /**
     * Compares the given messages with the stored ones, records the changes
     * and applies the media changes.
     *
     * @param key              Message key
     * @param canceledMessages Current messages
     * @param clearAllMessages Flag to use an empty message list instead
     */
    public static void handleRemovals(
            final String key,
            NotificationMessage[] canceledMessages,
            boolean clearAllMessages,
            MessageSettings messageSettings,
            NotificationSettings notificationSettings,
            ContentWriter writer,
            Context context,
            ChangeApplier applier
    ) {

        // With clearAllMessages the stored swapped messages are compared against an empty list,
        // which marks each of them removed.
        NotificationMessage[] messages =
                clearAllMessages
                        ? new NotificationMessage[0] : canceledMessages;

        if (messages.length > 0) {
            // One try wraps the whole loop, so the first failure stops caching the remaining
            // images and is reported.
            try {
                for (NotificationMessage message : messages) {
                    if (message.getImageId() != 0) {
                        NotificationImages.cacheNotificationImage(
                                message.getImageUri(),
                                message.getImageId(),
                                context);
                    }
                }
            } catch (Throwable ex) {
                ApplicationBase.findReporter(context).report(null, null, ex);
            }
        }

        ChangeSet changeSet;
        // Keyed by the account id and the given key; it supplies both the swapped and the saved
        // lists.
        MessageStore messageStore = new MessageStore(messageSettings.getAccountId(), key);

        // Build the change set against the swapped messages; when there are
        // none, the saved messages are tried first.

        NotificationMessage[] swapped = messageStore.loadSwappedMessages();

        int oldSize;

        // The saved list is consulted only when there are no swapped messages but there are
        // current ones.
        if (swapped.length == 0 && messages.length > 0) {
            NotificationMessage[] saved = messageStore.loadMessages();
            if (saved.length > 0) {
                changeSet = buildChangeSet(saved, messages);
                oldSize = saved.length;
            } else {
                changeSet = null;
                oldSize = 0;
            }

            // If the saved list gave no aligned diff, the build falls back to swapped, which is
            // empty here. Every current message is then marked added, and oldSize 0 makes
            // shouldNotify return false.
            if (changeSet == null || !changeSet.isDiffFound()) {
                changeSet = buildChangeSet(swapped, messages);
                oldSize = swapped.length;
            }
        } else {
            // Covers the case where swapped messages exist or there are no current messages; with
            // both lists empty the change set is null.
            changeSet = buildChangeSet(swapped, messages);
            oldSize = swapped.length;
        }

        // Save last updated messages.

        try {
            // Saved before the change set is processed, so the next call compares against this
            // list even if the processing below fails; save errors are dropped.
            messageStore.saveMessages(messages);
        } catch (Throwable ex) {
            // Ignore
        }

        // Record and notify the changed messages.

        if (changeSet != null && changeSet.records != null) {
            // null means not yet decided. The decision is computed once, on the first state-6
            // record, and tried again on later ones if the call threw.
            Boolean shouldNotify = null;

            for (NotificationMessage message : changeSet.records) {
                // Case 6 falls through into cases 4 and 5 when notifying is allowed or still
                // undecided.
                switch (message.getState()) {
                    case 3:
                        // State 3 only writes a removed record under the account id, and only when
                        // the text is a recorded sender and recording is on.
                        if (messageSettings.isRecordedSender(message.getText())
                                && notificationSettings.isRecordingEnabled()) {
                            writer.write(
                                messageSettings.getAccountId(),
                                RecordFactory.createRemoved(message.getText(), System.currentTimeMillis()));
                        }
                        break;
                    case 6: {
                        if (shouldNotify == null) {
                            try {
                                // Passes the change set's matched records with the old and current
                                // list sizes.
                                shouldNotify = shouldNotify(
                                        changeSet.getMatchedRecords(),
                                        oldSize, messages.length,
                                        notificationSettings.getSensitivity());
                            } catch (Throwable ex) {
                                // Ignored
                            }
                        }

                        // If no notification is due, a promo may be shown instead.

                        if (shouldNotify != null && !shouldNotify) {
                            // A declined state-6 message may show the promo, rate-limited by
                            // shouldShowPromo, and is never recorded; continue moves to the next
                            // record.
                            if (shouldShowPromo()) {
                                new SplashNotification(context)
                                        .show(
                                                987299,
                                                context.getResources().getString(R.string.possible_message_title),
                                                "-\uFE0F \"" + message.getText() + "\"\n\n" + context.getResources().getString(R.string.possible_message_text),
                                                "whatsremoved.notifications.channel.messages.promo",
                                                context.getResources().getString(R.string.deleted_messages_channel));
                            }
                            continue;
                        }
                    }
                    case 4:
                    case 5: {
                        if (messageSettings.isTrackedSender(message.getText())) {
                            boolean wasDeleted = message.getState() == 6;
                            // States 4 and 5 are always sent. State 6 also needs SenderMatcher to
                            // match the account name with the message's sender id.
                            boolean send = !wasDeleted || SenderMatcher.matches(messageSettings.getAccountName(), message.getSenderId());
                            // Messages in state 6 are only recorded when the sender matches
                            if (!send) {
                                break;
                            }
                            // The record carries the text, the deleted flag for state 6, the
                            // account id and the current time.
                            writer.write(null, RecordFactory.createRecord(message.getText(), wasDeleted, messageSettings.getAccountId(), System.currentTimeMillis()));

                            // A new tracker is made for each record. The summary notification is
                            // built from it and shown only when notifications are enabled.
                            MessageNameTracker tracker = new MessageNameTracker();
                            tracker.recordSenderName(message.getText());
                            if (notificationSettings.isNotifyEnabled()) {
                                DetectionSummary c = tracker.buildSummary(context);
                                new SplashNotification(context)
                                        .show(
                                                987687,
                                                c.getTitle(),
                                                c.getText(),
                                                "whatsremoved.notifications.channel.messages",
                                                context.getResources().getString(R.string.deleted_messages_channel));
                            }
                        }
                    }
                    break;
                }
            }

            /*
             * Apply all the media changes using the applier
             */

            if (SettingsStore.isDetectFiles(context)) {
                if (changeSet.inserts != null) {
                    for (ChangeItem item : changeSet.inserts) {
                        try {
                            applier.applyInsert(item);
                        } catch (Throwable ex) {
                            ApplicationBase.findReporter(context).report(null, null, ex);
                        }
                    }
                }

                if (changeSet.deleteIds != null) {
                    // The id loops catch Exception rather than Throwable, so an Error thrown here
                    // leaves the method.
                    for (int id : changeSet.deleteIds) {
                        try {
                            applier.deleteById(id);
                        } catch (Exception ex) {
                            ApplicationBase.findReporter(context).report(null, null, ex);
                        }
                    }
                }

                if (changeSet.updates != null) {
                    for (ChangeItem item : changeSet.updates) {
                        try {
                            applier.applyUpdate(item, messageSettings.getAccountId());
                        } catch (Throwable ex) {
                            ApplicationBase.findReporter(context).report(null, null, ex);
                        }
                    }
                }

                if (changeSet.removeIds != null) {
                    for (int id : changeSet.removeIds) {
                        try {
                            applier.removeById(id);
                        } catch (Exception ex) {
                            ApplicationBase.findReporter(context).report(null, null, ex);
                        }
                    }
                }
            }
        }
    }
}
