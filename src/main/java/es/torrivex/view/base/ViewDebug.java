package es.torrivex.view.base;

import debug.DebugDrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import es.torrivex.api.application.ApplicationBase;

/**
 * View that draws a rotated "debug" label over its surface while the
 * application is in debug mode.
 */
public class ViewDebug extends View {

    public ViewDebug(Context context) { super(context); }

    public ViewDebug(Context context, AttributeSet attrs) { super(context, attrs); }

    public ViewDebug(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Draw debug information. This is not shown in production
            if (ApplicationBase.findServices(this.getContext()).isPaidVersion()) {

                // The debug mode is enabled
                float x = 0.40f;
                // x, y and ratio are fractions passed to DebugDrawer; the angle is in degrees.
                float y = 0.25f;
                int angle = -45;
                float ratio = 0.05f;

                DebugDrawer.drawOverlay(canvas, "debug", angle, x, y, ratio, Color.RED);
            }
        } catch (Throwable e) {

        }
    }
}
