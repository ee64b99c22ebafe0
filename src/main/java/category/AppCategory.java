package category;

/**
 * Groups a watched app by the family of messenger it belongs to, for the support report
 * (AppFactory.appendExtraInfo): 2 WhatsApp and WhatsApp Business, 3 Meta's other messengers
 * (Messenger, Instagram), 4 Telegram and its clients, 1 any other app.
 */
public final class AppCategory {

    public static final int OTHER = 1;
    public static final int WHATSAPP = 2;
    public static final int META = 3;
    public static final int TELEGRAM = 4;

    private AppCategory() {
    }

    /**
     * The match ignores case, since the name is lower-cased first. A null name gives OTHER. Any
     * name starting with org.telegram counts as Telegram, e.g. org.telegram.messenger.
     */
    public static int detect(String packageName) {
        if (packageName == null) {
            return OTHER;
        }
        String name = packageName.toLowerCase();
        if (name.equals("com.whatsapp") || name.equals("com.whatsapp.w4b")) {
            return WHATSAPP;
        }
        if (name.equals("com.facebook.orca") || name.equals("com.facebook.mlite") || name.equals("com.instagram.android")) {
            return META;
        }
        if (name.startsWith("org.telegram") || name.equals("org.thunderdog.challegram")) {
            return TELEGRAM;
        }
        return OTHER;
    }
}
