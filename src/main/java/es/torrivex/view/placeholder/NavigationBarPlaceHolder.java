/*
 * An empty View that reserves as much height as the navigation bar, across whatever width its
 * parent offers.
 */
package es.torrivex.view.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ui2.UiHelper;

public class NavigationBarPlaceHolder extends View {
	public NavigationBarPlaceHolder(Context context) {
		super(context);
		init(null);
	}

	public NavigationBarPlaceHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public NavigationBarPlaceHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes the spec's size whatever its mode. The height spec is not consulted at all.
		setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				UiHelper.getNavigationBarHeight(getContext()));
	}
}
