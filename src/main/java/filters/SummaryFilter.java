package filters;

import java.util.Locale;

/**
 * The word of the summary line some apps post instead of the messages ("5 new messages"), in the
 * device's language (English, Spanish or Portuguese; English otherwise). Lowercase.
 */
public class SummaryFilter {

    public static String keyword() {
        // Only the language is checked, so every region of Spanish or Portuguese gets the same
        // word.
        String language = Locale.getDefault().getLanguage();
        if ("es".equals(language)) {
            return "mensajes";
        }
        if ("pt".equals(language)) {
            return "mensagens";
        }
        return "messages";
    }
}
