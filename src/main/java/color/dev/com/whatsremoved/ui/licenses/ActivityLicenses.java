/*
 * Supplies the license screen with its list of third-party notices and a static launcher for it;
 * the inherited base activity shows whatever getLicenses returns.
 */
package color.dev.com.whatsremoved.ui.licenses;

import android.app.Activity;
import android.content.Intent;

import es.renlarel.activity.license.ActivityLicensesBasic;

import java.util.ArrayList;

import licenseitems.LicenseItem;
import licensemodels.LicenseEntry;

public class ActivityLicenses extends ActivityLicensesBasic {
    /**
     * Opens the license screen from any activity, with the NEW_TASK flag set on the intent as the
     * other launchers do.
     */
    public static void start(Activity source) {
        Intent i = new Intent(source, ActivityLicenses.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        source.startActivity(i);
    }

    @Override
    public ArrayList<LicenseEntry> getLicenses() {
        // Builds a fresh list on each call: three name and license-text pairs, in display order.
        ArrayList<LicenseEntry> ITEMS = new ArrayList<>();

        ITEMS.add(new LicenseItem("EXOPLAYER", "https://www.apache.org/licenses/LICENSE-2.0.txt"));
        ITEMS.add(new LicenseItem("MATERIAL ICONS", "https://www.apache.org/licenses/LICENSE-2.0.txt"));
        ITEMS.add(new LicenseItem("UNDRAW", "https://undraw.co/license"));

        return ITEMS;
    }
}
