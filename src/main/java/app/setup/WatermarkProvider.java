/*
 * Supplies a fixed table of six watermark image assets, each with two size numbers, and wraps it
 * with the caller's options into a FileTypeUtil.
 */
package app.setup;

import watermark.FileTypeUtil;
import watermark.WatermarkSize;

import java.util.ArrayList;

public class WatermarkProvider {
    /**
     * A new list is built on every call, so each FileTypeUtil holds its own list.
     */
    public FileTypeUtil buildWatermark(int labelSize, boolean useCustom) {
        return new FileTypeUtil(labelSize, useCustom, getWatermarkSizes());
    }

    public ArrayList<WatermarkSize> getWatermarkSizes() {
        ArrayList<WatermarkSize> list = new ArrayList<>();
        // Entries go up by the first number, and in each the second is about 15% of the first, for
        // example 90 of 600 and 481 of 3201.
        list.add(new WatermarkSize("watermark/small_1.png", 600, 90));
        list.add(new WatermarkSize("watermark/small_2.png", 801, 121));
        list.add(new WatermarkSize("watermark/small_3.png", 1200, 180));
        list.add(new WatermarkSize("watermark/small_4.png", 1601, 241));
        list.add(new WatermarkSize("watermark/small_5.png", 2401, 361));
        list.add(new WatermarkSize("watermark/small_6.png", 3201, 481));
        return list;
    }
}
