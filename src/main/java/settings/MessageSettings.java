package settings;

/**
 * What the capture needs to know about the conversation being compared: the app it belongs to
 * (its package is the account id, under which its history is kept), the conversation's name as
 * taken from the notification title, and the app's label.
 */
public class MessageSettings {
    private final String accountId;
    private final String accountName;
    private final String appLabel;

    public MessageSettings(String accountId, String accountName, String appLabel) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.appLabel = appLabel;
    }

    /**
     * The app's package name.
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * The conversation's name.
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * A message goes to the app's history when it is a chat message (see isTrackedSender).
     */
    public boolean isRecordedSender(String text) {
        return isTrackedSender(text);
    }

    /**
     * A chat message has some text after its "chat: " part, and that part is not the app itself
     * (apps post their own notices, such as "checking for new messages", under their name).
     */
    public boolean isTrackedSender(String text) {
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        // Only the first ": " splits: "Group: Bo: hi" gives chat "Group" and body "Bo: hi".
        int index = text.indexOf(": ");
        if (index < 0) {
            // Text without a chat part is taken as a message.
            return true;
        }
        // Left-to-right marks (U+200E) around the name are dropped before it is compared with the
        // label.
        String chat = text.substring(0, index).replace("\u200E", "").trim();
        String body = text.substring(index + 2).trim();
        if (body.length() == 0) {
            return false;
        }
        // Without a label every chat name passes; the comparison ignores case.
        return appLabel == null || appLabel.length() == 0 || !chat.equalsIgnoreCase(appLabel.trim());
    }
}
