/*
 * Activity that shows a contact's cached profile picture in a zoomable view and offers share,
 * export and open-with actions. onCreate finds the file in FileCache from the "paquete" and
 * "person" extras and stores it in pictureFile, which the image load, the button callbacks and the
 * export chain all read afterwards. Each action first shows an interstitial and does its work only
 * in the ads callback's onComplete. Missing extras or a setup failure close the activity; if no
 * picture is found, the layout stays without title, image or button listeners.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import ads.control.AdsManager.Callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.share.FileShareHelper;

import app.avatar2.FileCache;

import color.dev.com.whatsremoved.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable2.ZoomableDraweeView2;

import es.torrivex.api.activity.ActivityBaseIntersticial;

import listeners.ClickListener;

import java.io.File;
import java.util.Map;

public class ProfilePictureViewer extends ActivityBaseIntersticial {
    /**
     * Set once in onCreate; the export classes reach it through their back references to this
     * activity. Null when no cached picture exists.
     */
    File pictureFile;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a Context that is not an Activity;
     * onCreate reads both extras back under the same keys.
     */
    public static void start(String paquete, String person, Context context) {
        Intent intent = new Intent(context, ProfilePictureViewer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paquete", paquete);
        intent.putExtra("person", person);
        context.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "ActivityViewerProfile";
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onInterstitialFirstShown() {

    }

    /**
     * Reads pictureFile when the posted lambda runs, not when it is posted.
     */
    private void loadPicture(final ZoomableDraweeView2 im) {

        showImage(pictureFile, im);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_viewer_profile_picture);
        if (hasExtras()) {
            try {
                String paquete = getExtrasBundle().getString("paquete");
                String persona = getExtrasBundle().getString("person");
                FileCache fileCache = new FileCache(getActivity());
                // A null result means no cached picture for this package and person.
                pictureFile = fileCache.findProfilePicture(paquete, persona);
                // Without a picture nothing is wired, so the buttons get no listeners and the
                // export chain, which dereferences pictureFile, can never start.
                if (pictureFile != null) {
                    getUiHelper().setText(R.id.txtTitle, persona);
                    final ZoomableDraweeView2 im = findViewById(R.id.fresco_draw);
                    getUiHelper().runOnUiThreadIfAlive(() -> loadPicture(im));
                    getUiHelper().setClickListener(R.id.btnShareFile, new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            createAdsHelper()
                                    .showInterstitialOn(new Callback() {
                                        @Override
                                        public void onComplete() {
                                            // The second argument is true exactly when the user is
                                            // not ads-free.
                                            FileShareHelper.shareFile(pictureFile, !getAdManager().isAdsFree(), getActivity());
                                        }
                                    }, findViewById(R.id.root_container));
                        }
                    });
                    // Export passes through ExportClickListener, ExportConfirmAction,
                    // ExportCallback, CopyToStreamTask and OpenExportedFileTask, each holding the
                    // previous one so the last steps can still reach this activity.
                    getUiHelper().setClickListener(R.id.btnExport, new ExportClickListener(this));
                    getUiHelper().setClickListener(R.id.btnOpenWithExternalApp, new ClickListener() {
                        @Override
                        public void onClick(View view) {
                            createAdsHelper()
                                    .showInterstitialOn(new Callback() {
                                        @Override
                                        public void onComplete() {
                                            FileShareHelper.openFileWithApp(pictureFile, getActivity());
                                        }
                                    }, findViewById(R.id.root_container));
                        }
                    });
                }

            } catch (Throwable e) {
                // Any setup failure, including from FileCache, is logged and the screen closed
                // rather than left half built.
                getLogger().logError(null, null, e);
                finish();
            }
        } else {
            // Without extras there is nothing to look up, so the activity closes at once.
            finish();
        }
    }

    /**
     * Called on the UI thread by OpenExportedFileTask with the Uri that FileSaver created.
     */
    void openFile(Uri uri, String type) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the receiving app read access to the Uri, so it can open a file this app
            // wrote.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Throws ActivityNotFoundException when no installed app handles the type; the catch
            // logs it instead of crashing.
            startActivity(intent);
        } catch (Throwable e) {

            // An IllegalArgumentException raised by the logger itself is ignored, so openFile
            // never throws.
            try {
                getLogger().logError(null, null, e);
            } catch (IllegalArgumentException ignored) {

            }
        }
    }


    /**
     * CENTER_INSIDE scales the picture down to fit the view whole, never cropping it.
     */
    public void showImage(File file, final ZoomableDraweeView2 draweeView) {
        try {

            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                    .setRequestListener(new RequestListener() {
                        @Override
                        public void onRequestCancellation(String requestId) {

                        }

                        @Override
                        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {

                            // Request listener callbacks can arrive off the main thread, so the
                            // view change is posted to the UI thread.
                            getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Zooming up to 4x is enabled only once the image has
                                        // loaded successfully; a failed load leaves the view's
                                        // default limit.
                                        draweeView.setMaxScaleFactor(4f);
                                    } catch (Throwable e) {
                                        getLogger().logError(null, null, e);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {

                        }

                        @Override
                        public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {

                        }

                        @Override
                        public void onProducerStart(String requestId, String producerName) {

                        }

                        @Override
                        public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

                        }

                        @Override
                        public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, Map<String, String> extraMap) {

                        }

                        @Override
                        public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {

                        }

                        @Override
                        public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {

                        }

                        @Override
                        public void onProducerEvent(String requestId, String producerName, String eventName) {

                        }

                        @Override
                        public boolean requiresExtraMap(String requestId) {
                            return false;
                        }
                    })
                    .disableDiskCache()
                    .build();

            // Setting the request starts the load; if building it throws, the error is logged and
            // the view gets no image.
            draweeView.setImageRequest(imageRequest);
        } catch (Throwable e) {
            getLogger().logError(null, null, e);
        }
    }
}
