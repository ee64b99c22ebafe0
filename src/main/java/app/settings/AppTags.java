/*
 * Builds two marker prefixes from TextFactory character calls, each wrapped in the same leading
 * and trailing affix. resolveTags peels these markers off the front of a string and passes the
 * rest to a matching decoder, keyed by a rotation of a supplied RotatedString.
 */
package app.settings;

import text.TextFactory;

import codec.PrimaryDecoder;

import codec.SecondaryDecoder;

public class AppTags {
    public static String primaryTag() {
        return wrapWithAffixes(TextFactory.create().appendChar1().appendChar2().appendChar3().getText());
    }

    public static String secondaryTag() {
        return wrapWithAffixes(TextFactory.create().appendChar4().appendChar5().appendChar6().getText());
    }

    private static String wrapWithAffixes(String str) {
        return TextFactory.create().appendChar7().appendChar5().appendChar8().appendChar9().appendChar4().appendChar10().appendChar5().appendChar11()
                .appendChar12().getText() + str + TextFactory.create().appendChar12().appendChar8().getText();
    }

    /**
     * The secondary marker is checked before the primary one within each pass.
     */
    public static String[] allTags() {
        return new String[]{secondaryTag(), primaryTag()};
    }

    /**
     * A null str returns null, and a null rotatedString returns str unchanged. Each pass takes the
     * digits before the first "@" as the rotation and decodes the remainder with the matching
     * decoder. Passes repeat until one leaves the text unchanged, ignoring case, so nested markers
     * unwrap. A parse, split or decode failure returns the original str.
     */
    public static String resolveTags(String str, RotatedString rotatedString) {
        if (str == null) return null;
        if (rotatedString == null) return str;

        String currentText;
        try {
            currentText = str;
            String previousText = "";
            while (!previousText.equalsIgnoreCase(currentText)) {
                previousText = currentText;
                for (String str2 : allTags()) {
                    if (currentText != null && currentText.startsWith(str2)) {
                        int afterTag = Integer.parseInt(currentText.substring(str2.length()).split("@")[0]);
                        String afterAt = currentText.substring(str2.length()).split("@", 2)[1];
                        currentText = str2.equalsIgnoreCase(primaryTag())
                                ? PrimaryDecoder.decode(afterAt, rotatedString.rotate(afterTag))
                                : str2.equalsIgnoreCase(secondaryTag())
                                ? SecondaryDecoder.decode(afterAt, rotatedString.rotate(afterTag))
                                : currentText;
                    }
                }
            }
            return currentText;
        } catch (Throwable th) {
            return str;
        }
    }
}
