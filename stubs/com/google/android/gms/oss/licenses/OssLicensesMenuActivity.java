// Stand-in for Google Play services OSS licenses (com.google.android.gms:play-services-oss-licenses,
// not served): the licence menu screen. It shows the title it was given; the library's generated
// licence list is not part of this build, so the list is empty.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    private static String activityTitle = "";

    public static void setActivityTitle(String title) {
        activityTitle = title != null ? title : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(activityTitle);
        TextView title = new TextView(this);
        title.setText(activityTitle);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        setContentView(title);
    }
}
