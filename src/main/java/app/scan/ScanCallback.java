package app.scan;

import java.io.File;

/**
 * The actions of a chat row's buttons, carried out by the list's fragment.
 */
public interface ScanCallback {
    /** The "possibly deleted" mark of a message was tapped. */
    void onPossibleMessageInfo();

    /** The sender of a message was tapped: filter the list by that sender. */
    void onFilterBySender(String sender);

    /** The share button of a file row. */
    void onShareFile(final File file);

    /** The save button of a file row: the file is restored (saved or sent) through its viewer. */
    void onRestoreFile(String path);

    /** The picture of a sender was tapped: open it (app package, sender). */
    void onOpenProfilePicture(String app, String sender);
}
