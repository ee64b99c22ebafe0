/*
 * Full-width, bottom-anchored promo dialog offering a purchase or a free path. However it closes,
 * it reports the interstitial as closed to the AdsManager. Each exit runs notifyInterstitialClosed
 * and then clearListener, so the dismiss listener that fires afterwards finds a null listener and
 * reports nothing more.
 */
package promo2;

import ads.AdType;
import ads.control.AdsManager;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PurchasePromoDialog extends Dialog {

	/**
	 * Becomes null after the first close report; each use checks for null first.
	 */
	AdsManager listener;

	public PurchasePromoDialog(Activity activity,AdsManager listener) {
		super(activity);
		this.listener = listener;
	}

	private void notifyInterstitialClosed() {
		if (listener == null)
			return;
		listener.getStateManager().onAdClosed(AdType.INTERSTITIAL);
		listener.getStateManager().closeAd(AdType.INTERSTITIAL);
	}

	private void clearListener() {
		listener = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(LayoutIds.app_basic_dialog_purchases_promo);
			try {
				Window w = getWindow();
				if (w != null) {
					w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					w.setGravity(Gravity.BOTTOM);
					w.setBackgroundDrawableResource(android.R.color.transparent);
				}
			} catch (Throwable ignored) { }

			View tvGratis = findViewById(ResourceIds.button_gratis);
			findViewById(
					ResourceIds.button_comprar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is cleared only after launchPurchases, which still needs it;
					// the owner activity comes from the Activity given to the constructor.
					notifyInterstitialClosed();
					if (listener!=null)
					listener.getInterstitialManager().launchPurchases(getOwnerActivity());
					clearListener();
					dismiss();
				}
			});

			tvGratis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyInterstitialClosed();
					clearListener();
					dismiss();
				}
			});

			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					notifyInterstitialClosed();
					clearListener();
				}
			});
			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming every key, back included, leaves the two buttons as the only way
					// out.
					return true;
				}
			});
		} catch (Throwable t) {
			// If setup fails the dialog closes at once; the notify here covers a failure before
			// the dismiss listener was set.
			dismiss();
			notifyInterstitialClosed();
			clearListener();
		}
	}
}
