package app.messaging;

import android.net.Uri;

import messaging.ChangeItem;

import prefs.Preferences;

/**
 * One message read from a notification: its text ("chat: sender: text" as MessageParser builds
 * it), an optional media Uri with its type (2 video, 3 image, 4 audio) and its time.
 * <p>
 * While two lists of one conversation are compared, each message carries a state:
 * 1 not paired yet, 2 paired with a message of the other list (placeholders are born paired),
 * 3 new message, 4 removed from between kept messages, 5 replaced in place by another text,
 * 6 possibly removed (it left the head of the list, or the whole notification went away), which
 * the sensitivity setting decides on. Only text, media and time are stored; a loaded message
 * starts unpaired again.
 */
public class NotificationMessage implements Comparable<NotificationMessage> {
    private static final int UNMATCHED = 1;
    private static final int MATCHED = 2;
    private static final int ADDED = 3;
    private static final int REMOVED = 4;
    private static final int REPLACED = 5;
    private static final int POSSIBLY_REMOVED = 6;

    // Markers the messaging apps put in front of a media message's text, when they give no Uri
    private static final String PHOTO = "\uD83D\uDCF7";
    private static final String VIDEO = "\uD83C\uDFA5";
    private static final String VOICE = "\uD83C\uDFA4";
    private static final String MUSIC = "\uD83C\uDFB5";
    private static final String DOCUMENT = "\uD83D\uDCC4";

    private final String text;
    private final Uri imageUri;
    private final int imageId;
    private final long time;
    private final boolean placeholder;
    private int state;

    public NotificationMessage(String text, Uri imageUri, int imageId, long time) {
        this(text, imageUri, imageId, time, false, UNMATCHED);
    }

    private NotificationMessage(String text, Uri imageUri, int imageId, long time, boolean placeholder, int state) {
        // Null text becomes "", so getText, matches and getSenderId never meet null.
        this.text = text != null ? text : "";
        this.imageUri = imageUri;
        // The media type is kept only with a Uri. getImageId is therefore 0 exactly when there is
        // no Uri.
        this.imageId = imageUri != null ? imageId : 0;
        this.time = time;
        this.placeholder = placeholder;
        this.state = state;
    }

    /**
     * An empty slot put into one list so that paired messages line up; it never pairs with a
     * message and counts as paired itself.
     */
    public static NotificationMessage placeholder() {
        // Born paired, so a placeholder is never taken for an unmatched message. matches() rejects
        // it on either side.
        return new NotificationMessage("", null, 0, 0L, true, MATCHED);
    }

    /**
     * Reads message index of the slot; throws when the slot holds no such message.
     */
    public static NotificationMessage load(int index, String slot, Preferences preferences) {
        String prefix = key(index, slot);
        String text = preferences.getString(prefix + "text", null);
        if (text == null) {
            throw new IllegalStateException("No stored message " + prefix);
        }
        String uri = preferences.getString(prefix + "uri", null);
        int type = preferences.getInt(prefix + "type", 0);
        long time = preferences.getLong(prefix + "time", 0L);
        // save writes "" for a missing Uri, and here "" reads back as no Uri. The type then falls
        // to 0 in the constructor.
        return new NotificationMessage(text, uri != null && uri.length() > 0 ? Uri.parse(uri) : null, type, time);
    }

    public void save(int index, String slot, Preferences preferences) {
        String prefix = key(index, slot);
        preferences.putString(prefix + "text", text);
        // "" rather than null, so the key is always written; load treats "" as no Uri.
        preferences.putString(prefix + "uri", imageUri != null ? imageUri.toString() : "");
        preferences.putInt(prefix + "type", imageId);
        preferences.putLong(prefix + "time", time);
    }

    private static String key(int index, String slot) {
        // For example, index 3 in slot "old" gives the prefix "old_3_", and the keys "old_3_text",
        // "old_3_uri", "old_3_type" and "old_3_time".
        return slot + "_" + index + "_";
    }

    public String getText() {
        return text;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Media type of the message (2 video, 3 image, 4 audio), 0 when it carries no media Uri.
     */
    public int getImageId() {
        return imageId;
    }

    public int getState() {
        return state;
    }

    /**
     * Kind of media file the text announces when the message carries no Uri ("📷 Photo"): 3 image,
     * 2 video, 4 audio, 1 document; 0 for any other message. The messaging app then saves that
     * file in its own folder, which is where the file backup looks for it.
     */
    public int getDeleteId() {
        if (placeholder || imageUri != null) {
            return 0;
        }
        // Checked in this order, so a text carrying several markers gets the first type matched.
        if (announces(PHOTO)) return 3;
        if (announces(VIDEO)) return 2;
        if (announces(VOICE) || announces(MUSIC)) return 4;
        if (announces(DOCUMENT)) return 1;
        return 0;
    }

    private boolean announces(String marker) {
        // A marker counts only at the very start or right after a ": " prefix, as in "Kim: "
        // followed by the marker. A marker anywhere else in the text is ignored.
        return text.startsWith(marker) || text.contains(": " + marker);
    }

    /**
     * The first part of the text, before ": ": the chat the message was shown under. Empty when
     * the text has no such part.
     */
    public String getSenderId() {
        int index = text.indexOf(": ");
        // A text that starts with ": " (index 0) also gives "", not an empty-named sender.
        if (index <= 0) {
            return "";
        }
        return text.substring(0, index).replace("\u200E", "").trim();
    }

    /**
     * The same message in another version of the list: equal text, ignoring surrounding blanks.
     */
    public boolean matches(NotificationMessage other) {
        if (other == null || placeholder || other.placeholder) {
            return false;
        }
        // Only the outer blanks are ignored. Case and inner spacing must be equal.
        return text.trim().equals(other.text.trim());
    }

    public void markMatched() {
        state = MATCHED;
    }

    public void markAdded() {
        state = ADDED;
    }

    public void markRemoved() {
        state = POSSIBLY_REMOVED;
    }

    /**
     * This message as gone from the head of the list (or from a list that could not be paired),
     * which may also be a message that merely scrolled out.
     */
    public NotificationMessage getOldRecord() {
        // Unlike the other record methods, this changes this object itself, so the entry in the
        // caller's list changes with it.
        state = POSSIBLY_REMOVED;
        return this;
    }

    /**
     * A copy recording this message as removed from between messages that are still shown.
     */
    public NotificationMessage getOldRecordCopy() {
        return copy(REMOVED);
    }

    /**
     * A copy recording this message as replaced in place by another text.
     */
    public NotificationMessage getMatchedRecord() {
        return copy(REPLACED);
    }

    /**
     * A copy recording this message as newly received.
     */
    public NotificationMessage getNewRecord() {
        return copy(ADDED);
    }

    private NotificationMessage copy(int newState) {
        // The copy keeps the placeholder flag; only the state differs.
        return new NotificationMessage(text, imageUri, imageId, time, placeholder, newState);
    }

    public ChangeItem toChangeItem() {
        return new ChangeItem(imageUri, imageId);
    }

    /**
     * Oldest first; messages with the same time keep their order (Arrays.sort is stable).
     */
    @Override
    public int compareTo(NotificationMessage other) {
        if (other == null) {
            // A null is ordered after every message.
            return -1;
        }
        // Long.compare, so a subtraction of times can't overflow the int result.
        return Long.compare(time, other.time);
    }

    @Override
    public String toString() {
        // For logs: the state, then the text, or "_" for a placeholder.
        return state + ":" + (placeholder ? "_" : text);
    }
}
