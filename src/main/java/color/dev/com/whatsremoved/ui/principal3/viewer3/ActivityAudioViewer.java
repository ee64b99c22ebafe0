/*
 * Plays a recovered audio file with a bar visualizer, after filling the shared detail views and
 * buttons from the element passed in the Intent. Any failure during setup falls back to
 * ActivityGenericViewer.openWithExternal and closes this screen. The lifecycle methods pause,
 * resume and stop the visualizer, which is assigned only if setup got that far.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.media3.ui.PlayerControlView;

import app.list.DeletedItem;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;
import color.dev.com.whatsremoved.ui.views.barvisualizer3.BarVisualizer3;

import java.io.File;

public class ActivityAudioViewer extends ActivityViewerBase {

    BarVisualizer3 visualizer;


    /**
     * putViewerExtras adds the element and app extras that openWithExternal reads back if this
     * screen fails.
     */
    public static void start(DeletedItem element, String app, int viewMode, Activity activity) {

        Intent intent = new Intent(activity, ActivityAudioViewer.class);
        intent = ActivityViewerBase.putViewerExtras(element, app, viewMode, intent);
        activity.startActivity(intent);
    }


    @Override
    public String getScreenName() {
        return "ActivityAudioViewer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            applyTheme(1);
            setContentView(R.layout.activity_audio_viewer);
            File file = FileDirs.findExistingFile(getElement().getDirectory(), this);
            bindFileDetails(getElement(), file);
            setupButtons(getElement(), getPath(), file);
            // The deleted-time text must parse as a long; a NumberFormatException lands in the
            // catch and sends the item to the external fallback.
            bindTimestamps(file != null ? file.getName() : "", null, Long.parseLong(getElement().getDeletedTimeText()));

            this.visualizer = findViewById(R.id.visualizer);
            PlayerControlView playerView = findViewById(R.id.playerView);

            // Uri.fromFile throws on a null file, so a recording that could not be found also ends
            // in the fallback.
            this.visualizer.startPlayback(getApplicationContext(), playerView, Uri.fromFile(file));
            this.visualizer.enableRendering();
        } catch (Throwable e) {
            getLogger().log(null, null, e);
            ActivityGenericViewer.openWithExternal(getExtrasBundle(), getActivity());
            finish();
        }
    }

    /**
     * visualizer stays null when setup failed before it was found, which is why these three
     * callbacks check it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.visualizer != null) {
            this.visualizer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.visualizer != null) {
            this.visualizer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.visualizer != null) {
            this.visualizer.resume();
        }
    }

}
