package messaging;

import android.net.Uri;

/**
 * The media part of a message whose change is to be applied to the saved files: its Uri and its
 * type (2 video, 3 image, 4 audio).
 */
public class ChangeItem {
    private final Uri uri;
    private final int type;

    /**
     * The type is stored as given; the constructor does not check it against the listed codes.
     */
    public ChangeItem(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }
}
