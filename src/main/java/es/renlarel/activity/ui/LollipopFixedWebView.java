/*
 * A WebView whose three constructors pass WebView a context made by createConfigurationContext
 * with a new default Configuration, in place of the caller's context. The key-event overrides only
 * delegate to WebView.
 */
package es.renlarel.activity.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

@Deprecated
public class LollipopFixedWebView extends WebView {

	public LollipopFixedWebView(Context context) {
		super(createDefaultConfigContext(context));
	}

	/**
	 * This is static so the constructors can call it inside super(...), before the instance
	 * exists.
	 */
	public static Context createDefaultConfigContext(Context context) {
		return context.createConfigurationContext(new Configuration());
	}

	public LollipopFixedWebView(Context context, AttributeSet attrs) {
		super(createDefaultConfigContext(context), attrs);
	}

	public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(createDefaultConfigContext(context), attrs, defStyleAttr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This and the two key overrides below pass events through unchanged.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
