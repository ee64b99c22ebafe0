/*
 * Shows a deleted text message split into a title and a body, plus the sender's cached profile
 * picture when one exists. Tapping the picture shows an interstitial over the root card, then
 * opens ProfilePictureViewer. Errors in this part are only logged, and the shared details, buttons
 * and timestamps are bound afterwards with no file.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import ads.control.AdsManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.list.ChatItemFactory;
import app.list.DeletedItem;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import logging.LogLevel;

import listeners.ClickListener;

import app.avatar2.FileCache;

public class ActivityTextViewer extends ActivityViewerBase {

    public static void start(DeletedItem element, String app, int viewMode, Activity activity) {
        Intent intent = new Intent(activity, ActivityTextViewer.class);
        intent = ActivityViewerBase.putViewerExtras(element, app, viewMode, intent);
        activity.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "ActivityTextViewer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme(1);
        setContentView(R.layout.activity_text_viewer);

        try {
            // Splitting at the first colon only, "Sender: see you: at 5" gives the title "Sender"
            // and, after trim, the body "see you: at 5"; text with no colon hides the body view.
            String[] split = getElement().getMessage().split(":", 2);
            getUiHelper().setText(R.id.elementTitle, split[0]);
            if (split.length > 1) {
                getUiHelper().setText(R.id.elementMessage, split[1].trim());
            } else {
                getUiHelper().setVisible(R.id.elementMessage, false);
            }
            FileCache cache = new FileCache(getActivity());
            // The picture is looked up by the element's info and the sender that ChatItemFactory
            // derives from the element; a null result hides the image view.
            File file = cache.getFile(getElement().getInfo(), ChatItemFactory.getSender(getElement()));
            if (file != null) {
                SimpleDraweeView draweeView = findViewById(R.id.elementImage);
                Uri imageUri = Uri.fromFile(file);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imageUri)
                        .disableDiskCache()
                        .build();
                draweeView.setImageRequest(imageRequest);
                getUiHelper().setClickListener(R.id.elementImage, new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ProfilePictureViewer opens only from the ad callback, with the same info
                        // and sender used for the lookup.
                        createAdsHelper().showInterstitialOn(new AdsManager.Callback() {
                            @Override
                            public void onComplete() {
                                ProfilePictureViewer.start(getElement().getInfo(), ChatItemFactory.getSender(getElement()), getActivity());
                            }
                        }, findViewById(R.id.layout_root_card));
                    }
                });
            } else {
                getUiHelper().hide(R.id.elementImage);
            }
        } catch (Throwable e) {
            getLogger().log(LogLevel.ERROR, null, e);
        }

        // Text items have no file, so null is passed. bindTimestamps gets the path instead of a
        // file name, and a deleted time that does not parse as a long throws out of onCreate,
        // because this code sits outside the try.
        bindFileDetails(getElement(), null);
        setupButtons(getElement(), getPath(), null);
        bindTimestamps(null, getPath(), Long.parseLong(getElement().getDeletedTimeText()));
    }


}
