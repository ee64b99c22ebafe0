package debug;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the debug-mode label over a view.
 */
public final class DebugDrawer {

    private DebugDrawer() {
    }

    /**
     * Draws text rotated by angle degrees, centred at (x, y) given as fractions of the canvas
     * width and height, with a text size of ratio times the width.
     */
    public static void drawOverlay(Canvas canvas, String text, int angle, float x, float y, float ratio, int color) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (width <= 0 || height <= 0 || text == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(Math.max(1f, width * ratio));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        float cx = width * x;
        float cy = height * y;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawText(text, cx, cy, paint);
        canvas.restore();
    }
}
