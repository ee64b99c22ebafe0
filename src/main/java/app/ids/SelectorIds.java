package app.ids;

import color.dev.com.whatsremoved.R;

/**
 * Colour state list ids of the app, by name: the tint and text colours of the purchase buttons,
 * each a selector with a pressed, a disabled and a default colour. Each field is the app's
 * R.color value.
 */
public final class SelectorIds {

    /**
     * Names are kept verbatim, so a missing R.color entry fails the build here.
     */
    public static final int xml_selector_button1 = R.color.xml_selector_button1;
    public static final int xml_selector_button1_text_color = R.color.xml_selector_button1_text_color;
    public static final int xml_selector_button3 = R.color.xml_selector_button3;
    public static final int xml_selector_button3_text_color = R.color.xml_selector_button3_text_color;

    /**
     * Constants only; never instantiated.
     */
    private SelectorIds() {
    }
}
