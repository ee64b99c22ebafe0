/*
 * Pads a RelativeLayout at the bottom by the navigation bar height, keeping its current left, top
 * and right padding.
 */
package es.torrivex.view.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ui2.UiHelper;

public class NavigationBarPlaceHolderRelativeLayout extends RelativeLayout {
	public NavigationBarPlaceHolderRelativeLayout(Context context) {
		super(context);
		init();
	}

	public NavigationBarPlaceHolderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NavigationBarPlaceHolderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		applyInsets();
	}

	private void applyInsets() {
		setPadding(
				getPaddingLeft(),
				getPaddingTop(),
				getPaddingRight(),
				UiHelper.getNavigationBarHeight(getContext()));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Applied again after every layout pass so the bottom padding follows the height UiHelper
		// reports. The other sides are read back from the view, so they are preserved.
		super.onLayout(changed, l, t, r, b);
		applyInsets();
	}
}
