/*
 * Shows a recovered image in a zoomable Fresco view. Tapping the image shows an interstitial ad,
 * then opens the file in an external app through OpenFileAction. Setup errors fall back to
 * ActivityGenericViewer.openWithExternal and close the screen.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.list.DeletedItem;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable2.ZoomableDraweeView2;

import java.io.File;

import logging.LogLevel;

public class ActivityPictureViewer extends ActivityViewerBase {

    public static void start(DeletedItem element, String app, int viewMode, Activity activity) {
        Intent intent = new Intent(activity, ActivityPictureViewer.class);
        intent = ActivityViewerBase.putViewerExtras(element, app, viewMode, intent);
        activity.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "ActivityPictureViewer";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and layout are set outside the try, so an error there is not caught by the
        // fallback below.
        applyTheme(1);
        setContentView(R.layout.activity_picture_viewer);
        try {
            final File file = FileDirs.findExistingFile(getElement().getDirectory(), this);
            final ZoomableDraweeView2 imageView = findViewById(R.id.ZoomableDraweeView);
            // The click handler keeps the file found here, which may be null.
            imageView.setOnClickListener((v) -> onImageClick(file, v));


            // The image request is queued only while the activity is alive; FIT_CENTER fits the
            // whole picture inside the view.
            if (getUiHelper().isActivityAlive()) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) imageView.getHierarchy();
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        // disableDiskCache keeps this request out of Fresco's disk cache.
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file)).disableDiskCache().build())
                                .build();

                        imageView.setController(controller);
                    }
                });
            }

            bindFileDetails(getElement(), file);
            setupButtons(getElement(), getPath(), file);
            // bindTimestamps gets an empty name when no file was found.
            bindTimestamps(file != null ? file.getName() : "", null, Long.parseLong(getElement().getDeletedTimeText()));
        } catch (Throwable e) {
            getLogger().log(LogLevel.ERROR, null, e);
            ActivityGenericViewer.openWithExternal(getExtrasBundle(), getActivity());
            finish();
        }

    }

    /**
     * The keyboard is hidden before the ad; the file opens only when the interstitial callback
     * completes.
     */
    private void onImageClick(File file, View view) {

        hideKeyboard();

        createAdsHelper().showInterstitial(new OpenFileAction(this, file));
    }

}
