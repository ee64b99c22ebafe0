// Stand-in for Fresco's "zoomable" sample (com.facebook.samples.zoomable, not published in any
// registry): the zoomable drawee view that the picture viewers use.
package com.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that the user zooms with a pinch or a double tap and pans with a drag. The
 * zoom is drawn as a transform of the whole view, so it works with any hierarchy and controller.
 * A single tap still reaches the view's click listener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix transform = new Matrix();
    private final float[] values = new float[9];
    private float maxScaleFactor = 2f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleFactor() <= MIN_SCALE) {
                    return false;
                }
                transform.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms in on the tapped point, or back out when already zoomed.
                if (getScaleFactor() > MIN_SCALE) {
                    resetZoom();
                } else {
                    zoomBy(Math.min(DOUBLE_TAP_SCALE, maxScaleFactor), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * The largest zoom the user can reach, as a multiple of the fitted picture (1 = no zoom).
     */
    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = Math.max(MIN_SCALE, maxScaleFactor);
        if (getScaleFactor() > this.maxScaleFactor) {
            resetZoom();
        }
    }

    private float getScaleFactor() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetZoom() {
        transform.reset();
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getScaleFactor();
        float target = Math.max(MIN_SCALE, Math.min(maxScaleFactor, current * factor));
        float applied = target / current;
        transform.postScale(applied, applied, focusX, focusY);
        limitTranslation();
        invalidate();
    }

    /**
     * Keeps the zoomed view covering the whole view area, so no empty band opens at an edge.
     */
    private void limitTranslation() {
        transform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float x = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
        float y = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
        transform.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getScaleFactor() > MIN_SCALE && getParent() != null) {
            // While zoomed the drag belongs to this view, not to a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
