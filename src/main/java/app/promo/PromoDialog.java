/*
 * A bottom-anchored, full-size dialog where the user types a promo code, hands it to its own
 * presenter and switches panels as the PromoCallback results arrive. onCreate looks up the views
 * and wires the buttons. The callback methods use those views and swallow any exception, such as
 * one from being called before onCreate. A successful redemption swaps the code entry for a share
 * panel. Dismissing the dialog detaches the presenter's callback, so a result that arrives
 * afterwards is not shown.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

import component.PromoComponent;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import listeners.ClickListener;

import ui2.UiHelper;

public class PromoDialog extends Dialog implements PromoCallback {
    private final Activity activity;
    private final PromoPresenter presenter;
    /**
     * Assigned in onCreate and null before it, which the try blocks in the callback methods
     * absorb.
     */
    private View codeContainer, sharePanel, loadingContainer;
    private TextInputLayout codeInputLayout;
    private AppCompatAutoCompleteTextView codeInput;
    private final PromoComponent promoComponent;
    public PromoDialog(PromoComponent promoComponent, Activity activity) {
        super(activity);
        // The presenter is built per dialog, so its cached catalog and attached callback belong to
        // this dialog alone.
        this.presenter = promoComponent.createPresenter(activity);
        this.promoComponent = promoComponent;
        this.activity = activity;
    }

    /**
     * Hides the loading overlay shown by the redeem button and puts the message on the input
     * layout rather than in a separate view.
     */
    @Override
    public void showInvalidCode() {
        try {
            loadingContainer.setVisibility(View.GONE);
            codeInputLayout.setError(activity.getResources().getString(StringIds.promosdk_codigo_invalido));
        } catch (Exception e) {
        }
    }

    @Override
    public void showExpiredCode() {
        try {
            loadingContainer.setVisibility(View.GONE);
            codeInputLayout.setError(activity.getResources().getString(StringIds.promosdk_code_expired));
        } catch (Exception e) {
        }
    }

    /**
     * Reached only after a reward was found; the code entry is hidden for good, since nothing in
     * this class shows it again.
     */
    @Override
    public void showShare() {
        try {
            loadingContainer.setVisibility(View.GONE);
            codeContainer.setVisibility(View.GONE);
            sharePanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void showAlreadyRedeemed() {
        try {
            loadingContainer.setVisibility(View.GONE);
            codeInputLayout.setError(activity.getResources().getString(StringIds.promosdk_codigo_already_redeemed));
        } catch (Exception e) {
        }
    }

    /**
     * Uses the invalid-code text. The presenter lands here when a code matched an offer but
     * yielded no reward, for example an offer whose start time is still ahead.
     */
    @Override
    public void onError() {
        try {
            loadingContainer.setVisibility(View.GONE);
            codeInputLayout.setError(activity.getResources().getString(StringIds.promosdk_codigo_invalido));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.promosdk_dialog);

        try {
            Window window = getWindow();
            if (window != null) {
                // The window fills the screen and sits at the bottom with a transparent
                // background, so only the layout's own drawing is visible.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        } catch (Throwable ignored) {}

        // Clearing the presenter's callback here means a lookup still running in the background
        // applies its reward but does not touch the dismissed dialog's views.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    presenter.detachCallback();
                } catch (Throwable ignored) {}
            }
        });

        loadingContainer = findViewById(ResourceIds.promosdk_container_loading);
        // Initial state: loading hidden, code entry shown, share panel hidden. The callback
        // methods then move between these three.
        loadingContainer.setVisibility(View.GONE);

        codeContainer = findViewById(ResourceIds.promosdk_container_code);
        sharePanel = findViewById(ResourceIds.promosdk_container_share);
        codeContainer.setVisibility(View.VISIBLE);
        sharePanel.setVisibility(View.GONE);

        codeInputLayout =
                findViewById(ResourceIds.button_promosdk_textinputlayout);
        codeInput =
                findViewById(ResourceIds.button_promosdk_autocompletetextview);

        UiHelper.setNoOpClickListener(findViewById(ResourceIds.promosdk_container_loading));

        UiHelper.setLabeledClickListener(activity, findViewById(ResourceIds.button_promosdk_change), "evaluate_promo_code", new ClickListener() {
            @Override
            public void onClick(View view) {
                String rawCode = codeInput.getText().toString();
                // Blank input does nothing, so the loading overlay is never shown without a
                // request to hide it again.
                if (!rawCode.isEmpty()) {
                    try {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) activity
                                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Failure to hide the keyboard is ignored, so it cannot stop the
                        // redemption below.
                        inputMethodManager.hideSoftInputFromWindow(
                                codeInput.getWindowToken(), 0);
                    } catch (Throwable ignored) {
                    }

                    // The overlay stays visible until one of the callback methods hides it, which
                    // the presenter calls once per attempt unless the dialog was dismissed.
                    loadingContainer.setVisibility(View.VISIBLE);
                    presenter.redeemCode(rawCode, PromoDialog.this);
                }
            }
        });

        UiHelper.setLabeledClickListener(activity, findViewById(ResourceIds.button_promosdk_share), "share_promo_code", new ClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String shareMsgStr = activity.getResources().getString(
                            StringIds.promosdk_share_message
                    );

                    // Fills the message placeholders. With input ABC, "[c]" becomes "ABC" with the
                    // double quotes included, and "[p]" becomes the app's package name.
                    shareMsgStr = shareMsgStr.replace("[p]", activity.getPackageName());
                    shareMsgStr = shareMsgStr.replace("[c]", "\"" + codeInput.getText().toString() + "\"");

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, shareMsgStr);

                    String shareTitleStr = activity.getResources().getString(
                            StringIds.promosdk_share
                    );

                    // Any failure to start the chooser is swallowed, so the share button simply
                    // does nothing in that case.
                    activity.startActivity(Intent.createChooser(share, shareTitleStr));
                } catch (Exception e) {
                }
            }
        });

        // Both close controls just dismiss, which triggers the dismiss listener set above.
        UiHelper.setLabeledClickListener(activity, findViewById(ResourceIds.button_app_core_sdk_close), "close_dialog", new ClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        });

        UiHelper.setLabeledClickListener(activity, findViewById(ResourceIds.promosdk_container_close), "close_dialog", new ClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception ignored) {}
            }
        });
    }
}
