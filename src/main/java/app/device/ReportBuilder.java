/*
 * Builds a plain-text report line by line in a StringBuilder, each line made of an indent, a
 * marker symbol and text, and read back with getText or toString. The constructor also prepares
 * resources for the device locale and for English.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class ReportBuilder {
    private final Context context;
    private final Resources localResources;
    private final Resources englishResources;
    StringBuilder buffer;

    public ReportBuilder(Context context) {
        this.context = context;

        // The configuration is copied so that forcing English leaves the context's own
        // configuration unchanged; the derived context supplies the English resources.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale("en"));

        Context englishContext = context.createConfigurationContext(config);
        englishResources = englishContext.getResources();

        localResources = context.getResources();

        buffer = new StringBuilder();
    }

    /**
     * Each level adds four spaces, so indent 2 gives eight spaces; zero or a negative value gives
     * an empty string.
     */
    private String makeIndent(int indent) {
        String indentTxt = "";
        if(indent == 0)
            return indentTxt;

        for(int x = 0; x < indent; x++)
            indentTxt += "    ";

        return indentTxt;
    }

    public void appendIndentedCheck(int indent, String title, boolean on) {
        String indentTxt = makeIndent(indent);
        // A check mark when on, a cross when off, then two spaces and the title.
        buffer.append(indentTxt).append(on ? "\u2705" : "\u274c").append("  ").append(title).append("\n");
    }

    public void appendCheck(String title, boolean on) {
        appendIndentedCheck(0, title, on);
    }

    public void appendNewLine() {
        buffer.append("\n");
    }

    public void appendBullet(int indent, String text) {
        String indentTxt = makeIndent(indent);
        buffer.append(indentTxt).append("\u2796").append("  ").append(text).append("\n");
    }

    public void appendIndentedLine(int indent, String text) {
        String indentTxt = makeIndent(indent);
        // Three spaces take the place of a marker and its two-space gap, so the text lines up
        // roughly under marked lines at the same indent.
        buffer.append(indentTxt).append("   ").append(text).append("\n");
    }

    public void appendSettingLine(int indent, String text) {
        String indentTxt = makeIndent(indent);
        // The gear is followed by a variation selector so that it renders as an emoji.
        buffer.append(indentTxt).append("\u2699\ufe0f").append("  ").append(text).append("\n");
    }

    public void appendSetting(String text) {
        appendSettingLine(0, text);
    }

    public String getText() {
        return buffer.toString();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
