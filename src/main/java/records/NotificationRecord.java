package records;

/**
 * One row of the table lista_now_playing (columns in app/removed/MessageColumns.PROJECTION); the
 * time is kept as the text the table stores.
 */
public class NotificationRecord {
    /**
     * Stays 0 with the value constructor; only setId gives it the database's id.
     */
    private int id;
    private String user;
    private String message;
    private String directory;
    private String info;
    private String time;
    /**
     * Flag bits as RecordFactory writes them: 1 plain, 8 possibly deleted, 64 file moved in.
     */
    private int state;

    public NotificationRecord() {
    }

    public NotificationRecord(String message, String user, String directory, String info, String time, int state) {
        this.message = message;
        this.user = user;
        this.directory = directory;
        this.info = info;
        this.time = time;
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The time in ms; 0 when the stored text is not a number.
     */
    public long getTimestamp() {
        try {
            // A null time also gives 0, since parseLong throws on null; "1500" gives 1500.
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0L;
        }
    }
}
