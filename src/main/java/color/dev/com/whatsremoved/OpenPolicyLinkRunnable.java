/*
 * Opens, through an ACTION_VIEW intent started from the activity, the privacy policy URL of the ad
 * provider at a fixed position in that activity's adProviders list.
 */
package color.dev.com.whatsremoved;

import android.content.Intent;
import android.net.Uri;

class OpenPolicyLinkRunnable implements Runnable {

    private final ActividadPoliticaPrivacidad activity;
    private final int position;

    OpenPolicyLinkRunnable(ActividadPoliticaPrivacidad activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // position must be valid for the list the field holds at run time.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.adProviders.get(position).getPrivacyPolicyUrlString()));
        activity.startActivity(browserIntent);
    }
}
