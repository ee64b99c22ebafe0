package watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Builds the watermark that a shared picture carries: it takes the prepared picture best suited
 * to the wanted label width (the smallest one at least that wide, else the largest) from the
 * assets, and scales it to fit the space it is given.
 */
public class FileTypeUtil {

    private final int labelSize;
    private final boolean useCustom;
    private final ArrayList<WatermarkSize> sizes;

    /**
     * @param labelSize the wanted width of the mark, in pixels
     * @param useCustom true to scale the mark to that width; false to keep the prepared picture's
     *                  own size (only shrunk when it does not fit)
     * @param sizes     the prepared pictures, smallest first
     */
    public FileTypeUtil(int labelSize, boolean useCustom, ArrayList<WatermarkSize> sizes) {
        this.labelSize = labelSize;
        this.useCustom = useCustom;
        this.sizes = sizes != null ? sizes : new ArrayList<WatermarkSize>();
    }

    /**
     * The prepared picture for the label width, or null when there is none.
     */
    WatermarkSize pickSize() {
        WatermarkSize largest = null;
        WatermarkSize best = null;
        for (WatermarkSize size : sizes) {
            if (largest == null || size.getWidth() > largest.getWidth()) {
                largest = size;
            }
            if (size.getWidth() >= labelSize && (best == null || size.getWidth() < best.getWidth())) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /**
     * The watermark as a bitmap no larger than maxWidth x maxHeight, keeping its proportions.
     * Returns null when the picture cannot be read or the space is empty.
     */
    public Bitmap render(int maxWidth, int maxHeight, Context context) {
        WatermarkSize size = pickSize();
        if (size == null || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        Bitmap source;
        try (InputStream in = context.getAssets().open(size.getAssetPath())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Throwable t) {
            return null;
        }
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }

        float targetWidth = useCustom ? Math.min(labelSize, maxWidth) : Math.min(size.getWidth(), maxWidth);
        float scale = Math.min(targetWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
