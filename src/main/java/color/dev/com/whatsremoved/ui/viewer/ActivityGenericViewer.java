/*
 * Shows a message and its attached file through the shared ActivityViewer helpers for the text,
 * the message and file actions, and the header. createIntent packs the message record, text, file
 * path, timestamp and feed flag into extras, and onCreate reads them back and hands them to those
 * helpers. restartViewer rebuilds a launch from an existing extras bundle, leaving out the record.
 * If that fails, it opens the file directly with FileOpener.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.io.File;

import color.dev.com.whatsremoved.R;

import files.FileOpener;
import app.install.BundleUtils;
import logging.AppLogger;
import model.MessageRecord;

public class ActivityGenericViewer extends ActivityViewer {

    private String mensaje = "";
    private long timeStamp = 0;
    private File file = null;
    private boolean esFeed = false;

    private MessageRecord viewerItem = null;

    /**
     * cacheFile must not be null, because its path is read right away. viewerItem is stored as a
     * parcelable extra.
     */
    public static Intent createIntent(MessageRecord viewerItem, String text, File cacheFile, Long timeStamp, boolean feed, Context context){
        Intent intent = new Intent(context, ActivityGenericViewer.class);
        intent.putExtra(EXTRA_FILE, cacheFile.getAbsolutePath());
        intent.putExtra(EXTRA_MESSAGE, text);
        intent.putExtra(EXTRA_DATE, timeStamp);
        intent.putExtra(EXTRA_FEED, feed);
        intent.putExtra(EXTRA_ELEMENT, viewerItem);
        return intent;
    }

    /**
     * Copies only the path, text, date and feed flag, so the restarted viewer has no
     * MessageRecord. FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity context. A missing path
     * makes new File throw, which sends control to the fallback.
     */
    public static void restartViewer(Bundle passingTools, Context ctx){
        try{
            String mensajeP = passingTools.getString(EXTRA_MESSAGE);
            long timeStampP = passingTools.getLong(EXTRA_DATE);
            File fileP = new File( passingTools.getString(EXTRA_FILE) );
            boolean esFeedP = passingTools.getBoolean(EXTRA_FEED);

            Intent intent = new Intent(ctx, ActivityGenericViewer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_FILE, fileP.getAbsolutePath());
            intent.putExtra(EXTRA_MESSAGE, mensajeP);
            intent.putExtra(EXTRA_DATE, timeStampP);
            intent.putExtra(EXTRA_FEED, esFeedP);
            ctx.startActivity(intent);
        }catch (Exception ex){
            AppLogger.log(ex);
            // The fallback opens the file outside the app only when a path is present.
            try{
                File fileP = null;
                if(passingTools.getString(EXTRA_FILE) != null)
                    fileP = new File( passingTools.getString(EXTRA_FILE) );
                if(fileP != null)
                    FileOpener.open(fileP, ctx);
            }catch (Exception ex2){
                AppLogger.log(ex2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setLayout(R.layout.activity_viewer_generic);

            if(hasExtras()){
                // Reads stop at the first exception, so the fields after it keep their defaults.
                try{
                    mensaje = getExtras().getString(ActivityViewer.EXTRA_MESSAGE);
                    timeStamp = getExtras().getLong(ActivityViewer.EXTRA_DATE);
                    file = getExtras().getString(ActivityViewer.EXTRA_FILE) != null ? new File( getExtras().getString(ActivityViewer.EXTRA_FILE)) : null;
                    esFeed = getExtras().getBoolean(ActivityViewer.EXTRA_FEED);
                    viewerItem = BundleUtils.getParcelable(getExtras(), ActivityViewer.EXTRA_ELEMENT, MessageRecord.class);
                }catch (Exception ex){
                    AppLogger.log(ex);
                }
            }

            // The name label is set only for a non-empty file; length() also returns 0 when the
            // file does not exist.
            if(file != null && file.length() > 0){
                setViewText(R.id.text_file, file.getName());
            }

            showMessageText(mensaje);
            bindElement(viewerItem, file);
            setupMessageActions(mensaje, viewerItem, null, file);
            setupFileActions(file, mensaje, esFeed);
            showHeader(file != null ? file.getName() : "", null, timeStamp);
        }catch (Exception ex){
            // If setup throws, the path is passed to FileOpener, and this screen is not finished.
            AppLogger.log(ex);
            FileOpener.open(new File(getExtras().getString(ActivityViewer.EXTRA_FILE)), getActivityContext());
        }
    }
}
