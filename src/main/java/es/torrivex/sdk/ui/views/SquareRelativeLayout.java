/*
 * RelativeLayout whose measuring uses the smaller incoming measure spec on both axes, giving equal
 * width and height constraints.
 */
package es.torrivex.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: AT_MOST specs of 400 wide and 250 high both become the 250 spec before
     * RelativeLayout measures its children.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        super.onMeasure(Math.min(widthMeasureSpec, heightMeasureSpec),
                Math.min(widthMeasureSpec, heightMeasureSpec));
    }
}
