/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view before the
 * image is drawn. The corner radius is one static value shared by every instance.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewRedondeado extends AppCompatImageView {

    /**
     * Because this is static, changing it affects every instance the next time each one draws.
     */
    public static float radius = 18.0f;

    /**
     * These three constructors cover creation from code and inflation from XML, with or without a
     * default style attribute.
     */
    public ImageViewRedondeado(Context context) {
        super(context);
    }

    public ImageViewRedondeado(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewRedondeado(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        // Covers the full view, so a 100x100 view is clipped to a 100x100 shape with 18-unit
        // corners.
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        float radius2 = radius;

        clipPath.addRoundRect(rect, radius2, radius2, Path.Direction.CW);
        // The clip is applied before super.onDraw, so image pixels outside the rounded corners are
        // never drawn.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
