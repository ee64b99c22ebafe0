package watermark;

/**
 * One prepared watermark picture: its path in the app's assets and the width and height it was
 * drawn for.
 */
public class WatermarkSize {

    private final String assetPath;
    private final int width;
    private final int height;

    public WatermarkSize(String assetPath, int width, int height) {
        this.assetPath = assetPath;
        this.width = width;
        this.height = height;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
