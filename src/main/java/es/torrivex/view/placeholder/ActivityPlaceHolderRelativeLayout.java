/*
 * Keeps a RelativeLayout's content clear of both system bars. The top padding is set to the status
 * bar height and the bottom padding to the navigation bar height, while the layout's own left and
 * right padding are kept.
 */
package es.torrivex.view.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ui2.UiHelper;

public class ActivityPlaceHolderRelativeLayout extends RelativeLayout {
	public ActivityPlaceHolderRelativeLayout(Context context) {
		super(context);
		init();
	}

	public ActivityPlaceHolderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActivityPlaceHolderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		applyInsets();
	}

	private void applyInsets() {
		int left = getPaddingLeft();
		int right = getPaddingRight();

		setPadding(
				left,
				UiHelper.getStatusBarHeight(getContext()),
				right,
				UiHelper.getNavigationBarHeight(getContext()));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Padding is applied again after each layout so it tracks the heights that UiHelper
		// reports.
		super.onLayout(changed, l, t, r, b);
		applyInsets();
	}
}
