package license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.renlarel.activity.license.ActivityLicensesOffline;

import licenses.LicenseItem;

/**
 * A licence or trademark notice given by the app: a name and either the URL of the licence or the
 * notice text itself.
 */
public class LicenseEntry extends LicenseItem {

    private final String title;
    private final String description;

    public LicenseEntry(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * A URL opens in the browser; a notice text opens in the offline licence screen.
     */
    @Override
    public void open(Context context) {
        // A null or empty description has nothing to open, so the tap is ignored.
        if (description == null || description.isEmpty()) {
            return;
        }
        if (description.startsWith("https://") || description.startsWith("http://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(description));
            // NEW_TASK because context need not be an activity; starting from another context
            // without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ActivityLicensesOffline.start(description, context);
        }
    }
}
