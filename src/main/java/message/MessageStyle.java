package message;

/**
 * The colours of a sender's placeholder picture: the tint of the round icon and the colour of the
 * initial written on it.
 */
public class MessageStyle {
    /**
     * Both values are packed ARGB colour ints, and neither changes once the style is built.
     */
    private final int iconColor;
    private final int textColor;

    public MessageStyle(int iconColor, int textColor) {
        this.iconColor = iconColor;
        this.textColor = textColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
