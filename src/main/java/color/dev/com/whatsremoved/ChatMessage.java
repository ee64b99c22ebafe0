package color.dev.com.whatsremoved;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.SettingsStore;
import records.NotificationRecord;

/**
 * One row of the table lista_now_playing as the older screens read it: the message text, the chat
 * (caption), an attached file path, the app it came from (info), the time in ms as text (for a
 * deleted message, when it was deleted) and the type (0 message, 2 file, 4/5 service running or
 * stopped).
 */
public class ChatMessage extends NotificationRecord {

    /**
     * Set only through setId; stays 0 for a message built here and never read from a store.
     */
    private int id;

    public ChatMessage(String message, String caption, String filePath, String info, String time, int type) {
        super(message, caption, filePath, info, time, type);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        this.id = id;
    }

    /**
     * The row id; 0 for a message not read from a store.
     */
    public int getId() {
        return id;
    }

    /**
     * The message text; for an entry that only names a file, the file path.
     */
    public String getText() {
        String message = getMessage();
        // An empty message counts as none, so an entry that only names a file shows its path
        // instead.
        if (message != null && message.length() > 0) {
            return message;
        }
        return getFilePath();
    }

    public String getCaption() {
        return getUser();
    }

    /**
     * The attached file's path under the external storage root; empty when there is none.
     */
    public String getFilePath() {
        String filePath = getDirectory();
        // A missing path reads as empty, so callers test length() instead of null.
        return filePath != null ? filePath : "";
    }

    /**
     * The package of the app the message came from.
     */
    public String getAppId() {
        String info = getInfo();
        // A missing package reads as empty, never null.
        return info != null ? info : "";
    }

    public void setPackageName(String packageName) {
        setInfo(packageName);
    }

    public void setTimestamp(String time) {
        setTime(time);
    }

    /**
     * Sets the attached file path.
     */
    public void setExtra(String extra) {
        setDirectory(extra);
    }

    public int getType() {
        return getState();
    }

    public long getDeletedTime() {
        return getTimestamp();
    }

    /**
     * Hour and minute, in the 24-hour or 12-hour form the user chose.
     */
    public String getTimeText(Context context) {
        AppSettings.init(context);
        String pattern = SettingsStore.is24HoursFormat(context) ? "HH:mm" : "h:mm a";
        // A new formatter on every call, because SimpleDateFormat is not thread-safe. For example,
        // 14:05 comes out as "14:05" or "2:05 PM".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(getTimestamp()));
    }

    /**
     * Date and time in the device's short form.
     */
    public String getDate() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(getTimestamp()));
    }
}
