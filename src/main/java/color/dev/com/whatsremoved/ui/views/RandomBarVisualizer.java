/*
 * Draws 23 rounded vertical bars whose heights depend only on a text key, so the same key always
 * gives the same picture. setFileName() derives the key from a file name and requests a redraw.
 * onDraw() hashes ever-longer strings built from the reversed key, then reads the resulting digits
 * and minus signs as bytes to size each bar. Colors come once from theme attributes at
 * construction, with two fixed fallbacks.
 */
package color.dev.com.whatsremoved.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class RandomBarVisualizer extends View{
    /**
     * Non-empty by default, so bars are drawn before setFileName() runs; volatile, so a key
     * written on another thread is seen by the next onDraw().
     */
    private volatile String stringHash = "casa";
    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();
    int strokeColor;
    int fillColor;

    public RandomBarVisualizer(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public RandomBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RandomBarVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * Fallback colors are set first, so a missing theme or attribute, or any exception while
     * reading them, still leaves usable values.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        strokeColor =  Color.parseColor("#e2d8fd");
        fillColor = Color.parseColor("#b197fb");
        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                // Theme attributes for the stroke and fill colors
                TypedArray ta = theme.obtainStyledAttributes(attrs, new int[] {
                        2130968866,
                        2130968868
                }, 0, 0);
                if (ta != null && ta.length() > 0) {
                    try {
                        strokeColor = ta.getColor(0, strokeColor);
                        fillColor = ta.getColor(1, fillColor);
                    } finally {
                        ta.recycle();
                    }
                }
            }
        } catch (Throwable whatever) {
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(stringHash!=null && !stringHash.isEmpty()) {
            int barCount = 23;
            int[] barLevels = new int[barCount];
            Arrays.fill(barLevels, 0);
            // For a 230 x 120 px view, barWidth is 10, start (the top margin) is 10 and max (the
            // tallest bar) is 100.
            float barWidth = (float) getWidth() / barCount;
            int start = (int) barWidth;
            int max = getHeight() - (int) barWidth * 2;


            String rev = "";
            for (int i = 0; i < stringHash.length(); i++) {
                rev = stringHash.charAt(i) + rev;
            }

            String prefix = "";
            String huge = "";
            // Thirty hashCode() values, each taken from a longer prefix, are joined as decimal
            // text; String.hashCode() is fixed by the language, so a key always yields the same
            // text.
            for (int i = 0; i < 30; i++) {
                prefix = prefix + "/" + rev;
                huge += prefix.hashCode();
            }
            while (huge.length() < 30) {
                huge = huge + "&" + huge;
            }
            byte[] hugeBytes = huge.getBytes();

            for (int i = 0; i < barCount; i++) {
                try {
                    // Bytes 52, 53 and 45 (the characters 4, 5 and -) give 520 + 265 + 135 = 920,
                    // which the loop below cuts to 20.
                    if (i < hugeBytes.length)
                        barLevels[i] = (Math.abs((int) hugeBytes[i]) % 100) * 10 + (Math.abs((int) hugeBytes[i + 1]) % 100) * 5 + (Math.abs((int) hugeBytes[i + 2]) % 100) * 3;
                    else
                        barLevels[i] = 50;
                } catch (Throwable whatever) {
                    barLevels[i] = 30;
                }
            }

            // Only values above 100 are reduced, so each level ends in 0..100 and is read as a
            // percentage of max.
            for (int i = 0; i < barLevels.length; i++)
                if (barLevels[i] > 100)
                    barLevels[i] = barLevels[i] % 100;

            // A zero level gives a zero-length line, so the first bar shows only its two end
            // circles.
            barLevels[0] = 0;

            strokePaint.setStrokeWidth(barWidth - 6);

            for (int i = 0; i < barLevels.length; i++) {
                float value = ((float) barLevels[i]) / 100f;
                float x = (barWidth / 2) + i * barWidth + 3;
                float yCenter = start + max / 2f;
                // Truncated half length: max 100 and level 20 give 10, so with yCenter 60 the line
                // runs from 50 to 70.
                int farthestYPoint = (int) (value * max) / 2;
                float y1 = yCenter - farthestYPoint;
                float y2 = yCenter + farthestYPoint;
                canvas.drawLine(x, y1, x, y2, strokePaint);
                //Draw ends
                canvas.drawCircle(x, y1, strokePaint.getStrokeWidth() / 2f, fillPaint);
                canvas.drawCircle(x, y2, strokePaint.getStrokeWidth() / 2f, fillPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Null gives a fixed alphabet key; otherwise the extensions, hyphens and the substrings WA and
     * PTT are removed and each 20 becomes zxx. A name that reduces to nothing leaves an empty key,
     * and onDraw() then draws no bars.
     */
    public void setFileName(String fileName) {
        if(fileName==null){
            stringHash="abcdefghijklmnopqrstuvwxyz";
        } else stringHash = fileName.replace(".ogg","").replace(".opus","")
                .replaceAll("-","")
                .replaceAll("WA","").replaceAll("PTT","").replaceAll("20","zxx");
        invalidate();
    }
}
