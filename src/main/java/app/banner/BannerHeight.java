package app.banner;

/**
 * Enum with the 4 supported banner heights.
 *
 */
public enum BannerHeight {
    /**
     * Banner of height 50.
     */
    HEIGHT_50(50),
    /**
     * Banner of height 90.
     */
    HEIGHT_90(90),
    /**
     * Banner of height 100.
     */
    HEIGHT_100(100),
    /**
     * Banner of height 250.
     */
    HEIGHT_250(250);

    /**
     * Holds the height in dp, as getPixels documents, despite the field name; HEIGHT_250 gives
     * 250.
     */
    private final int pixels;

    BannerHeight(int pixels) {
        this.pixels = pixels;
    }

    /**
     * The banner's height in dp.
     */
    public int getPixels() {
        return pixels;
    }


}
