/*
 * Downloads the ad picture through RemoteSource in a blocking load, which has to finish before
 * show. show then builds a full-screen Dialog on the activity's UI thread with the picture, a
 * close mark and, in debug builds, a test label. The callback hears onShown and, once the dialog
 * closes, onDismissed; it hears onShowError if the picture is missing, the activity is not alive,
 * or building the dialog throws. The paid listener hears onPaidEvent right after onShown. destroy
 * removes the dismiss listener before closing, so it reports no onDismissed, and drops the
 * picture.
 */
package ads.custom.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.custom.inventory.CustomInventoryItem;
import ads.listeners.PaidEventListener;
import ads.listeners.ShowCallback;

import app.remote.RemoteSource;

import ui2.UiHelper;

/**
 * A house interstitial: the item's picture over the whole screen, with a close mark. A tap on the
 * picture opens the item's link. In debug builds it is labelled as a test ad.
 */
public class CustomInterstitial {

    private final boolean debug;
    private final CustomInventoryItem item;
    private final Context context;
    /**
     * volatile because load writes it on a background thread while show and isLoaded read it on
     * the main thread.
     */
    private volatile Bitmap image;
    private Dialog dialog;

    public CustomInterstitial(boolean debug, CustomInventoryItem item, Context context) {
        this.debug = debug;
        this.item = item;
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches the picture. Blocking: call it off the main thread. isLoaded() tells the outcome.
     */
    public void load() {
        try {
            byte[] data = RemoteSource.getBytes(item.getImageUrl());
            // decodeByteArray returns null for bytes it can't decode, which leaves isLoaded false.
            // A failed download also ends with image null, through the catch.
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable t) {
            image = null;
        }
    }

    public boolean isLoaded() {
        return image != null;
    }

    /**
     * Shows the ad on the activity, on its main thread. The callback hears onShown and then
     * onDismissed, or onShowError when it can't be shown.
     */
    public void show(final Activity activity, final ShowCallback callback, final PaidEventListener paidListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both checks run on the main thread when the ad is shown, not when show is
                    // called.
                    if (!isLoaded() || !UiHelper.isActivityAlive(activity)) {
                        callback.onShowError();
                        return;
                    }
                    dialog = createDialog(activity);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // Fires however the dialog closes (the close mark or the back key),
                            // except during destroy, which clears this listener first.
                            callback.onDismissed();
                        }
                    });
                    dialog.show();
                    callback.onShown();
                    paidListener.onPaidEvent();
                } catch (Throwable t) {
                    callback.onShowError();
                }
            }
        });
    }

    private Dialog createDialog(final Activity activity) {
        // A black full-screen theme without a title bar. The title is turned off before the
        // content is set.
        final Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        ImageView picture = new ImageView(activity);
        // FIT_CENTER scales the whole picture to fit without cropping, with the black background
        // around it.
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setImageBitmap(image);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(activity);
            }
        });
        root.addView(picture, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24f);
        // The padding, in pixels, widens the area that takes a tap on the close mark.
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        // Added after the picture, so it sits on top in the top end corner and takes taps there.
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        if (debug) {
            TextView label = new TextView(activity);
            label.setText("Test ad");
            label.setTextColor(Color.WHITE);
            label.setPadding(32, 32, 32, 32);
            root.addView(label, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }

        d.setContentView(root);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        return d;
    }

    private void openLink(Activity activity) {
        try {
            // With a null or empty link a tap does nothing. A failure to start a viewer is
            // ignored, and the ad stays open either way.
            if (item.getLink() != null && !item.getLink().isEmpty()) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Closes the ad if it is on screen and frees the picture.
     */
    public void destroy() {
        try {
            if (dialog != null && dialog.isShowing()) {
                // The listener is cleared first, so closing the ad here does not report
                // onDismissed to the callback.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
        dialog = null;
        image = null;
    }
}
