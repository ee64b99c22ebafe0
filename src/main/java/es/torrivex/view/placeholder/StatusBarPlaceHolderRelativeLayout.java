/*
 * Pads a RelativeLayout at the top by the status bar height, keeping its current left, right and
 * bottom padding.
 */
package es.torrivex.view.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ui2.UiHelper;

public class StatusBarPlaceHolderRelativeLayout extends RelativeLayout {
	public StatusBarPlaceHolderRelativeLayout(Context context) {
		super(context);
		init();
	}

	public StatusBarPlaceHolderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StatusBarPlaceHolderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		applyInsets();
	}

	private void applyInsets() {
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();

		setPadding(
				left,
				UiHelper.getStatusBarHeight(getContext()),
				right,
				bottom);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Running again after each layout keeps the top padding in step with the height UiHelper
		// reports, not only at construction. The three other sides are read back first, so they
		// are unchanged.
		super.onLayout(changed, l, t, r, b);
		applyInsets();
	}
}
