/*
 * Shows an image attached to a message in a zoomable Fresco view, with the same message text,
 * actions and header helpers as ActivityGenericViewer. onCreate reads back the extras written by
 * createIntent. Tapping the image asks the application to confirm and then opens the file outside
 * the app through FileOpener. If building the view throws, the extras go to
 * ActivityGenericViewer.restartViewer and this screen finishes.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import color.WRApplication;
import color.dev.com.whatsremoved.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;

import java.io.File;

import files.FileOpener;
import callbacks.ActionCallback;
import app.install.BundleUtils;
import logging.AppLogger;
import model.MessageRecord;

public class ActivityPictureViewer extends ActivityViewer {

    private String mensaje = "";
    private long timeStamp = 0;
    /**
     * Package-private and read by the click handler; it is null when the path extra is missing.
     */
    File file = null;
    private boolean esFeed = false;

    private MessageRecord viewerItem = null;

    /**
     * Calls registerUserAction first. The file opens only from onContinue, and cancelling does
     * nothing.
     */
    private void onImageClick(View v){
        registerUserAction();
        ((WRApplication)getApplication()).confirmAction(getActivityContext(), new ActionCallback() {
            @Override
            public void onContinue() {
                FileOpener.open(file, getActivityContext());
            }
            @Override
            public void onCancel() {
            }
        }, null);
    }

    public static Intent createIntent(MessageRecord viewerItem, String text, File cacheFile, Long timeStamp, boolean feed, Context context){
        Intent intent = new Intent(context, ActivityPictureViewer.class);
        intent.putExtra(EXTRA_FILE, cacheFile.getAbsolutePath());
        intent.putExtra(EXTRA_MESSAGE, text);
        intent.putExtra(EXTRA_DATE, timeStamp);
        intent.putExtra(EXTRA_FEED, feed);
        intent.putExtra(EXTRA_ELEMENT, viewerItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout(R.layout.activity_viewer_picture4);

        // A failed read leaves the later fields at their defaults.
        if(hasExtras()){
            try{
                mensaje = getExtras().getString(ActivityViewer.EXTRA_MESSAGE);
                timeStamp = getExtras().getLong(ActivityViewer.EXTRA_DATE);
                file = getExtras().getString(ActivityViewer.EXTRA_FILE) != null ? new File(getExtras().getString(ActivityViewer.EXTRA_FILE)) : null;
                esFeed = getExtras().getBoolean(ActivityViewer.EXTRA_FEED);
                viewerItem = BundleUtils.getParcelable(getExtras(), ActivityViewer.EXTRA_ELEMENT, MessageRecord.class);
            }catch (Exception ex){
                AppLogger.log(ex);
            }
        }

        try{
            ZoomableDraweeView imageView = findViewById(R.id.playImagen);
            imageView.setOnClickListener(this::onImageClick);
            // onCreate runs on the UI thread, so this runnable executes at once. An exception
            // inside it, such as a null file passed to Uri.fromFile, reaches the catch below.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) imageView.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.e);
                    imageView.setController(Fresco.newDraweeControllerBuilder()
                            .z(ImageRequestBuilder.v(Uri.fromFile(file)).b().a())
                            .build());
                }
            });

            // These run only after the image view has been set up, so a failure there skips them
            // and goes to the fallback.
            showMessageText(mensaje);
            bindElement(viewerItem, file);
            setupMessageActions(mensaje, viewerItem, null, file);
            setupFileActions(file, mensaje, esFeed);
            showHeader(file != null ? file.getName() : "", null, timeStamp);
        }catch (Exception ex){
            AppLogger.log(ex);
            // The fallback keeps the path, text, date and feed flag but not the record, and
            // finish() leaves only the restarted viewer.
            ActivityGenericViewer.restartViewer(getExtras(), getActivityContext());
            finish();
        }
    }
}
