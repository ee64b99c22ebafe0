/*
 * Shows a web page full-screen in a WebView. launch passes the address as the "URL" extra, and
 * onCreate reads it back to load it.
 */
package es.renlarel.activity.license;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import es.renlarel.activity.AppCompatActivity0;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

public class ActivityLicensesShow extends AppCompatActivity0 {

    public static void launch(String url, Context caller) {
        Intent intent = new Intent();
        intent.setClass(caller, ActivityLicensesShow.class);
        intent.putExtra("URL", url);
        // NEW_TASK lets launch be called with a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.startActivity(intent);
    }

    @Override
    public boolean d1() {
        return false;
    }

    @Override
    public void a() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.app_webview);
        WebView wv = findViewById(ResourceIds.app_webview);
        // The "URL" key must match the one launch writes; with no URL the WebView stays blank.
        String url = this.W0().getString("URL");
        if(url != null) {
            wv.loadUrl(url);
        }
    }
}
