package matching;

import java.util.Locale;

/**
 * Tells whether the chat a message was shown under is the conversation being compared. Direction
 * marks, blanks and case are ignored, and a name that contains the other (a title with a count
 * such as "Team (3)") still matches. A missing name on either side matches.
 */
public class SenderMatcher {

    public static boolean matches(String conversation, String sender) {
        String a = normalize(conversation);
        String b = normalize(sender);
        // A name that is blank after normalizing matches anything, so a message without a chat
        // name is never dropped.
        if (a.length() == 0 || b.length() == 0) {
            return true;
        }
        // e.g. "team (3)" contains "team", so they match. "team" also matches "teamwork".
        return a.equals(b) || a.contains(b) || b.contains(a);
    }

    private static String normalize(String name) {
        if (name == null) {
            return "";
        }
        // The direction marks go before trim, so marks at either end cannot block a match.
        return name.replaceAll("[\u200E\u200F\u202A-\u202E]", "").trim().toLowerCase(Locale.ROOT);
    }
}
