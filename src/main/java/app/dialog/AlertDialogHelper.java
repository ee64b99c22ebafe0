/*
 * Shows a full-screen, bottom-anchored dialog with a WebView that loads a given address, and
 * decides where the WebView's later navigations go. showAlertWebDialog builds the dialog from a
 * themed context and shows it. It then wires the close control and attaches an UrlOverrideClient
 * bound to the same address and activity. The client keeps the first navigation, and any
 * navigation back to the starting address, inside the WebView. It sends every other link to an
 * outside activity, unwrapping "url=" redirect parameters and trying the store app first for store
 * links. Failures while showing the dialog or opening links are logged, not thrown.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StyleIds;

import logging.AppLogger;

public class AlertDialogHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void showAlertWebDialog(Activity activity, boolean closable, String address) {
        // A null activity makes the call do nothing. isFinishing is checked before the dialog is
        // built and again just before show, because showing a dialog for a finishing activity can
        // throw BadTokenException.
        if (activity != null) {
            try {
                if (!activity.isFinishing()) {
                    // Parent dialog
                    final Dialog dialog = new Dialog(new ContextThemeWrapper(activity, StyleIds.alert_dialog));
                    dialog.setContentView(LayoutIds.alertsdk_dialog);
                    // closable sets back-button and outside-touch dismissal, and below it also
                    // decides whether the bar holding the close control is visible.
                    dialog.setCancelable(closable);
                    dialog.setCanceledOnTouchOutside(closable);
                    try {
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            window.setGravity(Gravity.BOTTOM);
                            // The transparent background lets the layout's own shape show, and
                            // bottom gravity anchors it to the lower edge.
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                        }
                    } catch (NullPointerException ignored) {
                    }
                    // Show dialog
                    if (!activity.isFinishing()) {
                        dialog.show();
                        View close = dialog.findViewById(ResourceIds.alertsdk_close);
                        View bar = dialog.findViewById(ResourceIds.alertsdk_bar);
                        // When the dialog is not closable the bar is GONE, so the close listener
                        // set next cannot be reached by the user.
                        bar.setVisibility(closable ? View.VISIBLE : View.GONE);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        WebView wv = dialog.findViewById(ResourceIds.alertsdk_webview);

                        // The client gets the same address so it can tell the starting page apart
                        // from links that leave it.
                        wv.setWebViewClient(new UrlOverrideClient(address, activity));

                        // JavaScript is switched on before loadUrl so the first page already runs
                        // with it.
                        wv.getSettings().setJavaScriptEnabled(true);
                        wv.loadUrl(address);
                    }
                }
            } catch (WindowManager.BadTokenException e) {
                // BadTokenException gets its own catch ahead of the Throwable catch, but both
                // paths only log.
                AppLogger.logException(e);
            } catch (Throwable t) {
                AppLogger.logException(t);
            }
        }
    }


    public static class UrlOverrideClient extends WebViewClient {

        private final String url;
        private final Activity activity;
        /**
         * Zero until the first navigation is handled. After that, only addresses matching the
         * starting one stay in the WebView.
         */
        private int loadCount = 0;

        public UrlOverrideClient(String url, Activity activity) {
            this.url = url;
            this.activity = activity;
        }

        private boolean handleUrl(WebView webview, String url) {
            try {
                // Example: if the dialog was opened with address A, then A, "A/" and, when A ends
                // in "/", A without that slash all match, ignoring case. Any other URL after the
                // first navigation goes outside.
                if (loadCount == 0 || url.equalsIgnoreCase(this.url) || url.equalsIgnoreCase(this.url + "/") || (url + "/").equalsIgnoreCase(this.url)) {
                    // We give the control to the WebView webview
                    webview.loadUrl(url);
                    loadCount++;
                    // Returning false tells the WebView not to cancel this navigation.
                    return false;
                } else {
                    try {

                        // Unwrap redirect links carrying the target in a "url=" parameter
                        String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                        // Example: a link whose decoded text holds "...?url=TARGET&ref=x" becomes
                        // TARGET, the text after the first "url=" up to the next "&". If decoding
                        // throws, the link is used unchanged.
                        if (decodedUrl.contains("url=")) {
                            url = decodedUrl.split("url=")[1].split("&")[0];
                        }

                    } catch (Exception ignored) {
                    }
                    // Store links are first sent with the intent limited to the store app's
                    // package. If no activity handles that, the same URI goes to a browser chosen
                    // through a main-selector intent.
                    if (url.startsWith("https://play.google.com/")) {
                        Uri uri = Uri.parse(url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.android.vending");
                            // The activity is started as a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent webIntent;
                            webIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                            webIntent.setData(uri);
                            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(webIntent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    // Returning true cancels the WebView's own load, because the link has been
                    // handed to another activity.
                    return true;
                }
            } catch (Throwable t) {
                AppLogger.logException(t);
                // Any failure, including a browser fallback that finds no activity, is logged and
                // still cancels the navigation.
                return true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Both overloads route through handleUrl. The WebResourceRequest form, for API 24 and
            // up, first turns the request Uri into a string.
            return handleUrl(webview, url);
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(webview, url);
        }
    }

}
