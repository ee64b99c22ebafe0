/*
 * Closes the export screen, then opens the exported location from the Uri its ResultPoster
 * carries, ignoring any error from either step.
 */
package color.dev.com.whatsremoved.ui.principal3.export;

import app.util.ActivityLauncher;

class ResultFinisher implements Runnable {
    final ResultPoster poster;

    ResultFinisher(ResultPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        try {
            this.poster.listener.activity.finish();
            ActivityLauncher.openDirectory(this.poster.uri, this.poster.listener.activity.getActivity());
        } catch (Throwable ignored) {
        }
    }
}
