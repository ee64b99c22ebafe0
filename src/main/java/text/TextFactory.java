package text;

import app.text.TextBuilder;

/**
 * Entry point of the appendChar chains of AppTags; the chain is a TextBuilder.
 */
public final class TextFactory {

    private TextFactory() {
    }

    public static TextBuilder create() {
        return TextBuilder.create();
    }
}
