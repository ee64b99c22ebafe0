/*
 * Turns a notification's extras Bundle and a title string into an array of NotificationMessage,
 * trying sources in a fixed order. Each source is tried in turn: on API 24 and up a
 * messaging-template "android.messages" array, then any "android.messages" array, then big text,
 * inbox lines, other text lines, and finally "android.text". Each source formats every entry
 * through prefixSender and returns through sortMessages. That sorts the result and, in mode 2, can
 * drop a lone summary line. Any exception inside a stage is swallowed, so a failing stage just
 * lets the next one run, and the caller gets an empty array if nothing yields text.
 */
package app.messaging;

import app.install.BundleUtils;

import filters.SummaryFilter;

import app.util.StringUtils;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

public class MessageParser {
    // For mode 2 a single line matching the summary keyword and carrying no sender is dropped
    private static NotificationMessage[] sortMessages(int mode, NotificationMessage[] messages) {
        // If getText() throws here, the exception is ignored and the array is still sorted.
        try {
            if (messages.length == 1 && mode == 2 && messages[0].getText().toLowerCase().contains(SummaryFilter.keyword()) && !messages[0].getText().contains(":")) {
                return new NotificationMessage[0];
            }
        } catch (Exception e) {
        }
        // Sorts in place using NotificationMessage's natural ordering, so the caller's array is
        // reordered and returned.
        Arrays.sort(messages);
        return messages;
    }

    /**
     * Builds the display line by putting prefix before str unless str already carries it. Example:
     * prefix "Chat" and text "hi" give "Chat: hi". Prefix "Chat: " trims to "Chat:", gets its
     * space back and also gives "Chat: hi". Text "Chat: hi" with prefix "Chat: " is returned
     * trimmed and unchanged.
     */
    private static String prefixSender(String str, String prefix) {
        try {
            // Only the part before the first colon is checked for the " @ " form; a string with no
            // colon makes the later split()[1] throw, which the catch absorbs, leaving str as it
            // was.
            String head = str.split(":", 2)[0];
            // "name @ group: text" becomes "group: name: text"
            if (head.contains(" @ ")) {
                str = head.split(" @ ")[1] + ": " + head.split(" @ ")[0] + ":" + str.split(":", 2)[1];
            }
        } catch (Exception e) {
        }
        if (prefix.length() > 0) {
            String trim = str.trim();
            String trim2 = prefix.trim();
            // A prefix ending in ':' gets a trailing space so the later contains() check matches
            // "Name: " as it appears inside the text.
            if (trim2.charAt(trim2.length() - 1) == ':') {
                trim2 = trim2 + " ";
            }
            // The prefix is added when the text has no ": " at all or does not already contain the
            // prefix.
            if (!trim.contains(": ") || !trim.contains(trim2)) {
                if (!trim2.contains(":")) {
                    return trim2 + ": " + trim;
                }
                return trim2 + trim;
            }
            // Results on this path are trimmed, while an empty prefix returns str untrimmed.
            return trim;
        }
        return str;
    }

    /**
     * Returns the parsed messages for the given mode, using str as the conversation title or
     * default sender. Timestamps fall back to the call time, and a missing per-message time can
     * leave the previous message's value in place.
     */
    public static NotificationMessage[] parse(int mode, String str, Bundle bundle) {
        Parcelable[] messages;
        String sender;
        int mediaType;
        int attachmentType;
        String senderLabel;
        String lowerCase = "";
        try {
            // The compat template key is read first; "android.template" is consulted only when
            // that gives nothing, and the lower-cased result steers which stages below may run.
            String template = BundleUtils.getString(bundle, "androidx.core.app.extra.COMPAT_TEMPLATE");
            if (template != null) {
                lowerCase = template.toLowerCase();
            } else {
                lowerCase = "";
            }
        } catch (Exception e) {
        }
        try {
            if (lowerCase.isEmpty()) {
                String template = BundleUtils.getString(bundle, "android.template");
                if (template != null) {
                    lowerCase = template.toLowerCase();
                }
            }
        } catch (Exception e) {
        }
        long currentTimeMillis = System.currentTimeMillis();
        // This stage needs both API 24+ and a template name containing "messaging"; otherwise
        // control falls through to the generic "android.messages" stage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (lowerCase.contains("messaging") && (messages = BundleUtils.getParcelableArray(bundle, "android.messages", Parcelable.class)) != null) {
                    // Cut a trailing sender name off the title
                    if (str.contains(": ")) {
                        // Example: str "Group: Bob" splits into "Group" and " Bob". If the newest
                        // matching message's sender starts with "Bob", the last 5 characters ("
                        // Bob" plus its colon) are cut, leaving "Group: " and then "Group" after
                        // the trailing-space trim.
                        String[] split = str.split(":");
                        // Messages are scanned from the last to the first, and the loop stops at
                        // the first sender that matches.
                        for (int index = messages.length - 1; index >= 0; index--) {
                            try {
                                Bundle message = (Bundle) messages[index];
                                String candidate = BundleUtils.getText(message, "sender");
                                if (candidate != null && candidate.trim().startsWith(split[split.length - 1].trim())) {
                                    str = str.substring(0, (str.length() - (split[split.length - 1].length() + 1)));
                                    break;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (str.endsWith(" ")) {
                        try {
                            str = str.substring(0, str.length() - 1);
                        } catch (Exception e) {
                        }
                    }
                    // 8206 is the left-to-right mark
                    if (!str.isEmpty() && str.charAt(0) == 8206) {
                        str = str.substring(1);
                    }
                    // Every slot gets filled because a message without text throws instead of
                    // leaving a null.
                    NotificationMessage[] result = new NotificationMessage[messages.length];
                    for (int index = 0; index < messages.length; index++) {
                        Bundle message = (Bundle) messages[index];
                        String text = BundleUtils.getText(message, "text");
                        if (text != null) {
                            try {
                                sender = BundleUtils.getText(message, "sender");
                            } catch (Exception e) {
                                sender = null;
                            }
                            // A missing sender falls back to the title, and sender.contains(title)
                            // then skips the prefix rebuild below, so the line is just "Group:
                            // text".
                            if (sender == null) {
                                sender = str;
                            }
                            try {
                                // If reading the time throws, currentTimeMillis keeps the previous
                                // message's time, or the call time for the first message.
                                currentTimeMillis = BundleUtils.getLong(message, "time");
                            } catch (Throwable ignored) {
                            }
                            // The media code stays 0 unless the type names image, audio or video
                            // and a uri can also be read; a type without a uri is stored as 0.
                            int messageType = 0;
                            try {
                                String type = BundleUtils.getText(message, "type");
                                if (type != null) {
                                    if (type.contains("image")) {
                                        mediaType = 3;
                                    } else if (type.contains("audio")) {
                                        mediaType = 4;
                                    } else if (type.contains("video")) {
                                        mediaType = 2;
                                    } else {
                                        mediaType = 0;
                                    }
                                } else {
                                    mediaType = 0;
                                }
                            } catch (Throwable ignored) {
                                mediaType = 0;
                            }
                            Uri uri = null;
                            if (mediaType != 0) {
                                try {
                                    uri = BundleUtils.getUri(message, "uri");
                                } catch (Throwable ignored) {
                                }
                            }
                            if (uri != null) {
                                messageType = mediaType;
                            }
                            if (sender.length() > 0 && sender.charAt(0) == 8206) {
                                sender = sender.substring(1);
                            }
                            // Example: title "Group" and sender "Bob" go through the else branch
                            // to "Group: Bob: ", and prefixSender then yields "Group: Bob: hi".
                            if (!sender.contains(str.trim())) {
                                String[] split2 = str.trim().split(":");
                                // When the title itself ends with a colon part containing the
                                // sender, e.g. title "Team: Bob" with sender "Bob", only "Team:
                                // Bob: " is used so the name is not doubled.
                                if (split2.length <= 1 || !split2[split2.length - 1].contains(sender)) {
                                    if (sender.length() <= 0 || str.length() <= 0) {
                                        if (sender.length() > 0) {
                                            sender = sender + ": ";
                                        } else if (str.length() > 0) {
                                            // Reached for an empty sender under a non-empty title,
                                            // giving just "Group: ".
                                            sender = str + ": ";
                                        }
                                    } else {
                                        sender = str + ": " + sender + ": ";
                                    }
                                } else {
                                    sender = str + ": ";
                                }
                            }
                            result[index] = new NotificationMessage(prefixSender(text, sender), uri, messageType, currentTimeMillis);
                        } else {
                            // A message without text aborts this whole stage. The outer catch
                            // swallows it and the generic "android.messages" stage re-reads the
                            // same array.
                            throw new NullPointerException("");
                        }
                    }
                    return sortMessages(mode, result);
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            // This stage runs without any API or template check, so it also covers the case where
            // the messaging stage above was skipped or threw.
            if (bundle.keySet().contains("android.messages")) {
                Parcelable[] parcelables = BundleUtils.getParcelableArray(bundle, "android.messages", Parcelable.class);
                if (parcelables != null) {
                    if (str.contains(": ")) {
                        for (int index = parcelables.length - 1; index >= 0; index--) {
                            try {
                                // Unlike the stage above, the title is cut only when it ends
                                // exactly with ": " plus a message's sender.
                                String suffix = ": " + BundleUtils.getText((Bundle) parcelables[index], "sender");
                                if (str.endsWith(suffix)) {
                                    str = str.substring(0, str.length() - suffix.length());
                                    break;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (str.endsWith(" ")) {
                        try {
                            str = str.substring(0, str.length() - 1);
                        } catch (Exception e) {
                        }
                    }
                    if (str.length() > 0 && str.charAt(0) == 8206) {
                        str = str.substring(1);
                    }
                    // As above, a text-less entry throws so no null slot is returned; the throw
                    // sends control on to the big-text stage.
                    NotificationMessage[] result = new NotificationMessage[parcelables.length];
                    for (int index = 0; index < parcelables.length; index++) {
                        Bundle message = (Bundle) parcelables[index];
                        try {
                            senderLabel = BundleUtils.getText(message, "sender");
                        } catch (Exception e) {
                            // If reading the sender throws, the label becomes the title, and the
                            // contains check below then keeps it as the prefix.
                            senderLabel = str;
                        }
                        if (senderLabel == null) {
                            senderLabel = "";
                        }
                        if (senderLabel.length() > 0 && senderLabel.charAt(0) == 8206) {
                            senderLabel = senderLabel.substring(1);
                        }
                        // Unlike the first stage, the title is not trimmed for this test, and an
                        // empty label still gets the title prefix, "Group: ".
                        if (!senderLabel.contains(str)) {
                            String[] split3 = str.trim().split(":");
                            if (split3.length <= 1 || !StringUtils.containsIgnoreDirection(split3[split3.length - 1], senderLabel)) {
                                if (senderLabel.length() > 0) {
                                    senderLabel = str + ": " + senderLabel + ": ";
                                } else {
                                    senderLabel = str + ": ";
                                }
                            } else {
                                senderLabel = str + ": ";
                            }
                        }
                        // Same media resolution as the first stage: the code is kept only if a uri
                        // is also found.
                        int resolvedType = 0;
                        try {
                            String type = BundleUtils.getText(message, "type");
                            if (type != null) {
                                if (type.contains("image")) {
                                    attachmentType = 3;
                                } else if (type.contains("audio")) {
                                    attachmentType = 4;
                                } else if (type.contains("video")) {
                                    attachmentType = 2;
                                } else {
                                    attachmentType = 0;
                                }
                            } else {
                                attachmentType = 0;
                            }
                        } catch (Throwable ignored) {
                            attachmentType = 0;
                        }
                        Uri uri2 = null;
                        try {
                            if (attachmentType != 0) {
                                uri2 = BundleUtils.getUri(message, "uri");
                            }
                        } catch (Throwable ignored) {
                        }
                        if (uri2 != null) {
                            resolvedType = attachmentType;
                        }
                        // The text is read after the sender and media lookups, so a text-less
                        // entry has already been examined before the stage aborts.
                        String messageText = BundleUtils.getText(message, "text");
                        if (messageText != null) {
                            try {
                                // Reads the time directly from the Bundle here, not through
                                // BundleUtils as the path above does.
                                currentTimeMillis = message.getLong("time");
                            } catch (Throwable ignored) {
                            }
                            result[index] = new NotificationMessage(prefixSender(messageText, senderLabel), uri2, resolvedType, currentTimeMillis);
                        } else {
                            throw new NullPointerException("");
                        }
                    }
                    return sortMessages(mode, result);
                }
            }
        } catch (Throwable ignored) {
        }
        // Big text is formatted as a single message with the title as its prefix.
        if (lowerCase.contains("bigtext")) {
            try {
                String bigText = BundleUtils.getText(bundle, "android.bigText");
                if (bigText != null) {
                    return sortMessages(mode, new NotificationMessage[]{new NotificationMessage(prefixSender(bigText, str), null, 0, currentTimeMillis)});
                }
            } catch (Throwable ignored) {
            }
        }
        if (lowerCase.contains("inbox")) {
            try {
                // Empty lines are skipped.
                CharSequence[] charSequenceArray = bundle.getCharSequenceArray("android.textLines");
                if (charSequenceArray != null) {
                    NotificationMessage[] lines = new NotificationMessage[charSequenceArray.length];
                    int count = 0;
                    for (int index = 0; index < charSequenceArray.length; index++) {
                        CharSequence charSequence = charSequenceArray[index];
                        if (!TextUtils.isEmpty(charSequence)) {
                            String line = charSequence.toString();
                            // The title gets ": " appended once, on the first non-empty line, and
                            // keeps it for the rest of the loop.
                            if (!str.endsWith(": ")) {
                                str = str + ": ";
                            }
                            lines[count++] = new NotificationMessage(prefixSender(line, str), null, 0, currentTimeMillis);
                        }
                    }
                    // The array is cut to the kept lines. If every line was empty this returns an
                    // empty array rather than falling through to "android.text".
                    return sortMessages(mode, Arrays.copyOf(lines, count));
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            // Non-inbox templates can still carry text lines, which are handled like inbox lines
            // except that prefixSender adds the ": " itself.
            if (!lowerCase.contains("inbox")) {
                CharSequence[] textLines = bundle.getCharSequenceArray("android.textLines");
                if (textLines != null) {
                    NotificationMessage[] lines = new NotificationMessage[textLines.length];
                    int count = 0;
                    for (int index = 0; index < textLines.length; index++) {
                        CharSequence charSequence = textLines[index];
                        if (!TextUtils.isEmpty(charSequence)) {
                            lines[count++] = new NotificationMessage(prefixSender(charSequence.toString(), str), null, 0, currentTimeMillis);
                        }
                    }
                    return sortMessages(mode, Arrays.copyOf(lines, count));
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            // The last text source; the string lookup below is tried only when this gives null or
            // throws.
            String text = BundleUtils.getText(bundle, "android.text");
            if (text != null) {
                return sortMessages(mode, new NotificationMessage[]{new NotificationMessage(prefixSender(text, str), null, 0, currentTimeMillis)});
            }
        } catch (Throwable ignored) {
        }
        try {
            String plainText = BundleUtils.getString(bundle, "android.text");
            if (plainText != null) {
                String string;
                try {
                    // This fallback takes its prefix from "android.title" in the Bundle, not from
                    // str, and does not pass through prefixSender.
                    string = bundle.getString("android.title");
                    if (string == null) {
                        string = "";
                    }
                } catch (Exception e) {
                    string = "";
                }
                try {
                    if (string.length() > 0) {
                        if (!string.contains(":")) {
                            string = string + ": ";
                        }
                        // Prefix the title only when its first word is not already in the text
                        String firstWord = string.trim().split(" ")[0].split("\\(")[0];
                        // Example: title "Ann (2)" becomes "Ann (2): ", whose first word is "Ann";
                        // text "hello" lacks "Ann", so the message is "Ann (2): hello".
                        if (firstWord.length() > 0 && !plainText.contains(firstWord)) {
                            plainText = string + plainText;
                        }
                    }
                    return sortMessages(mode, new NotificationMessage[]{new NotificationMessage(plainText, null, 0, currentTimeMillis)});
                } catch (Throwable ignored) {
                }
            }
            // No usable text in any source yields an empty array.
            return new NotificationMessage[0];
        } catch (Throwable ignored) {
            return new NotificationMessage[0];
        }
    }
}
