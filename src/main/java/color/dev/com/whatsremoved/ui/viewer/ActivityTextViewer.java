/*
 * Shows a single text message. createTextIntent packs the text, app, time, feed flag and message
 * record into extras, and onCreate reads them back after the layout is set. It then loads a
 * profile picture found from the record's path and title, splits the text into a title and a body,
 * and hands the values to the shared display helpers of ActivityViewer. Helpers given null hide
 * the data, source and file-name sections, because a text message has no file.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import o2.FileResolver;

import callbacks.ActionCallback;

import app.install.BundleUtils;

import listeners.ClickListener;

import logging.AppLogger;

import y1.MessageRecord;

public class ActivityTextViewer extends ActivityViewer {

    private String text = "", app = "";
    private long timestamp = 0;
    private boolean fromFeed = false;
    private MessageRecord message = null;

    public static Intent createTextIntent(MessageRecord messageRecord, String text, String app, Long timestamp, boolean feed, Context context) {
        Intent intent = new Intent(context, ActivityTextViewer.class);
        intent.putExtra(EXTRA_MESSAGE, text);
        intent.putExtra(EXTRA_DATE, timestamp);
        intent.putExtra(EXTRA_APP, app);
        intent.putExtra(EXTRA_FEED, feed);
        intent.putExtra(EXTRA_ELEMENT, messageRecord);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_viewer_text4);

        if (hasExtras()) {
            try {
                // A missing message extra leaves text empty, and the text.length() check below then
                // skips it.
                text = getExtras().getString(EXTRA_MESSAGE, "");
                app = getExtras().getString(EXTRA_APP);
                timestamp = getExtras().getLong(EXTRA_DATE);
                fromFeed = getExtras().getBoolean(EXTRA_FEED);
                message = BundleUtils.getExtra(getExtras(), EXTRA_ELEMENT, MessageRecord.class);

                // If the record extra is absent, this call throws and the catch below logs it. The
                // picture view is then left as laid out, with no click action.
                File f = new FileResolver(getContext()).findProfilePicture(message.getPath(), message.getTitle());

                if (f != null) {
                    SimpleDraweeView pj = findViewById(R.id.imageView2);

                    pj.setImageRequest(ImageRequestBuilder
                            .v(Uri.fromFile(f))
                            .b()
                            .a());

                    // Tapping the picture first runs the application's interstitial, and only its
                    // continue path opens the full profile picture viewer.
                    setClickListener(R.id.imageView2, new ClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((WRApplication) getApplication()).showInterstitial(getActivity(), new ActionCallback() {
                                @Override
                                public void onContinue() {
                                    ProfilePictureViewer.start(message.getPath(), message.getTitle(), getContext());
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, findViewById(R.id.loading_intersticial));
                        }
                    });
                } else {
                    hideView(R.id.imageView2);
                }

            } catch (Exception ex) {
                AppLogger.log(ex);
            }
        }

        if (text.length() > 0) {
            // The limit of 2 splits only at the first colon, so "Ann: see: this" gives the title
            // "Ann" and, after trim, the body "see: this". Text with no colon fills only the title
            // and hides the second line.
            String[] splitted = text.split(":", 2);
            setText(R.id.ttitulo1, splitted[0]);

            if (splitted.length > 1) {
                setText(R.id.ttitulo2, splitted[1].trim());
            } else {
                setVisible(R.id.ttitulo2, false);
            }
        }

        // A null data string and a null record and file make the helpers hide those sections. The
        // text still goes to setupActions, so sharing falls back to the text, and to
        // showMediaHint, which checks it for marker characters.
        showData(null);
        showSource(null, null);
        setupActions(text, message, app, null);
        showMediaHint(null, text, fromFeed);
        showInfo(null, app, timestamp);
    }
}
