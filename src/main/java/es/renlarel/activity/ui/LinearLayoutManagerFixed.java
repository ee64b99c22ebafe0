/*
 * A LinearLayoutManager that turns off predictive item animations. It catches any exception thrown
 * while laying out children and prints it instead of letting it propagate.
 */
package es.renlarel.activity.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerFixed extends LinearLayoutManager {
	public LinearLayoutManagerFixed(Context context) {
		super(context);
	}

	public LinearLayoutManagerFixed(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public LinearLayoutManagerFixed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		// Returning false makes RecyclerView skip the predictive pre-layout pass for item
		// animations.
		return false;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// A failed layout pass is printed and dropped, so children may stay partly laid out
		// instead of the app crashing.
		try {
			super.onLayoutChildren(recycler, state);
		}
		catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
