/*
 * Shows a web page in a WebView. onCreate reads the URL and a cancelable flag from the launching
 * intent, then loads the page with JavaScript on. onBackPressed uses that flag to decide whether
 * the back key closes the screen.
 */
package es.renlarel.activity.web;

import app.ids.ResourceIds;
import app.ids.LayoutIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Muestra en un WebView la URL recibida en el extra "Url".
 * */

public class WebViewActivity extends Activity {

    private String url;
    /**
     * Stays false until onCreate reads the intent, so back is ignored before then.
     */
    private boolean cancelable = false;

    /**
     * Solo permite volver atrás si la actividad es cancelable.
     */

    @Override
    public void onBackPressed() {
        if(cancelable)
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            url = getIntent().getStringExtra("Url");
            // With no "Cancelable" extra the screen is cancelable, so back is blocked only when
            // the caller passes false.
            cancelable = getIntent().getBooleanExtra("Cancelable", true);

            setContentView(LayoutIds.appbasic_webview_activity);

            WebView webView = findViewById(ResourceIds.appbasic_webview);
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);

        }catch(Exception e){}

    }

}
