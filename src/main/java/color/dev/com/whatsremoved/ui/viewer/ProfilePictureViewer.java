/*
 * Shows one contact's profile picture with share, download and open-in-another-app actions. start
 * launches the activity with "paquete" and "person" extras, and onCreate resolves the image file
 * from them through FileResolver. The resolved file is shared state: the click handlers and the
 * download chain (DownloadClickListener, DownloadAdCallback, FileSaveCallback, CopyFileTask,
 * OpenFileTask) all read it. Each action runs only from an interstitial's onContinue. When the
 * file is null, the layout stays without name, image or button handlers.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import color.WRActivity;
import color.WRApplication;
import color.dev.com.whatsremoved.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import sharing.FileOpener;
import profiles.FileResolver;
import callbacks.ActionCallback;
import listeners.ClickListener;
import logging.AppLogger;

public class ProfilePictureViewer extends WRActivity {
    /**
     * Set once in onCreate and read by every action and the download chain; it stays null when no
     * picture was found.
     */
    File file;


    private void loadImage(SimpleDraweeView imageView) {
        showImage(file, imageView);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. The extra keys must match
     * the ones onCreate reads.
     */
    public static void start(String paquete, String person, Context context) {
        Intent intent = new Intent(context, ProfilePictureViewer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paquete", paquete);
        intent.putExtra("person", person);
        context.startActivity(intent);
    }

    /**
     * Opens the given uri in an external app.
     *
     * @param uri  Uri to open
     * @param type MIME type of the content
     */
    void openExternal(Uri uri, String type) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without this grant, the receiving app may be unable to read a content uri owned by
            // this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app handles the type or the intent is rejected, the error is swallowed and
            // nothing visible happens.
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
        }
    }


    public void showImage(File file, SimpleDraweeView imageView) {
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.h);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.fromFile(file))
                .b()
                .build();
        // Setting the request starts an asynchronous load of the local file into the view.
        imageView.setImageRequest(request);
    }

    @Override
    public void onBackPressed() {
        // Finishing here closes the viewer directly rather than relying on default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_viewer_profile);
        ((WRApplication) getApplication()).initForActivity(getActivity());
        if (hasExtras()) {
            try {
                String paquete = getExtras().getString("paquete");
                String person = getExtras().getString("person");

                // A null result means there is no picture for this package and person.
                file = new FileResolver(getContext()).getProfilePicture(paquete, person);
                if (file != null) {
                    setText(R.id.person, person);
                    SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.playImagen);
                    // Posting the load to the UI thread queue runs it after onCreate has returned.
                    runOnUiThread(() -> loadImage(imageView));
                    setOnClick(R.id.compartir, new ClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((WRApplication) getApplication()).showInterstitial(getActivity(), new ActionCallback() {
                                @Override
                                public void onContinue() {
                                    FileOpener.share(file, !((WRApplication) getApplication()).isAdsDisabled(), getContext());
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, findViewById(R.id.loading_intersticial));
                        }
                    });
                    // The download chain copies the file to a destination chosen through
                    // FileSaver, then opens that copy.
                    setOnClick(R.id.download, new DownloadClickListener(this));
                    setOnClick(R.id.open_external, new ClickListener() {
                        @Override
                        public void onClick(View view) {

                            ((WRApplication) getApplication()).showInterstitial(getActivity(), new ActionCallback() {
                                @Override
                                public void onContinue() {
                                    // Unlike download, this opens the resolved file itself, not a
                                    // saved copy.
                                    FileOpener.open(file, getContext());
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, findViewById(R.id.loading_intersticial));

                        }
                    });
                }
            } catch (Exception e) {
                // Any exception while resolving the file or wiring the screen is logged and closes
                // the viewer.
                AppLogger.log(e);
                finish();
            }
        } else {
            finish();
        }
    }
}
