/*
 * Reads and writes single XML-like elements by plain string splitting, with no XML parser.
 */
package app.util;

public class XmlTags {
    /**
     * Null when the tag is missing or its text isn't a valid long.
     */
    public static Long extractXmlTagLong(String document, String tagName) {
        Long result = null;
        if (document == null) {
            return result;
        }
        try {
            String tagValue = extractXmlTag(document, tagName);
            if (tagValue != null) {
                result = Long.parseLong(tagValue);
            }
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * Returns the text between the first "<tag>" and the next "</tag>": "<a>12</a>" gives "12". No
     * opening tag gives null; no closing tag gives the rest of the document. split treats both
     * tags as regular expressions.
     */
    public static String extractXmlTag(String document, String tagName) {
        if (document == null) {
            return null;
        }
        String tagValue = null;
        try {
            String[] temp1 = document.split("<" + tagName + ">");
            String [] temp2 = temp1[1].split("</" + tagName + ">");
            tagValue = temp2[0];
        } catch (Exception ignored) {}
        return tagValue;
    }

    public static String wrapIntTag(int value, String tagName) {
        return wrapTag(value + "", tagName);
    }

    public static String wrapLongTag(Long number, String tagName) {
        return wrapTag(number + "", tagName);
    }

    public static String wrapTag(String value, String tagName) {
        return "<" + tagName + ">" + value + "</" + tagName + ">";
    }
}
