/*
 * Handles the export button by showing an interstitial over the root container;
 * ExportConfirmAction starts the save when the ads callback completes.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import android.view.View;

import color.dev.com.whatsremoved.R;

import listeners.ClickListener;

class ExportClickListener implements ClickListener {
    final ProfilePictureViewer viewer;

    ExportClickListener(ProfilePictureViewer viewer) {
        this.viewer = viewer;
    }


    @Override
    public void onClick(View v) {

        viewer.createAdsHelper()
                .showInterstitialOn(new ExportConfirmAction(this), viewer.findViewById(R.id.root_container));
    }


}
