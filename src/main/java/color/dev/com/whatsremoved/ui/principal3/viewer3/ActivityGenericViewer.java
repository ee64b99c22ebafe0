/*
 * A viewer that binds a recovered item's file details and then hands the file to an external app.
 * openWithExternal is the recovery path the other viewers call when their own setup throws. It
 * relaunches this activity with the element from the failed screen's extras, and if that throws,
 * it opens the file directly.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import app.install.BundleUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.list.DeletedItem;
import app.share.FileShareHelper;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;

import logging.LogLevel;

public class ActivityGenericViewer extends ActivityViewerBase {


    public static void start(DeletedItem element, String app, int viewMode, Activity activity) {
        Intent intent = new Intent(activity, ActivityGenericViewer.class);
        intent = ActivityViewerBase.putViewerExtras(element, app, viewMode, intent);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when the bundle holds no element; the view mode is set to VIEW whatever the
     * failed screen used.
     */
    public static void openWithExternal(Bundle extrasBundle, Context context) {
        try {
            DeletedItem element = BundleUtils.getSerializable(extrasBundle, EXTRA_ELEMENT, DeletedItem.class);
            String app = BundleUtils.getString(extrasBundle, EXTRA_APP);
            if (element != null) {
                Intent intent = new Intent(context, ActivityGenericViewer.class);
                intent = putViewerExtras(element, app, ActivityViewerBase.ViewMode.VIEW, intent);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Only an exception from the relaunch reaches this branch; the direct open reads the
            // element again from the bundle.
            ApplicationBase.findReporter(context).log(null, null, e);
            // Fall back to opening the file directly with an external app
            try {
                DeletedItem element = BundleUtils.getSerializable(extrasBundle, EXTRA_ELEMENT, DeletedItem.class);
                if (element != null) {
                    File file = new File(element.getDirectory());
                    // Directories and missing paths are skipped, and errors here are logged at
                    // ERROR level, not thrown.
                    if (file.exists() && file.isFile()) {
                        FileShareHelper.openFileWithApp(file, context);
                    }
                }
            } catch (Throwable e1) {
                ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, e1);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "ActivityGenericViewer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            applyTheme(1);
            setContentView(R.layout.activity_generic_viewer);
            File file = FileDirs.findExistingFile(getElement().getDirectory(), this);
            // The name label is set only for a non-empty file; an empty or missing one keeps the
            // layout's text.
            if (file != null && file.length() > 0) {
                getUiHelper().setText(R.id.fileName, file.getName());
            }
            bindFileDetails(getElement(), file);
            setupButtons(getElement(), getPath(), file);
            bindTimestamps(file != null ? file.getName() : "", null, Long.parseLong(getElement().getDeletedTimeText()));
            // The external open runs as soon as the details are bound, each time this screen is
            // created.
            FileShareHelper.openFileWithApp(file, getActivity());
        } catch (Throwable e) {
            // On any setup error, the element's stored directory path is opened as it is, without
            // the existence lookup done above.
            ApplicationBase.findReporter(getActivity()).log(LogLevel.ERROR, null, e);
            FileShareHelper.openFileWithApp(new File(getElement().getDirectory()), getActivity());
        }
    }

}
