/*
 * Static helpers for comparing notification message arrays and for deciding on alerts.
 * trailingStableCount finds where the trailing run of state-1 messages begins, and
 * padWithPlaceholders inserts placeholders at that point. RemovedMessageProcessor uses both to
 * line two arrays up. extractTitle derives a conversation name from a notification bundle's title,
 * and namesDiffer compares two names by suffix. shouldNotify turns a sensitivity level, list sizes
 * and a count of state-6 messages into a yes or no. shouldShowPromo rate-limits a promo through a
 * timestamp kept in Preferences, read by getLastPossibleTime and written by markPromoShown.
 */
package messages.removed;

import android.os.Bundle;
import android.text.format.DateUtils;

import app.install.BundleUtils;

import app.messaging.NotificationMessage;

import prefs.Preferences;

import java.util.Random;

public class MessageHelper {
    /**
     * Offset directions that computeDiff tries in this order; iold is inew plus sign times diff,
     * so -1 tries an earlier old index before +1 tries a later one.
     */
    public static final int[] SIGNS = {-1, 1};

    /**
     * Inserts placeholder messages in front of the trailing run of messages
     * in state 1.
     *
     * @param value    number of placeholders to insert
     * @param messages array of messages
     * @return new array with the placeholders
     */
    protected static NotificationMessage[] padWithPlaceholders(int value, NotificationMessage[] messages) {
        // lastItem is the start of the trailing state-1 run, or messages.length when the last
        // message is not in state 1, so the placeholders go before that run or at the very end.
        // Example: states [2,1,1] with value 2 give lastItem 1 and the layout [m0, P, P, m1, m2].
        int lastItem = MessageHelper.trailingStableCount(messages);
        int newLen = messages.length + value;
        NotificationMessage[] newArray = new NotificationMessage[newLen];
        // With lastItem 0 (an empty array, or every message in state 1) the placeholders lead the
        // array; the else branch gives the same layout the first branch would give for 0.
        if (lastItem != 0) {
            for (int i1 = 0; i1 < lastItem; i1++) {
                newArray[i1] = messages[i1];
            }
            for (int i2 = lastItem; i2 < lastItem + value; i2++) {
                newArray[i2] = NotificationMessage.placeholder();
            }
            // Shifting the index back by value maps each remaining slot to its original message.
            for (int i3 = lastItem + value; i3 < newLen; i3++) {
                newArray[i3] = messages[i3 - value];
            }
        } else {
            for (int i1 = 0; i1 < value; i1++) {
                newArray[i1] = NotificationMessage.placeholder();
            }
            for (int i2 = value; i2 < newLen; i2++) {
                newArray[i2] = messages[i2 - value];
            }
        }

        return newArray;
    }

    /**
     * Time when the promo notification was last shown.
     */
    private static long getLastPossibleTime() {
        Preferences prefs = new Preferences();
        // The default 0 means no mark was ever stored, so any current time passes the ten-day
        // check in shouldShowPromo.
        return prefs.getLong("possible_messages_notification", 0);
    }

    /**
     * Reads the notification title, strips the given prefix and extracts
     * the conversation name from it.
     */
    public static String extractTitle(int type, String prefix, Bundle extras) {
        String title;
        try {
            // Any Throwable in this block, from reading the bundle to splitting, makes the method
            // return an empty string.
            title = BundleUtils.getString(extras, "android.title");
            if (title == null || title.length() <= 0) {
                return "";
            }
            try {
                // A title that is nothing but the prefix yields an empty string. An exception from
                // this check, such as one from a null prefix, is swallowed and the title is kept
                // as read.
                if (title.startsWith(prefix)) {
                    if (title.length() <= prefix.length()) {
                        return "";
                    }
                    title = title.substring(prefix.length());
                }
            } catch (Exception ex) {
            }
            // For type 4 the part before the first ": " is returned, so "Alice: hi" gives "Alice";
            // this check runs before the " @ " rule.
            if (type == 4 && title.contains(": ")) {
                return title.split(": ", 2)[0];
            }
            // Otherwise the text after the first " @ " is returned trimmed, so "Alice @ Team "
            // gives "Team".
            if (title.contains(" @ ")) {
                try {
                    return title.split(" @ ", 2)[1].trim();
                } catch (Exception ex) {
                }
            }
        } catch (Throwable ex) {
            return "";
        }

        // Cut the title before a parenthesized group that contains a digit.
        boolean inParens = false;
        boolean hasDigit = false;
        // openIndex holds the position of the latest '('. A group that closes without a digit
        // resets inParens and stays in the title.
        int openIndex = 0;
        try {
            for (int i = 0; i < title.length(); i++) {
                char ch = title.charAt(i);
                if (inParens) {
                    if (ch == ')') {
                        if (hasDigit) {
                            // The character just before '(' is dropped too. "Family (3 messages)"
                            // has '(' at 7 and gives "Family", and "Team (work) (5)" skips the
                            // digit-free group and gives "Team (work)". A '(' at index 0 gives an
                            // empty string.
                            return title.substring(0, openIndex > 0 ? openIndex - 1 : openIndex);
                        }
                        inParens = false;
                    } else if (!hasDigit && Character.isDigit(ch)) {
                        hasDigit = true;
                    }
                } else if (ch == '(') {
                    openIndex = i;
                    inParens = true;
                }
            }
        } catch (Throwable ex) {
        }
        // Titles with no closed group containing a digit come back unchanged, including an
        // unclosed one such as "Chat (3".
        return title;
    }

    /**
     * Returns the index where the trailing run of state-1 messages begins, not the run's length.
     * States [2,1,1] give 1 and [1,1] give 0, while [1,2] gives 2 and an empty array gives 0.
     * Every element must be non-null, because getState is called without a check.
     */
    protected static int trailingStableCount(NotificationMessage[] oldMessages) {
        int index = oldMessages.length;
        for (int i = oldMessages.length - 1; i >= 0; --i) {
            if (oldMessages[i].getState() != 1) {
                break;
            }
            --index;
        }
        return index;
    }

    /**
     * True only when neither string is a suffix of the other. Equal strings, "Bob" against "Uncle
     * Bob", and any pair that includes an empty string all count as the same name; a null argument
     * throws NullPointerException.
     */
    public static boolean namesDiffer(String name1, String name2) {
        return !name1.endsWith(name2) && !name2.endsWith(name1);
    }

    /**
     * Should notify of the removed messages or not
     *
     * @param messages    messages list
     * @param oldSize     previous number of messages
     * @param newSize     current number of messages
     * @param sensitivity sensitivity level from 0 to 10
     * @return processing result
     */
    public static boolean shouldNotify(NotificationMessage[] messages, int oldSize, int newSize, int sensitivity) {
        // With nothing stored before there is nothing to report. Sensitivity 10 then always
        // notifies and 0 never does.
        if (oldSize == 0) {
            return false;
        }
        if (sensitivity == 10) {
            return true;
        }
        if (sensitivity == 0) {
            return false;
        }
        // removeCount is the number of state-6 messages; null entries are skipped.
        int removeCount = 0;

        for (NotificationMessage notificationMessage : messages) {
            if (notificationMessage == null)
                continue;

            if (notificationMessage.getState() == 6) {
                removeCount++;
            }
        }

        // Shrinking lists get their own rules. An emptied list notifies only at sensitivity 9 with
        // at most six state-6 messages. A list that shrank but is not empty always notifies at 4
        // to 9, and at 1 to 3 only with at most one. Values outside 1 to 9 fall through to the
        // later checks.
        if (oldSize > newSize) {
            if (newSize == 0) {
                switch (sensitivity) {
                    case 9:
                        if (removeCount <= 6) {
                            return true;
                        }
                        return false;
                    case 8:
                    case 7:
                    case 6:
                    case 5:
                    case 4:
                    case 3:
                    case 2:
                    case 1:
                        return false;
                    default:
                        break;
                }
            } else {
                switch (sensitivity) {
                    case 9:
                    case 8:
                    case 7:
                    case 6:
                    case 5:
                    case 4:
                        return true;
                    case 3:
                    case 2:
                    case 1:
                        return removeCount <= 1;
                    default:
                        break;
                }
            }
        }

        // When the old size equals the state-6 count, sensitivity 8 or 9 allows up to five and 1
        // to 7 never notify.
        if (oldSize == removeCount) {
            switch (sensitivity) {
                case 9:
                case 8:
                    if (removeCount <= 5) {
                        return true;
                    }
                    return false;
                case 7:
                case 6:
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                    return false;
                default:
                    break;
            }
        }

        // The general thresholds let the allowed state-6 count grow with sensitivity: 1 at 2-3, 2
        // at 4-5, 3 at 6-7 and 4 at 8-9. Example: sensitivity 7, sizes 5 and 5 and three state-6
        // messages give true, while four give false. Sensitivity 1 and any value outside 0 to 10
        // end up false.
        switch (sensitivity) {
            case 9:
            case 8:
                if (removeCount <= 4) {
                    return true;
                }
                break;
            case 7:
            case 6:
                if (removeCount <= 3) {
                    return true;
                }
                break;
            case 5:
            case 4:
                if (removeCount <= 2) {
                    return true;
                }
                break;
            case 3:
            case 2:
                if (removeCount <= 1) {
                    return true;
                }
                break;

            case 1:
            default:
                return false;
        }

        return false;
    }

    /**
     * Should display the promo notification or not; stores the time when it should.
     */
    protected static boolean shouldShowPromo() {
        Random random = new Random();
        // nextInt(100) yields 0 to 99 and only 81 to 99 pass, so on average 19 calls in 100 get
        // past this gate.
        int chance = random.nextInt(100);
        if (chance > 80) {
            long now = System.currentTimeMillis();
            long lastTime = getLastPossibleTime();
            // At least ten days must have passed since the last mark. Marking before returning
            // true makes any second call within ten days return false.
            if (now - lastTime > 10 * DateUtils.DAY_IN_MILLIS) {
                markPromoShown();
                return true;
            }
        }
        return false;
    }

    private static void markPromoShown() {
        Preferences prefs = new Preferences();
        // Stores the current time under the same key that getLastPossibleTime reads.
        prefs.putLong(
            "possible_messages_notification",
            System.currentTimeMillis());
    }
}
