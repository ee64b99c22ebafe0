/*
 * LinearLayoutManager that disables predictive item animations and catches exceptions thrown while
 * laying out children, printing their stack trace instead of letting them reach RecyclerView.
 */
package es.torrivex.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerFixed extends LinearLayoutManager {
    public LinearLayoutManagerFixed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerFixed(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerFixed(Context context) {
        super(context);
    }

    /**
     * Returning false stops RecyclerView from running a predictive pre-layout pass for this
     * manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // Inconsistent adapter data: the layout pass is skipped instead of crashing
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other Exception is printed the same way; Errors are not caught.
            e.printStackTrace();
        }
    }

}
