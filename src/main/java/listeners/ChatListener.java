package listeners;

import java.io.File;

import app.list.DeletedItem;

/**
 * What the middle main screen does with a row of its lists: open a message in its viewer, open a
 * sender's profile picture, go to the folder a file was kept in, or open a file with another app.
 */
public interface ChatListener {

    /**
     * @param text     the message text
     * @param time     the message time as stored (milliseconds as text)
     * @param file     the kept file of a file message, or null
     * @param fileSize its size in bytes (0 without a file)
     */
    void onMessageClicked(DeletedItem message, String text, String time, File file, long fileSize);

    void onProfilePictureClicked(String authorName, String fromWhere);

    /**
     * Shows the folders tab on the folder that holds path.
     */
    void onOpenFolder(String path);

    /**
     * file is the kept copy to hand to another app.
     */
    void onFileClicked(File file);
}
