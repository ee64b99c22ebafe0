/*
 * Applies the activity_5_appselection_2 layout on creation, then scans the app's internal files
 * directory through CachedFileScanner.scan(getFilesDir()).
 */
package color.dev.com.whatsremoved.ui.principal;

import android.os.Bundle;
import android.util.Log;

import cache.CachedFileScanner;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;

import java.util.Iterator;

public class Activity_InternalFiles extends OnBoardingWhatsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_5_appselection_2);

        // Log every cached file found under the scan root
        Iterator iterator = CachedFileScanner.scan(getFilesDir()).iterator();
        while(iterator.hasNext()){
            // The iterator is raw, so each element is cast to CachedFileScanner.Entry; an element
            // of another type would throw ClassCastException.
            Log.v("CachedFile", "=> "+( (CachedFileScanner.Entry) iterator.next()).getName());
        }
    }
}
