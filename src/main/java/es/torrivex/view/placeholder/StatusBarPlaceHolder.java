/*
 * An empty View whose measured height is the status bar height and whose width is the size its
 * parent offers.
 */
package es.torrivex.view.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ui2.UiHelper;

public class StatusBarPlaceHolder extends View {
	public StatusBarPlaceHolder(Context context) {
		super(context);
		init(null);
	}

	public StatusBarPlaceHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public StatusBarPlaceHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is not consulted, so only UiHelper decides the measured height.
		setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				UiHelper.getStatusBarHeight(getContext()));
	}
}
