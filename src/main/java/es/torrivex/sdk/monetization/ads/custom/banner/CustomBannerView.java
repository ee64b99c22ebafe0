package es.torrivex.sdk.monetization.ads.custom.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.custom.CustomAdProvider;
import ads.custom.inventory.CustomInventoryItem;
import ads.listeners.AdLoadCallback;
import ads.listeners.PaidEventListener;
import ads.model.AdErrorCode;
import ads.model.AdPlacement;

import app.banner.BannerHeight;
import app.remote.RemoteSource;

import threading.BackgroundExecutor;

/**
 * A house banner: a picture from the custom provider's inventory, the height of its banner size.
 * A tap opens the item's link.
 */
public class CustomBannerView extends FrameLayout {

    private final ImageView picture;
    private AdPlacement placement;
    private CustomAdProvider provider;
    private AdLoadCallback listener;
    private PaidEventListener paidListener;
    /**
     * Set by destroy; a load that finishes later is dropped without any callback.
     */
    private volatile boolean destroyed = false;

    public CustomBannerView(Context context) {
        super(context);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSize(BannerHeight size) {
        // The banner height is taken as dp, e.g. 50 on a density of 3.0 gives 150 px; the cast
        // drops any fraction. The width always fills the parent.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.getPixels(),
                getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * The placement's ad unit is the placement name the inventory items are matched against.
     */
    public void setAdUnit(AdPlacement placement, CustomAdProvider provider) {
        this.placement = placement;
        this.provider = provider;
    }

    public void setCustomAdListener(AdLoadCallback listener) {
        this.listener = listener;
    }

    public void setCustomOnPaidEventListener(PaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    /**
     * Picks an item and fetches its picture off the main thread; the listener hears the outcome
     * on the main thread: loaded, no fill (no item for this placement) or a network error.
     */
    public void loadAd() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CustomInventoryItem item = null;
                Bitmap bitmap = null;
                AdErrorCode error = null;
                try {
                    // Any throw in this block, not only a failed download, ends as
                    // ERROR_CODE_NETWORK_ERROR.
                    item = provider.findBanner(placement.getAdUnitId());
                    if (item == null) {
                        error = AdErrorCode.ERROR_CODE_NO_FILL;
                    } else {
                        byte[] data = RemoteSource.getBytes(item.getImageUrl());
                        // Bytes that are not a picture decode to null and are reported as an
                        // internal error, not a network error.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap == null) {
                            error = AdErrorCode.ERROR_CODE_INTERNAL_ERROR;
                        }
                    }
                } catch (Throwable t) {
                    error = AdErrorCode.ERROR_CODE_NETWORK_ERROR;
                }
                // Copied into finals so the main-thread runnable can read the outcome.
                final CustomInventoryItem loadedItem = item;
                final Bitmap loadedBitmap = bitmap;
                final AdErrorCode loadError = error;
                BackgroundExecutor.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFinished(loadedItem, loadedBitmap, loadError);
                    }
                });
            }
        });
    }

    private void onLoadFinished(final CustomInventoryItem item, Bitmap bitmap, AdErrorCode error) {
        // After destroy nothing is shown and no listener is called.
        if (destroyed) {
            return;
        }
        // The listener is read once, so the same callback hears the whole outcome.
        AdLoadCallback callback = listener;
        if (error != null) {
            if (callback != null) {
                callback.onAdFailedToLoad(error);
            }
            return;
        }
        picture.setImageBitmap(bitmap);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null or empty link makes the tap do nothing; a failure to open it is
                    // swallowed.
                    if (item.getLink() != null && !item.getLink().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        // The view's context need not be an activity, which an activity start from
                        // another context requires.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
        if (callback != null) {
            callback.onAdLoaded();
        }
        // Fires once per successful load, after onAdLoaded; failed loads never fire it.
        if (paidListener != null) {
            paidListener.onPaidEvent();
        }
    }

    /**
     * Drops the picture; a load still running reports nothing afterwards.
     */
    public void destroy() {
        // The background fetch is not stopped; only its result is dropped.
        destroyed = true;
        listener = null;
        paidListener = null;
        picture.setImageDrawable(null);
        picture.setOnClickListener(null);
    }
}
