/*
 * Shows a dialog-style activity with two actions: open a store URL or write an e-mail to a given
 * address. startDialog puts the email, the store URL and the cancel flag into the intent under the
 * keys "email", "store" and "cancel", and onCreate and onBackPressed read them back through
 * getArguments. When the dialog cannot be cancelled, the caller is finished and the back key does
 * nothing.
 */
package es.renlarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import es.renlarel.activity.AppCompatActivity0;

import listeners.ClickListener;
import color.dev.com.whatsremoved.R;
import ui2.UiHelper;
import store.StoreResolver;

public class SignatureActivityBuilder extends AppCompatActivity0 {
    public static void openUrl(String url, Activity activity) {
        try {
            // FLAG_ACTIVITY_NEW_TASK
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Any failure to launch, such as no app handling the URI, is swallowed so the caller
            // keeps running.
            intent.setFlags(268435456);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startDialog(Activity activity, boolean cancelable, String email, String storeUrl) {
        Intent intent = new Intent(activity, SignatureActivityBuilder.class);
        // Uses the same new-task flag as openUrl, here on the intent that starts this dialog.
        intent.setFlags(268435456);
        intent.putExtra("email", email);
        intent.putExtra("store", storeUrl);
        intent.putExtra("cancel", cancelable);
        activity.startActivity(intent);
        // A non-cancelable dialog closes the calling activity, but only while it is still alive
        // reports ready; any error there leaves the caller open.
        if (cancelable) {
            return;
        }
        try {
            if (UiHelper.isActivityAlive(activity)) {
                activity.finish();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isHapticEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // The superclass is not called, so back closes the dialog only when "cancel" was true,
            // and it stays open otherwise, including when the extra is missing.
            if (getArguments().getBoolean("cancel", false)) {
                finish();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_activity_error_dialogx);
        int buttonPositive = R.id.button_positive;
        // The positive button's label depends on the store URL passed in, and clicking it opens
        // that same URL.
        setTextRes(buttonPositive, StoreResolver.resolve(getArguments().getString("store")));
        setClickListener(buttonPositive, new ClickListener() {
            @Override
            public void onClick(View view) {
                SignatureActivityBuilder.openUrl(SignatureActivityBuilder.this.getArguments().getString("store"), SignatureActivityBuilder.this.getActivityInstance());
            }
        });
        setClickListener(R.id.button_neutral, new ClickListener() {
            @Override
            public void onClick(View view) {
                // The SENDTO selector restricts the chooser to e-mail apps
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.putExtra("android.intent.extra.EMAIL", new String[]{SignatureActivityBuilder.this.getArguments().getString("email")});
                // Subject and body are left empty, and only the recipient from the "email" extra
                // is filled in.
                intent2.putExtra("android.intent.extra.SUBJECT", "");
                intent2.putExtra("android.intent.extra.TEXT", "");
                intent2.setSelector(intent);
                try {
                    // If no e-mail app can take the intent, the exception is printed and the
                    // dialog stays open.
                    SignatureActivityBuilder.this.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onSetup() {
    }
}
