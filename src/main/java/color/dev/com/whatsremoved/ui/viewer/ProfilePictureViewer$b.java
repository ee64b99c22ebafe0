/*
 * Handles the download button by showing an interstitial with the layout's loading view, and
 * starts the save chain through DownloadAdCallback once the ad step continues.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.view.View;

import color.WRApplication;
import color.dev.com.whatsremoved.R;

import listeners.ClickListener;

class DownloadClickListener implements ClickListener {
    final ProfilePictureViewer viewer;

    public DownloadClickListener(ProfilePictureViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View view) {
        ((WRApplication) viewer.getApplication()).showInterstitial(viewer.getActivity(), new DownloadAdCallback(this), viewer.findViewById(R.id.loading_intersticial));
    }
}
