/*
 * Shows a dialog with title, body and promo text, plus an image button that opens storeUrl. The
 * constructor only stores these values; onCreate inflates the layout, sizes the window and binds
 * the values and listeners. closable decides whether back, outside touch and the close controls
 * can dismiss the dialog. Tapping the image gives haptic feedback and opens the store link, trying
 * the store app first and a browser second. It then dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import imaging.BitmapUtil;

import ui2.UiHelper;

public class MigrationDialog extends Dialog {

    /**
     * These public fields are read only in onCreate, which runs when the dialog is first shown.
     * Values changed after construction but before that point are therefore the ones displayed.
     */
    public String title;
    public String body;
    public String storeUrl;
    public String promo;
    private final boolean closable;
    private final String imageKey;
    public Activity activity;

    public MigrationDialog(String title, String body, String promo, String storeUrl, String imageKey, boolean closable, Activity activity) {
        super(activity);
        this.title = title;
        this.body = body;
        this.storeUrl = storeUrl;
        this.promo = promo;
        this.closable = closable;
        this.imageKey = imageKey;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android refuses the request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.dialog_migration_alert);
        try {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        } catch (Throwable ignored) {
        }

        TextView titleView = findViewById(ResourceIds.migration_title);
        TextView bodyView = findViewById(ResourceIds.migration_body);
        TextView promoView = findViewById(ResourceIds.migration_promo);

        titleView.setText(title);
        bodyView.setText(body);
        promoView.setText(promo);

        // When closable, both the close button and its container dismiss the dialog. Otherwise
        // back and outside touch do nothing, and the close button is made INVISIBLE, so it keeps
        // its space in the layout.
        if (closable) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            findViewById(ResourceIds.button_migration_close).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    dismiss();
                }
            });
            findViewById(ResourceIds.container_migration_close).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    dismiss();
                }
            });
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            findViewById(ResourceIds.button_migration_close).setVisibility(android.view.View.INVISIBLE);
        }

        ImageView googlePlay = findViewById(ResourceIds.button_google_play);
        // When BitmapUtil.decode returns null, the image already set in the layout stays.
        Bitmap bitmap = BitmapUtil.decode(imageKey);
        if (bitmap != null) {
            googlePlay.setImageBitmap(bitmap);
        }
        googlePlay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                UiHelper.performHaptic(activity);
                try {
                    // A null storeUrl throws here, and the outer catch swallows the exception, so
                    // the dialog stays open.
                    if (storeUrl.startsWith("https://play.google.com/")) {
                        Uri uri = Uri.parse(storeUrl);
                        try {
                            // Unlike AlertDialogHelper, no NEW_TASK flag is added here; the
                            // intents are started from the activity itself.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.android.vending");
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent webIntent;
                            webIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                            webIntent.setData(uri);
                            activity.startActivity(webIntent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                        activity.startActivity(intent);
                    }
                    // dismiss is reached only after an activity start succeeds. If the start
                    // throws, the dialog stays open.
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        });

    }
}
