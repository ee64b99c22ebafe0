// Stand-in for Fresco's "zoomable" sample (not published in any registry): its zoomable drawee
// view under the name the current viewers' layouts use.
package com.facebook.samples.zoomable2;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.samples.zoomable.ZoomableDraweeView;

/**
 * The zoomable drawee view under the name the current viewers' layouts use; it is the same view
 * as {@link ZoomableDraweeView}.
 */
public class ZoomableDraweeView2 extends ZoomableDraweeView {

    public ZoomableDraweeView2(Context context) {
        super(context);
    }

    public ZoomableDraweeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
