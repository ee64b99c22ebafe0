package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Bitmap helpers.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes an image sent as Base64 text (optionally as a "data:image/...;base64," URL). Returns
     * null for a null, empty or unreadable image.
     */
    public static Bitmap decode(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        try {
            String data = image;
            int comma = data.indexOf(',');
            // Only a data URL is cut, at its first comma, e.g. "data:image/png;base64,abc=" gives
            // "abc=". Plain Base64 is used whole.
            if (data.startsWith("data:") && comma >= 0) {
                data = data.substring(comma + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray gives null for bytes that are not an image; bad Base64 throws and
            // ends in the catch.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A bitmap that can be drawn on: the same one when it already is, otherwise a mutable copy.
     * Null stays null.
     */
    public static Bitmap toMutable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isMutable()) {
            return bitmap;
        }
        // getConfig can be null for some bitmaps, so ARGB_8888 is used to give copy a config.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        // The copy is a new bitmap; the original is left as it was.
        return bitmap.copy(config, true);
    }
}
